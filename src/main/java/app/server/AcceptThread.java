/*
 * Runs the accept loop for one TcpServer and hands each accepted socket to the server's worker
 * pool as a ConnectionHandler. The loop ends only when the thread is interrupted; a failed accept
 * is logged and retried.
 */
package app.server;

import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.net.Socket;

final class AcceptThread extends Thread {

    private TcpServer server;

    AcceptThread(TcpServer server) {
        super();
        this.server = server;
    }

    @Override
    public final void run() {
        // TcpServer.start must have opened the socket first; otherwise the thread ends at once.
        if (server.serverSocket == null) {
            Logger.warn("还没有建立监听");
            return;
        }

        while (!isInterrupted()) {
            try {
                final Socket connection = server.serverSocket.accept();

                server.workerPool.submit(new ConnectionHandler(this, connection));

            } catch (final IOException e) {
                Logger.error("监听失败", e);
            }
        }
    }
}
