/*
 * Two threads take turns printing "Message Sent." and "Message Received." ten times each. They
 * share the static turn value and the lock monitor; each waits until turn holds its own value,
 * prints, hands turn to the other and notifies, then sleeps outside the lock.
 */
package com.renletro.test;

public class PingPongThread extends Thread {

    /**
     * 1 lets ping print and 0 lets pong print; starting at 1 makes "Message Sent." the first line.
     */
    private static Integer turn = 1;

    // Shared monitor; turn itself is reassigned and cannot serve as the lock
    private static final Object lock = new Object();
    
    /**
     * 1 runs the ping loop; any other value except 2 also runs it.
     */
    private int mode;
    
    private PingPongThread(int mode)
    {
        this.mode = mode;
    }
    
    public static void main(String[] args)
    {
       PingPongThread ping = new PingPongThread(1);
       ping.start();
       
       PingPongThread pong = new PingPongThread(2);
       pong.start();
    }
    
    public void run()
    {
        //Two mode for ping or pong
        //mode 1 denote ping and mode 2 denote pong
        int i = 0;
        if(this.mode == 2)
        {
            while(i < 10)
            {
                try {
                    synchronized(lock)
                    {
                        // Rechecked in a loop, so a wakeup while it is still the other thread's
                        // turn waits again.
                        while(turn != 0)
                            lock.wait();
                        
                        System.out.println("Message Received.");
                        // Passing the turn before notifyAll lets the woken ping thread see its
                        // value.
                        turn = 1;
                        lock.notifyAll();
                    }
                    // Sleeping after releasing the lock lets the other thread take its turn
                    // meanwhile.
                    sleep(100);
                    i ++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt stops this thread's rounds; the other thread then waits on lock
                    // with no partner.
                    break;
                }
            }
        }else
        {
            while(i < 10)
            {
                try {
                    synchronized(lock)
                    {
                        while(turn != 1)
                            lock.wait();
                        
                        System.out.println("Message Sent.");
                        turn = 0;
                        lock.notifyAll();
                    }
                    sleep(100);
                    i ++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        
    }

}
