/*
 * Captures one packet exchanged with a device, with its creation time and the connection's device
 * serial, and renders it as one comma-separated line in the NetWork log category.
 */
package app.log;

import R.SocketConnection;
import app.protocol.Packet;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.idcardreader.util.HexUtil;

/**
 * <code>DeviceMessage</code>
 * <p>
 * 从设备端通讯内容的日志记录
 */
public class DeviceMessage implements LogEntry {

    private Packet packet = null;
    private long createdAt;
    private String deviceSn;

    public DeviceMessage(SocketConnection connection, Packet packet) {
        this.packet = packet;
        this.createdAt = System.currentTimeMillis();
        // The serial is read once, when the entry is built, so later changes to the connection
        // attribute do not reach the log line.
        deviceSn = (String) connection.getAttribute("DEVICE_SN");
    }

    @Override
    public String getContent() {
        // 设备序列号 + , + 时间(去掉前8位) + , + (长度) + 报文
        final byte[] bytes = packet.toBytes();
        // The packet is serialized here, when the line is written, not at construction. Example: a
        // creation time of 1234567890123 ms keeps only 90123 once the first 8 digits are dropped.
        return (StringUtil.isEmpty(this.deviceSn) ? "NONE" : this.deviceSn)
                + ","
                + String.valueOf(createdAt).substring(8)
                + ",("
                + bytes.length
                + ") "
                + HexUtil.hexDump(bytes, 0, -1, 0);
    }

    @Override
    public final String getCategory() {
        return "NetWork";
    }
}
