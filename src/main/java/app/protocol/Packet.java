/*
 * Binary frame: two magic bytes, a two-byte length, command and sub-command bytes, the body, then
 * one tail byte. parse fills the fields from a received frame and checks the declared length
 * against the real size. toBytes rebuilds the frame through getBody, so subclasses can supply
 * their own body. The connection only records where the packet belongs.
 */
package app.protocol;

import R.SocketConnection;

import com.renletro.foundation.utils.ByteUtil;

import java.io.IOException;

/**
 * <code>Packet</code>
 * <p>
 * 采用二进制的请求数据包
 */
public class Packet {

    private byte[] magic = {(byte) 0x55, (byte) 0xaa};

    private byte command;
    private byte subCommand;

    private byte[] body = new byte[0];

    /**
     * 数据包结尾
     */
    private byte tail = 0;

    private SocketConnection connection;

    public Packet() {
    }

    /**
     * 从 data 的 offset 处复制 length 个字节作为包的正文
     */
    private Packet copyBody(int offset, int length, byte ... data) {

        // Clamps length so the copy never reads past the end of data; a negative result leaves the
        // previous body unchanged.
        if (offset + length > data.length) {
            length = data.length - offset;
        }

        if (length >= 0) {
            body = new byte[length];
            System.arraycopy(data, offset, body, 0, length);
        }

        return this;
    }

    public final Packet setCommand(byte commandCode) {
        this.command = commandCode;
        return this;
    }

    public final Packet setConnection(SocketConnection connection) {
        this.connection = connection;
        return this;
    }

    public final Packet setMagic(byte ... magic) {
        this.magic = magic;
        return this;
    }

    public boolean isBinary() {
        return true;
    }

    public final SocketConnection getConnection() {
        return connection;
    }

    public final Packet setTail(byte tailCode) {
        tail = tailCode;
        return this;
    }

    public Packet setBody(byte ...  bytes) {
        return copyBody(0, bytes.length, bytes);
    }

    public final byte getCommand() {
        return command;
    }

    public final Packet setSubCommand(byte subCommand) {
        this.subCommand = subCommand;
        return this;
    }

    public final void parse(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 7) {
            throw new IOException("数据格式不正确，长度应当大于7");
        }

        magic = new byte[]{bytes[0], bytes[1]};
        // The length field counts command, sub-command and body, not the magic, itself or the
        // tail.
        int cmdLen = ByteUtil.toInt(false, 2, 2, bytes);

        // Example: a 7-byte frame declaring 2 has size 2+2+2+1 = 7, carrying command and
        // sub-command with an empty body.
        final int size = 2 + 2 + cmdLen + 1; //2包头 + 2长度 + 长 + 1尾

        if (size != bytes.length) {
            throw new IOException("数据格式不正确，长度定义为 " + size + "，实际为 " + bytes.length);
        }

        command = bytes[4];
        subCommand = bytes[5];

        int body_size = cmdLen - 2; //减去主辅命令（1+1）
        copyBody(6, body_size, bytes);

        tail = bytes[bytes.length - 1];
    }

    public byte[] getBody() {
        return body;
    }

    public final byte getSubCommand() {
        return subCommand;
    }

    public final byte[] toBytes() {
        final byte[] content = getBody();

        // A 3-byte body with two magic bytes gives 2+2+2+3+1 = 10 bytes and a length field of 5.
        final byte[] result = new byte[magic.length + 2 + 2 + content.length + 1];
        int index = 0;

        System.arraycopy(magic, 0, result, index, magic.length); //header 2
        index += magic.length;

        byte[] sz = ByteUtil.toBytes(content.length + 2 , false);
        System.arraycopy(sz, 0, result, index, 2); //2 length = 2 command + data
        index += 2;

        result [index] = this.command; //1
        index++;
        result [index] = this.subCommand; //1
        index++;

        System.arraycopy(content, 0, result, index, content.length);
        result [result.length - 1] = tail; //1
        
        return result;
    }

}
