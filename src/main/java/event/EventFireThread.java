/*
 * Daemon worker that takes queued buses from EventBus.pendingQueue in FIFO order and dispatches
 * them one at a time, logging any exception and carrying on.
 */
package event;

final class EventFireThread extends Thread {
    EventFireThread() {
	setDaemon(true);
	setName("Event-Fire-Thread");
    }

    @Override
    public final void run() {
	while(true) {
		try {
		    EventBus bus;
		    synchronized(EventBus.pendingQueue) {
			if (EventBus.pendingQueue.size() == 0)
			    EventBus.pendingQueue.wait();
			bus = EventBus.pendingQueue.remove(0);
		    }
			bus.dispatch();
		} catch(Exception e) {
			EventBus.LOG.warn("", e);
		}
	    }
    }
}
