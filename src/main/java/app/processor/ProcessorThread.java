/*
 * A Thread that runs the given Runnable; ProcessorRunner creates one for itself.
 */
package app.processor;

import java.util.Hashtable;

public final class ProcessorThread
  extends Thread
{
  private static int defaultCapacity=16;

  public ProcessorThread(Object monitor,Runnable task)
  {
    super(task);
    new Hashtable();
  }

}
