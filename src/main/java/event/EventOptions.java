/*
 * Mutable options with chainable setters. EventBus reads the name to pick listeners, stopped to
 * defer firing to the background thread, and async to end dispatch at the first listener error.
 */
package event;

public final class EventOptions implements EventOptionsSource {
	private String name;
	private boolean ignoreErrors;
	private boolean async;
	private boolean stopped;
	
	public final EventOptions setName(String name) {
		this.name = name;
		return this;
	}

	public final EventOptions setIgnoreErrors(boolean flag) {
		this.ignoreErrors = flag;
		return this;
	}
	
	@Override
	public final String getName() {
		return name;
	}

	public final EventOptions setAsync(boolean flag) {
		this.async = flag;
		return this;
	}
	
	@Override
	public final boolean isAsync() {
		return async;
	}

	public final EventOptions setStopped(boolean flag) {
		this.stopped = flag;
		return this;
	}
	
	@Override
	public final boolean isStopped() {
		return stopped;
	}
}
