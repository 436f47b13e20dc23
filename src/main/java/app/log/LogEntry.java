/*
 * Contract for queued log records: the category picks the target file and the content becomes one
 * line in it.
 */
package app.log;

public interface LogEntry {
    String getContent();

    String getCategory();
}
