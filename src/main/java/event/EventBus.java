/*
 * A lightweight event bus: a static registry maps names to listeners, and each EventBus instance
 * carries one event's options, method name, attributes and collected errors. Callers build an
 * instance with create, may set attributes, then call fire. fire either dispatches on the calling
 * thread or, when the options say stopped, appends the instance to a shared queue that one daemon
 * EventFireThread drains. dispatch calls, on each listener, a public method named after the event
 * that takes the bus as its only argument.
 */
package event;

import com.renletro.foundation.utils.StringHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 轻量级事件总线
 */
public class EventBus {
	static Log LOG = LogFactory.getLog(EventBus.class);
	/**
	 * Shared by all buses and keyed by the trimmed names from getEventNames, with listeners kept
	 * in registration order; every access locks this map. Registering the same listener twice adds
	 * it twice.
	 */
	private static Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();
	/**
	 * FIFO of buses deferred by fire; guarded by its own monitor and drained by EventFireThread.
	 */
	static List<EventBus> pendingQueue = new ArrayList<EventBus>();
	private static EventFireThread workerThread = null;
	/**
	 * Null until a listener throws; after that it holds each failure from this dispatch, in order.
	 */
	private Throwable[] exceptions;
	private boolean dispatching = false;
	private Map attributes = new StringHashMap();
	EventOptionsSource options;
	private String eventName;
	
	private EventBus(EventOptionsSource options, String event) {
		this.options = options;
		eventName = event;
	}
	
	public static EventBus create(EventOptionsSource options, String event) {
		return new EventBus(options, event);
	}
	
	public static void register(EventListener... listeners) {
		synchronized(EventBus.listeners) {
			for(int i=0; i<listeners.length; i++) {
				EventListener listener = listeners[i];
				String eventNames[] = listener.getEventNames();
				for(int j=0; j<eventNames.length; j++) {
					String name = eventNames[j].trim();
					List<EventListener> eventListeners = EventBus.listeners.get(name);
					if (eventListeners == null) {
						eventListeners = new ArrayList<EventListener>();
						EventBus.listeners.put(name, eventListeners);
					}
					eventListeners.add(listener);
				}
			}
		}
	}
	
	/**
	 * Listeners are chosen by options.getName(), and eventName picks the method called on each.
	 * The list is copied inside the lock so that register calls made during the loop do not
	 * disturb iteration, and listeners run outside the lock. Returns null only when options is
	 * null.
	 */
	final EventBus dispatch() {
		if (options == null)
			return null;
		List<EventListener> eventListeners;
		synchronized(listeners) {
			eventListeners = listeners.get(options.getName());
			if (eventListeners != null)
				eventListeners = new ArrayList<EventListener>(eventListeners);
		}
		if (eventListeners == null)
			return this;
		for(EventListener listener : eventListeners) {
			try {
				// the event name is the listener method to call
				listener.getClass().getMethod(eventName, new Class[]{EventBus.class}).invoke(listener, new Object[]{this});
			} catch(NoSuchMethodException e) {
				// getMethod only finds public methods; a listener without eventName(EventBus) is
				// logged and skipped, and nothing is added to exceptions.
				LOG.error("监听器 [" + listener.getClass().getName() + "] 没有监听事件 [" + eventName + "]");
			} catch(Throwable e) {
				// An exception thrown inside the listener arrives wrapped in
				// InvocationTargetException, and that wrapper is what gets logged and stored.
				LOG.error("监听器 [" + listener.getClass().getName() + "]  执行听事件 [" + eventName + "] 出现异常", e);
				Throwable[] errors = new Throwable[]{e};
				if (exceptions == null) {
					exceptions = errors;
				} else {
					exceptions = ArrayUtils.addAll(exceptions, errors);
				}
				// With async set, the first failure ends the loop and later listeners are not
				// called; otherwise every listener runs.
				if (options.isAsync())
					break;
			}
		}
		return this;
	}
	
	/**
	 * options must not be null here. A stopped event is queued and null is returned at once;
	 * otherwise this bus is returned after synchronous dispatch.
	 */
	public final EventBus fire() {
		if (options.isStopped()) {
			if (workerThread == null) {
				workerThread = new EventFireThread();
				workerThread.start();
			}
			synchronized(pendingQueue) {
				pendingQueue.add(this);
				// Wakes the worker if it is waiting on an empty queue.
				pendingQueue.notifyAll();
			}
			return null;
		} else {
			return dispatch();
		}
	}

	public final Object getAttribute(String name) {
		return attributes.get(name);
	}

	public final EventBus setAttribute(String name, Object value) {
		if (attributes != null)
			attributes.put(name, value);
		return this;
	}
}
