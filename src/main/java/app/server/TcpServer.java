/*
 * Owns the listening socket, the accept thread and a worker pool of fixed size. start opens the
 * socket on the given port and launches AcceptThread, which reads serverSocket and workerPool
 * directly; stop interrupts that thread and closes the socket. Calling start while the socket is
 * open does nothing.
 */
package app.server;

import app.processor.ProcessorManager;

import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * <code>TcpServer</code>
 * <p>
 * TCP服务入口
 */
public final class TcpServer {

    ServerSocket serverSocket;
    /**
     * 公共工作线程池
     */
    ProcessorManager workerPool;
    private Thread acceptThread;
    private Object lock = new Object();

    public TcpServer() {
        this(20);
    }

    public TcpServer(int pool_size) {
        this.workerPool = new ProcessorManager();
        this.workerPool.setPoolSize(pool_size);
        this.workerPool.setDaemon(true);
        this.workerPool.setThreadName("TCP-SERVER-WORKER");
    }

    public final void stop() {
        if (acceptThread != null) {
            try {
                synchronized (lock) {
                    // The interrupt flag is set before the socket is closed below, so when closing
                    // makes the blocked accept throw, the loop sees the flag and exits.
                    acceptThread.interrupt();
                }
            } catch (final Exception e) {
                Logger.error("", e);
            } finally {
                acceptThread = null;
            }
        }

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (final IOException e) {
                Logger.error("", e);
            } finally {
                serverSocket = null;
            }
        }

        Logger.info("已经停止监听");
    }

    public final void start(final int port) {
        if (serverSocket == null) {
            // The pool starts before binding, so it is already running if the bind fails and
            // IllegalStateException is thrown.
            workerPool.start();

            try {
                serverSocket = new ServerSocket(port);
                Logger.info("已经在端口 " + port + " 启动监听");

                acceptThread = new AcceptThread(this);
                acceptThread.start();

            } catch (final IOException e) {
                Logger.error("", e);
                throw new IllegalStateException(e);
            }
        }
    }

}
