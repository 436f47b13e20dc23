/*
 * Marks a logged device packet as outbound by putting SEN in front of the line built by
 * DeviceMessage.
 */
package app.log;

import R.SocketConnection;
import app.protocol.Packet;

/**
 * <code>SendMessage</code>
 * <p>
 * 记录发送出去的报文消息
 */
public final class SendMessage extends DeviceMessage {

    public SendMessage(SocketConnection connection, Packet packet) {
        super(connection, packet);
    }

    @Override
    public final String getContent() {
        return "SEN," + super.getContent();
    }
}
