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

            int validate_resule = HandlerRegistry.validate(packet);
            if (validate_resule != 0) {
                packet.setCommand((byte) -2).setSubCommand((byte) validate_resule);
            } else {
                packet = HandlerRegistry.process(packet);
            }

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
