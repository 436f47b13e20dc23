/*
 * Holds an RSA key pair made fresh on each handshake, plus the peer's public key, and applies them
 * to packet bodies. handshake must run first. It sends this side's public key over the given
 * connection and reads one reply into the same packet. From that reply it takes the enable flag
 * and the peer key. After that, encrypt uses the peer key and decrypt uses the local private key.
 * Both return the input as is when encryption is off, when the key they need is absent, or when
 * the cipher call throws.
 */
package R;

import app.protocol.JsonPacket;
import codegen.ByteVector;
import com.renletro.foundation.crypt.RSAUtil;
import com.renletro.idcardreader.util.HexUtil;
import com.renletro.idcardreader.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * 服务端使用RSA加密和解密数据
 *
 */
public class SecureChannel {
    private RSAPrivateCrtKeyParameters privateKey;
    private RSAKeyParameters publicKey, peerPublicKey;
    /**
     * Starts true, so if handshake throws before the reply is read the flag stays true, though
     * encrypt still passes data through while peerPublicKey is null.
     */
    private Boolean encryptionEnabled = true;

    /**
     * 与客户端协商加密通道：
     * 1、服务端生成RSA密钥对，并将公钥发送给客户端
     * 2、接收客户端应答，应答码为0时启用加密
     * 3、从应答中读取客户端公钥（依次为长度+模数、长度+指数）
     *
     * @param conn SOCKET连接
     */
    public void handshake(SocketConnection conn) {
        AsymmetricCipherKeyPair keyPair = RSAUtil.generateKeyPair();
        this.privateKey = (RSAPrivateCrtKeyParameters) keyPair.getPrivate();
        this.publicKey = (RSAKeyParameters) keyPair.getPublic();
        try {
            // 向客户端发送公钥
            JsonPacket ret = (JsonPacket) new JsonPacket().setCommand((byte) 0x30).setBody(ByteVector.encodePublicKey(publicKey));
            byte[] pubKey = ByteVector.encodePublicKey(publicKey);
            conn.send(ret.putBodyValue("PUBLIC_KEY", HexUtil.bytesToHex(pubKey, pubKey.length, 0, pubKey.length)));
            conn.receive(ret);
            // Any reply code other than 0 turns encryption off for both directions.
            encryptionEnabled = ret.getCode() == 0;
            if (encryptionEnabled == null) {
                encryptionEnabled = Boolean.FALSE;
            }
            String HexKey = (String) ret.getBodyValue("PUBLICK_KEY");
            pubKey = HexUtil.hexToBytes(HexKey);
            // A null or empty key blob is skipped, which leaves peerPublicKey null and makes
            // encrypt return its input as is.
            if (pubKey != null && pubKey.length > 0) {
                DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(pubKey));
                // The blob holds two length-prefixed fields with big-endian int lengths; for
                // example, lengths 3 then 1 give a 3-byte modulus followed by a 1-byte exponent.
                int size = inStream.readInt();
                byte[] modulus = new byte[size];
                inStream.readFully(modulus);
                size = inStream.readInt();
                byte[] exponent = new byte[size];
                inStream.readFully(exponent);
                // BigInteger reads the bytes as two's complement, so a modulus whose first byte
                // has its high bit set needs a leading zero byte to stay positive.
                this.peerPublicKey = new RSAKeyParameters(false, new BigInteger(modulus), new BigInteger(exponent));
            }
        } catch (Exception ex) {
            // Failures are only logged, and the channel keeps whatever state was set before the
            // failing step.
            Logger.error("", ex);
        }
    }

    /**
     * 使用与客户端商定的加密方法对数据进行加密
     *
     * @param data 二进制原始数据
     *
     * @return 返回二进制加密数据
     */
    public byte[] encrypt(byte[] data) {
        if (this.encryptionEnabled && this.peerPublicKey != null && data != null) {
            try {
                // If the cipher call throws, the input comes back as is and goes out in that form.
                data = RSAUtil.encryptBlocks(data, this.peerPublicKey, 128);
            } catch (Exception ex) {
                Logger.error("", ex);
            }
        }
        return data;
    }

    /**
     * 使用与客户端商定的解密方法对数据进行解密
     *
     * @param data 二进制原始数据
     *
     * @return 返回解密后的二进制解密结果
     */
    public byte[] decrypt(byte[] data) {
        if (this.encryptionEnabled && this.privateKey != null && data != null) {
            try {
                data = RSAUtil.decryptBlocks(data, this.privateKey, 128);
            } catch (Exception ex) {
                Logger.error("", ex);
            }
        }
        return data;
    }
}
