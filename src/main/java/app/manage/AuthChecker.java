/*
 * Validates JSON requests by recomputing a signature from three subclass-supplied strings (secret,
 * request time, server name) and comparing it with the key in the packet header. computeSignature
 * derives the expected key, and validate maps the outcome to a result code: 0 to pass, 1 for a
 * missing connection or key, 2 for a mismatch or a failed computation.
 */
package app.manage;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import app.server.RequestValidator;

import com.renletro.foundation.utils.MD5Encryptor;
import com.renletro.idcardreader.util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <code>AuthChecker</code>
 * <p>
 * 请求签名验证
 */
public abstract class AuthChecker implements RequestValidator {

    abstract String getSecret();
    
    abstract String getRequestTime(Packet req);
    
    abstract String getServerName();

    /**
     * 计算签名内容
     *
     * @return 如果返回null，表示签名计算失败
     */
    public final String computeSignature(Packet req) {
        try {
            SecureRandom secureRandom = new SecureRandom();

            // The DES key material is the secret followed by the request time. DESKeySpec uses
            // only the first 8 bytes and throws InvalidKeyException when fewer are given, which
            // ends in a null return.
            DESKeySpec desKeySpec = new DESKeySpec((getSecret() + getRequestTime(req)).getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
            // The server name is encrypted, and the ciphertext is turned into a String with the
            // platform charset and hashed by MD5Encryptor to form the expected key.
            byte[] bytes = cipher.doFinal(getServerName().getBytes());

            return MD5Encryptor.encrypt(new String(bytes));

        } catch (final InvalidKeyException e) {
            Logger.error("", e);
        } catch (final NoSuchPaddingException e) {
            Logger.error("", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.error("", e);
        } catch (final InvalidKeySpecException e) {
            Logger.error("", e);
        } catch (final IllegalBlockSizeException e) {
            Logger.error("", e);
        } catch (final BadPaddingException e) {
            Logger.error("", e);
        }
        return null;
    }

    @Override
	public final int validate(Packet packet) {
        if (packet.getConnection() == null) {
            return 1;
        }

        if (packet instanceof JsonPacket) {
            final String key = ((JsonPacket) packet).getKey();
            if (key == null || key.isEmpty()) {
                return 1;
            }

            final String sign_key = computeSignature(packet);
            return (sign_key != null && sign_key.equals(key)) ? 0 : 2;
        }

        // Packets that are not JsonPacket carry no key to check, so they pass.
        return 0;
    }

}
