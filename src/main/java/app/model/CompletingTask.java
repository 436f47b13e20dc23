/*
 * Marks a task that is being completed; it adds nothing to TaskBase.
 */
package app.model;

public final class CompletingTask extends TaskBase
{
}
