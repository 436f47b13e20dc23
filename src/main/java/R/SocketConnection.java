/*
 * Wraps one socket, or a bare pair of data streams, as a packet connection. receive parses one
 * frame from the input stream into a Packet, and send writes a packet's bytes to the output
 * stream. When a SecureChannel is attached, its handshake runs in the constructor, and it then
 * decrypts incoming bodies and encrypts outgoing ones. isValid defers to an optional
 * ConnectionChecker, and attributes hold per-connection data for callers. After close the streams
 * are cleared, so any later send or receive fails with IOException.
 */
package R;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import com.renletro.foundation.utils.ByteUtil;
import com.renletro.idcardreader.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个SOCKET连接
 *
 */
public final class SocketConnection {
    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Stays null for every factory here, so the decrypt and encrypt branches below are skipped.
     */
    private SecureChannel handler;
    private ConnectionChecker checker;
    private String remoteAddress;
    /**
     * Per-connection key-value store behind getAttribute and setAttribute; putting an existing key
     * replaces its earlier value.
     */
    private Map attributes = new HashMap();

    private SocketConnection() {
    }

    /**
     * 创建连接
     *
     * @param in 输入数据流
     * @param out 输出数据流
     *
     * @return 返回连接对象
     */
    public static SocketConnection wrap(DataInputStream in, DataOutputStream out) {
        // Wrapped connections have no socket and no remote address, so close falls back to closing
        // the two streams and logs a null address.
        SocketConnection sock = new SocketConnection();
        sock.input = in;
        sock.output = out;
        return sock;
    }

    /**
     * 创建连接
     *
     * @param socket SOCKET
     *
     * @return 返回连接对象
     */
    public static SocketConnection of(Socket socket) {
        return new SocketConnection(socket);
    }

    /**
     * 创建连接
     *
     * @param socket SOCKET
     * @param handler 加密处理器（当前未使用）
     *
     * @param checker 连接检测器
     * @return 返回连接对象
     */
    public static SocketConnection of(Socket socket, SecureChannel handler, ConnectionChecker checker) {
        // The channel argument is not passed on, so connections from this factory get no handshake
        // and no body encryption.
        return new SocketConnection(socket,null, checker);
    }

    private SocketConnection(Socket socket) {
        this(socket, null, null);
    }

    /**
     * Stream setup errors are logged, not thrown, which leaves input or output null so that the
     * first receive or send reports an IOException.
     */
    private SocketConnection(Socket socket, SecureChannel handler, ConnectionChecker checker) {
        this.socket = socket;
        try {
            this.input = new DataInputStream(socket.getInputStream());
            this.output = new DataOutputStream(socket.getOutputStream());
        } catch (IOException ex) {
            Logger.error("", ex);
        }
        // Needs a connected socket, because getInetAddress returns null on an unconnected one and
        // this call would then throw.
        this.remoteAddress = socket.getInetAddress().getHostAddress();
        socket.getPort();
        this.handler = handler;
        this.checker = checker;
        // The handshake sends and receives through this connection, so it has to run after the
        // streams and fields are set.
        if (handler != null) {
            // 初始化安全通道
            this.handler.handshake(this);
        }
    }

    /**
     * 接收数据，未指定数据包时按命令字创建 app.protocol.JsonPacket 或 app.protocol.Packet
     *
     * @param packet 用于接收数据的数据包，可为null
     *
     * @return 返回数据包
     */
    public final Packet receive(Packet packet) throws IOException {
        try {
            DataInputStream din = this.input;
            if (din == null) {
                throw new IOException("无法获取输入流");
            }
            //获取报文标识
            byte[] magic = new byte[2];
            din.readFully(magic);
            //获取报文长度
            byte[] lengthBuf = new byte[2];
            din.readFully(lengthBuf);
            // The length counts the command byte, the sub-command byte and the body, but not the
            // magic, the length field itself or the tail.
            int cmdLen = ByteUtil.toInt(false, 0, 2, lengthBuf);
            //获取命令字
            byte cmd = din.readByte();
            byte subCmd = din.readByte();
            // With no packet supplied, commands 0-9, 12-15 and 32-35 get a JsonPacket and every
            // other command gets a plain Packet.
            if (packet == null) {
                switch (cmd) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        packet = new JsonPacket();
                        break;
                    default:
                        packet = new Packet();
                }
                packet = packet.setCommand(cmd).setConnection(this);
            } else {
                // A packet supplied by the caller keeps its type, but its command is overwritten
                // from the stream further down.
                packet.setConnection(this);
            }
            // Example: a length of 10 gives an 8-byte body; a length below 2 gives a negative
            // array size, and that exception propagates.
            int len = cmdLen - 2;
            byte[] body = new byte[len];
            din.readFully(body);

            byte[] bodyData = body;
            if (this.handler != null) {
                bodyData = this.handler.decrypt(bodyData);
            }

            // Frame order is magic, length, command, sub-command, body, then this one tail byte.
            byte tail = din.readByte();  //报文尾标识,1字节
            packet.setCommand(cmd).setSubCommand(subCmd).setMagic(magic).setTail(tail).setBody(bodyData);
            if (packet.isBinary()) {
                Logger.dump(packet.toBytes()).print("<<<============" + this.remoteAddress);
            }
            return packet;
        } catch (Throwable ex) {
            // Rethrows any failure unchanged and unwrapped, including checked IOException or
            // EOFException at end of stream.
            throw sneakyThrow(ex);
        }
    }

    /**
     * 接收数据
     *
     * @return 返回数据包
     */
    public final Packet receive() throws IOException {
        return receive(null);
    }

    /**
     * 获取属性值
     *
     * @param key 属性名
     *
     * @return 属性值
     */
    public final Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    /**
     * 设置属性值
     *
     * @param key 属性名
     * @param value 属性值
     */
    public final void setAttribute(String key, Object value) {
        this.attributes.put(key, value);
    }

    /**
     * 关闭连接
     *
     * @param notifyPeer 关闭前是否先向对方发送关闭指令
     */
    public final void close(boolean notifyPeer) {
        try {
            if (notifyPeer) {
                send(new Packet().setCommand((byte) 0xFF));
            }
        } catch (Exception ex) {
            // 仅记录发送时的IO异常，其他异常继续抛出
            if (!(ex instanceof IOException)) {
                // Only IOException is logged and swallowed; anything else escapes, and the finally
                // block still closes the connection.
                throw (RuntimeException) ex;
            }
            Logger.error("", ex);
        } finally {
            try {
                // Closing the socket also closes its streams, so the streams are closed one by one
                // only for connections made by wrap.
                if(socket!=null) {
                    socket.close();
                }else{
                    if (this.input != null) {
                        this.input.close();
                    }
                    if (this.output != null) {
                        this.output.close();
                    }
                }
            } catch (IOException ex) {
            }
            // Nulling the streams makes later send and receive calls throw IOException rather than
            // use closed streams.
            this.input = null;
            this.output = null;
            this.socket=null;
            Logger.info("与 " + this.remoteAddress + " 的连接已关闭");
        }
    }

    /**
     * 判断指定连接是否正常
     *
     * @return 是否有效、正常
     */
    public final boolean isValid() {
        // Without a checker, every connection counts as valid.
        if (this.checker == null) {
            return true;
        }
        return this.checker.check(this);
    }

    /**
     * 发送信息
     *
     * @param obj 数据对象
     */
    public final void send(Packet obj) throws IOException {
        try {
            DataOutputStream dos = this.output;
            if (dos == null) {
                throw new IOException("无法获取输出流");
            }
            if (obj == null) {
                throw new IOException("服务端获取输出异常");
            }
            byte[] content = obj.getBody();
            // The encrypted body replaces the body on the caller's packet, so the same packet
            // object should not be sent twice through an encrypting connection.
            if (this.handler != null) {
                content = this.handler.encrypt(content);
                obj.setBody(content);
            }
            byte[] data = obj.toBytes();
            dos.write(data, 0, data.length);
            dos.flush();
            // Only binary packets are hex-dumped to the log, and only after the write has been
            // flushed.
            if (obj.isBinary()) {
                Logger.dump(data).print("============>>>" + this.remoteAddress);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 抛出受检异常而无需在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        // At each call site T is inferred as RuntimeException, so this erased cast lets a checked
        // exception leave without a throws clause; the caller's throw keyword only satisfies the
        // compiler.
        throw (T) ex;
    }
}
