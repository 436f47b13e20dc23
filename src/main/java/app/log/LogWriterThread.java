/*
 * Drains the shared log queue oldest first, appending each entry's content as one line to a file
 * under logs named by its category and the current day, then polls again every 100 ms once the
 * queue is empty.
 */
package app.log;

import com.renletro.idcardreader.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * <code>LogWriterThread</code>
 * <p>
 * 日志文件记录线程，采用队列的方式
 */
final class LogWriterThread extends Thread {

    LogWriterThread() {
        // Daemon, so the endless loop never keeps the JVM alive at shutdown.
        this.setDaemon(true);
        this.setName("FILE-LOGGER");
    }

    @Override
    public final void run() {
        Logger.debug("日志文件记录线程已经启动");

        File log_root = new File("logs");
        if (!log_root.exists() || log_root.isFile()) {
            log_root.mkdirs();
        }

        for (; ; ) {
            try {
                for (; FileLogService.entries.size() > 0; ) {
                    // The entry is removed before writing, so a write that throws loses it rather
                    // than retrying it.
                    LogEntry entry = (LogEntry) FileLogService.entries.remove(0);

                    // 例如 NetWork-yyyyMMdd.txt
                    File f = new File(log_root,
                            entry.getCategory()
                                    + "-"
                                    + FileLogService.dateFormat.format(new Date(System.currentTimeMillis()))
                                    + ".txt");
                    if (!f.exists() || f.isDirectory()) {
                        f.createNewFile();
                    }

                    // The file is reopened in append mode for every entry and closed right after,
                    // so each line is on disk before the next entry is taken.
                    final PrintWriter writer = new PrintWriter(new FileOutputStream(f, true));
                    writer.println(entry.getContent());
                    writer.flush();
                    writer.close();

                    sleep(10);
                }

                sleep(100);
            } catch (Exception e) {
                // 忽略异常，继续处理后续日志
            }
        }
    }
}
