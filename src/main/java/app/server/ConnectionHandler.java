/*
 * Serves one request per connection on a worker thread. It receives a packet, validates it through
 * HandlerRegistry, runs the registered processor on success, sends any reply and always closes the
 * socket.
 */
package app.server;

import R.SocketConnection;
import app.protocol.Packet;

import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.net.Socket;

final class ConnectionHandler implements Runnable {

    private Socket socket;

    ConnectionHandler(AcceptThread acceptThread, Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        SocketConnection connection = null;
        try {
            connection = SocketConnection.of(socket);

            Packet packet = connection.receive();

            int validateResult = HandlerRegistry.validate(packet);
            if (validateResult != 0) {
                // A rejected request is echoed back with command -2 and the validator's code as
                // sub-command.
                packet.setCommand((byte) -2).setSubCommand((byte) validateResult);
            } else {
                packet = HandlerRegistry.process(packet);
            }

            // Nothing is sent when no processor is registered, because process then returns null.
            if (packet != null) {
                connection.send(packet);
            }

        } catch (final IOException e) {
            Logger.error("处理失败", e);

        } finally {
            if (connection != null) {
                connection.close(true);
            }
        }
    }
}
