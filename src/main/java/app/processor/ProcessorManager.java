/*
 * Keeps the pool in three maps guarded by the manager's own monitor: idle runners with their
 * release time, busy runners with their hand-over time, and live threads with their runner.
 * register, unregister, release and checkMonitor are package-level entry points that change this
 * state under the same lock. Callers of execute sleep in wait() and are woken by notifyAll from
 * release, unregister and terminate.
 */
package app.processor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A pool of ProcessorRunner threads. A task goes to an idle runner, or to a new one while fewer
 * than maxThreads exist; otherwise execute waits for a runner to be released. Every minute the
 * MonitorRunner stops the idle runners beyond maxSpareThreads that have been idle for the idle
 * time, and warns of tasks running longer than the active time.
 */
public class ProcessorManager {

  static final Log logger = LogFactory.getLog(ProcessorManager.class);

  /** Idle runners with the time they were released, oldest first. */
  private final Map idle = new LinkedHashMap();
  private final Map busy = new HashMap();
  /**
   * Its size, not idle's, is the count that maxThreads limits.
   */
  private final Map threads = new HashMap();
  private MonitorRunner monitor;
  private String name = "Processor";
  private int maxThreads = 200, minThreads = 4, maxSpareThreads = 50, priority = Thread.NORM_PRIORITY;
  private int sequence = 0;
  /**
   * idleMillis 0 lets checkMonitor stop surplus idle runners at once; with activeMillis at
   * Long.MAX_VALUE, now - since can never exceed it, so no warning appears until
   * setThreadActiveMinutes is called.
   */
  private long idleMillis = 0, activeMillis = Long.MAX_VALUE;
  private boolean daemon = true, stopped = false;

  public synchronized void start() {
    stopped = false;
    while (threads.size() < Math.min(minThreads, maxThreads))
      idle.put(new ProcessorRunner(this), System.currentTimeMillis());
    if (monitor == null)
      monitor = new MonitorRunner(this);
  }

  /**
   * Lets an InterruptedException from wait() reach the caller undeclared.
   */
  @SneakyThrows(InterruptedException.class)
  public synchronized void execute(Runnable task) {
    // The condition is rechecked after every wake-up, since another caller may have taken the
    // freed runner first.
    while (idle.isEmpty() && threads.size() >= maxThreads && !stopped)
      wait();
    // Checked after waiting as well, so a caller still blocked when terminate runs gets this
    // exception.
    if (stopped)
      throw new IllegalStateException(name + " is stopped");
    ProcessorRunner runner;
    if (idle.isEmpty()) {
      runner = new ProcessorRunner(this);
    } else {
      // The LinkedHashMap yields the runner released longest ago first.
      Iterator it = idle.keySet().iterator();
      runner = (ProcessorRunner) it.next();
      it.remove();
    }
    busy.put(runner, System.currentTimeMillis());
    runner.submit(task);
  }

  public void submit(Runnable task) {
    execute(task);
  }

  synchronized void release(ProcessorRunner runner) {
    busy.remove(runner);
    // After terminate, a runner that finishes its task is stopped instead of going back to idle.
    if (stopped)
      runner.requestStop();
    else
      idle.put(runner, System.currentTimeMillis());
    notifyAll();
  }

  synchronized void register(Thread thread, ProcessorRunner runner) {
    threads.put(thread, runner);
  }

  synchronized void unregister(Thread thread) {
    threads.remove(thread);
    notifyAll();
  }

  synchronized void checkMonitor() {
    long now = System.currentTimeMillis();
    // Walks the idle runners oldest first and stops them only while more than maxSpareThreads
    // remain; with 53 idle and 50 spare allowed, at most the three oldest go.
    for (Iterator it = idle.entrySet().iterator(); it.hasNext() && idle.size() > maxSpareThreads;) {
      Map.Entry e = (Map.Entry) it.next();
      // Entries sit in release order, so the first one idle for less than idleMillis means every
      // later one is too, and the walk ends.
      if (now - (Long) e.getValue() < idleMillis)
        break;
      ((ProcessorRunner) e.getKey()).requestStop();
      it.remove();
    }
    // Only logs; a long-running task is left running.
    for (Object since : busy.values())
      if (now - (Long) since > activeMillis)
        logger.warn(name + ": a task has been running since " + new java.util.Date((Long) since));
  }

  /**
   * Stops the idle runners and the monitor; busy runners stop when their task ends.
   */
  public synchronized void terminate() {
    stopped = true;
    for (Object runner : idle.keySet())
      ((ProcessorRunner) runner).requestStop();
    // Busy runners are not in idle; release stops each of them once stopped is set.
    idle.clear();
    if (monitor != null)
      monitor.requestStop();
    monitor = null;
    notifyAll();
  }

  public void shutdown() {
    terminate();
  }

  synchronized int getSuffix() {
    return ++sequence;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setThreadName(String name) {
    setName(name);
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public boolean isDaemon() {
    return daemon;
  }

  public void setDaemon(boolean daemon) {
    this.daemon = daemon;
  }

  public void setMaxThreads(int maxThreads) {
    this.maxThreads = maxThreads;
  }

  public void setPoolSize(int poolSize) {
    setMaxThreads(poolSize);
  }

  public void setMinThreads(int minThreads) {
    this.minThreads = minThreads;
  }

  public void setMaxSpareThreads(int maxSpareThreads) {
    this.maxSpareThreads = maxSpareThreads;
  }

  public void setThreadIdleCount(int count) {
    setMaxSpareThreads(count);
  }

  public void setThreadIdleMinutes(int minutes) {
    // The minutes are multiplied as long, so 5 gives 300000 without int overflow.
    this.idleMillis = minutes * 60000L;
  }

  public void setThreadActiveMinutes(int minutes) {
    this.activeMillis = minutes * 60000L;
  }
}
