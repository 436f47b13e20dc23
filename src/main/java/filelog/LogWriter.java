/*
 * Runs as a daemon thread that drains FileLogger's shared queue oldest first, appending each
 * entry's content as one line to a per-category file under the reader log directory.
 */
package filelog;

import app.log.LogEntry;
import app.reader.ReaderLog;

import com.renletro.idcardreader.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

final class LogWriter extends Thread {

    LogWriter() {
        this.setDaemon(true);
        this.setName("FILE-LOGGER");
    }

    /**
     * 线程的运行方法
     */
    @Override
    public final void run() {
        Logger.debug("日志文件记录线程已经启动");

        // 获取 btreader/logs 目录
        File logsDir = new File(ReaderLog.getLogDirectory() +
                File.separator + "examplevendor" + File.separator + "btreader" + File.separator + "logs");

        // 判断日志目录是否存在
        if(!logsDir.exists() || logsDir.isFile()) logsDir.mkdirs();

        // Loops for the life of the process, and because the thread is a daemon it does not keep
        // the JVM alive. Any exception, including a failed write, is swallowed so the loop keeps
        // going.
        while(true) {
            try {
                // 没有日志条目的时候，休眠 100 毫秒
                if(FileLogger.queue.size() <= 0) {
                    sleep(100L);
                    continue;
                }

                // 从队列中获取日志条目
                LogEntry entry = (LogEntry) FileLogger.queue.remove(0);

                // 获取日志文件对象
                File logTo = new File(logsDir, entry.getCategory() + "-" + FileLogger.dateFormat.format(new Date(System.currentTimeMillis())) + ".txt");
                if(!logTo.exists() || logTo.isDirectory()) logTo.createNewFile();

                // 打开指定日志文件
                PrintWriter out = new PrintWriter(new FileOutputStream(logTo, true));

                // 写入日志内容
                out.println(entry.getContent());
                out.flush();
                out.close();

                // 休眠 10 毫秒
                sleep(10L);
            } catch(Exception exception) {
            }
        }
    }
}
