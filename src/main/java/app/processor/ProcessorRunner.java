/*
 * Runs submitted tasks one at a time on its own ProcessorThread. The constructor registers the
 * thread with the manager and starts it. The thread then waits under the runner's lock until
 * submit or requestStop notifies it. After a task finishes, the runner is handed back through
 * manager.release. A failing task terminates the manager and ends the thread. The finally block
 * unregisters the thread however the loop exits.
 */
package app.processor;

import listener.Listener;

public final class ProcessorRunner
  implements Runnable
{
  private ProcessorManager manager;
  private Runnable task;
  private Listener listener=null;
  private ProcessorThread thread;
  private boolean stopRequested=false;
  private boolean starting;
  private boolean taskPending=false;

  ProcessorRunner(ProcessorManager manager)
  {
    this.manager=manager;
    thread=new ProcessorThread(manager,this);
    thread.setDaemon(true);
    thread.setName(manager.getName()+"-"+
                           "ProcessorInfo"+manager.getSuffix());
    thread.setPriority(manager.getPriority());
    manager.register(thread,this);
    starting=true;
    thread.start();
    }

  public final synchronized void requestStop()
  {
    stopRequested=true;
    notify();
  }

  public final synchronized void submit(Runnable toRun)
  {
    // Replaces any task not yet picked up, so only the latest submission runs.
    this.task=toRun;
    this.taskPending=true;
    notify();
  }

  @Override
  public final void run()
  {
    try
    {
      boolean toRelease=false;
      boolean toTerminate=false;

      while (true)
      {
        try
        {
          synchronized (this)
          {
            while ((! taskPending) && (! stopRequested))
            {
              wait();
            }

            // The flags are copied inside the lock so the rest of the pass works from one
            // consistent view. A stop request wins over a pending task.
            toRelease=taskPending;
            toTerminate=stopRequested;
          }

          if (toTerminate)
          {
            if(ProcessorManager.logger.isDebugEnabled()) ProcessorManager.logger.debug("Terminate");
            break;
          }

          try
          {
            if (starting)
            {
              starting=false;
            }
            if (toRelease)
            {
              if (task!=null)
              {
                // Runs outside the lock, so submit and requestStop are not blocked while the task
                // runs.
                task.run();
              }
              else
              {
                if (ProcessorManager.logger.isDebugEnabled())
                  ProcessorManager.logger.debug("No toRun ???");
              }
            }
          }
          catch (Throwable t)
          {

            {
              ProcessorManager.logger.error("Caught exception ("+t+") "+
                                       "executing "+listener+
                                       ", terminating thread");
            }
            // toRelease is cleared so the finally block does not return a failed runner to the
            // manager.
            toTerminate=true;
            toRelease=false;
            manager.terminate();
          }
          finally
          {
            // On success, clears the pending flag and calls manager.release(this), so the manager
            // can submit another task.
            if (toRelease)
            {
              taskPending=false;
              manager.release(this);
            }
          }

          if (toTerminate)
          {
            break;
          }
        }
        catch (InterruptedException e)
        {
          // an interrupted wait is logged and the thread keeps serving
          ProcessorManager.logger.error(
              "Unexpected exception",e);
        }
      }
    }
    finally
    {
      // Runs whether the loop ended by stop request or by task failure.
      manager.unregister(Thread.currentThread());
    }
  }
}
