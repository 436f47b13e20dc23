/*
 * Runs a background thread, started by the constructor, that calls manager.checkMonitor about once
 * per interval until requestStop is called. The thread inherits its daemon flag from the manager,
 * and its name adds "-Monitor" to the manager's name.
 */
package app.processor;

public final class MonitorRunner
  implements Runnable
{
  private ProcessorManager manager;
  private Thread thread;
  private boolean stopRequested;
  /**
   * Timeout of 60000 ms, one minute, between checks.
   */
  private int intervalMillis=60000;

  MonitorRunner(ProcessorManager manager)
  {
    this.manager=manager;
    stopRequested=false;
    thread=new Thread(this);
    thread.setDaemon(this.manager.isDaemon());
    thread.setName(this.manager.getName()+"-Monitor");
    thread.start();
  }

  public final synchronized void requestStop()
  {
    stopRequested=true;
    // Wakes the waiting thread so it sees the stop flag without waiting out the interval.
    notify();
  }

  @Override
  public final void run()
  {
    while (true)
    {
      try
      {
        synchronized (this)
        {
          // The wait can also end early on notify, so a check may come before a full interval
          // passes.
          wait(intervalMillis);
        }

        if (stopRequested) break;

        manager.checkMonitor();
      }
      catch(Throwable t)
      {
        ProcessorManager.logger.error(
            "Unexpected exception",t);
      }
    }
  }
}
