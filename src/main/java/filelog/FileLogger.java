/*
 * Holds the process-wide queue of log entries and starts at most one LogWriter thread that drains
 * it. enqueue only appends to the queue, so entries reach a file only after start has been called.
 */
package filelog;

import app.log.LogEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileLogger {

    static List queue = Collections.synchronizedList(new ArrayList(200));
    static SimpleDateFormat dateFormat = new SimpleDateFormat("");
    private static LogWriter worker = null;

    /**
     * 启动日志服务
     */
    public static void start() {
        // The null check makes repeated start calls reuse the existing worker.
        if(worker == null) {
            worker = new LogWriter();
            worker.start();
        }
    }

    /**
     * 接收日志条目
     */
    public static void enqueue(LogEntry logEntry) {
        queue.add(logEntry);
    }
}
