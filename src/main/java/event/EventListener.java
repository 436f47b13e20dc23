/*
 * The names returned here become the keys under which EventBus.register files the listener.
 */
package event;

public interface EventListener {
	String[] getEventNames();
}
