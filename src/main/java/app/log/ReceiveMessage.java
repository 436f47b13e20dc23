/*
 * Marks a logged device packet as inbound by putting REC in front of the line built by
 * DeviceMessage.
 */
package app.log;

import R.SocketConnection;
import app.protocol.Packet;

/**
 * <code>ReceiveMessage</code>
 * <p>
 * 记录收到的报文消息
 */
public final class ReceiveMessage extends DeviceMessage {

    public ReceiveMessage(SocketConnection connection, Packet packet) {
        super(connection, packet);
    }

    @Override
    public final String getContent() {
        return "REC," + super.getContent();
    }
}
