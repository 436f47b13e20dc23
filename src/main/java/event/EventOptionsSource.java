/*
 * Read-only view of the options EventBus consults when firing and dispatching.
 */
package event;

public interface EventOptionsSource {
	public boolean isAsync();
	public String getName();
	public boolean isStopped();
}
