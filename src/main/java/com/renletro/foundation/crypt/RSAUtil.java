/*
 * Encrypts and decrypts strings with raw RSA using keys loaded from classpath resources, and can
 * generate new key pairs. encrypt turns the text into UTF-8 bytes, Base64-encodes them,
 * RSA-encrypts that Base64 text in fixed-size blocks through encryptBlocks and Base64-encodes the
 * ciphertext; decrypt runs the same steps backwards through decryptBlocks. Both directions derive
 * block sizes from KEY_SIZE rather than from the key itself. Key resources are sequences of
 * length-prefixed big integers read by readBigInteger.
 */
package com.renletro.foundation.crypt;

import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.encoders.Base64;

/**
 * RSA密钥对生成、加/解密
 *
 */
public class RSAUtil {

	private static Log LOG = LogFactory.getLog(RSAUtil.class);

    /**
     * Key length in bits shared by key generation, encryption and decryption; at 128 each
     * plaintext chunk in encryptBlocks is 8 bytes and each cipher block 16 bytes.
     */
    private static int KEY_SIZE                   = 128;

    /**
     * 加密
     */
    public static String encrypt(String input, String keyResource)
        throws IOException,
            InvalidCipherTextException {
        InputStream in;
        String name;

        name = keyResource;
        // A name without a leading slash would be resolved relative to this class's package; the
        // prefix makes it an absolute classpath path.
        if (!name.startsWith("/")) {
            name = "/" + name;
        }
        in = RSAUtil.class.getResourceAsStream(name);
        try {
            int keySize;
            DataInputStream din = new DataInputStream(in);
            // The public key resource holds the modulus followed by the public exponent, each in
            // the readBigInteger format.
            BigInteger modulus = readBigInteger(din);
            BigInteger exponent = readBigInteger(din);
            RSAKeyParameters cipherParams = new RSAKeyParameters(false,
                modulus, exponent);

            keySize = KEY_SIZE;
            byte[] buf = encryptBlocks(input.getBytes("UTF-8"),
                cipherParams, keySize);

            return new String(Base64.encode(buf), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 读取带长度前缀的大整数
     */
    private static BigInteger readBigInteger(DataInputStream input)
        throws IOException {
        byte[] bs;
        int length;

        // Format: a 4-byte big-endian length from readInt, then that many bytes read as a
        // two's-complement big-endian integer; readFully throws EOFException if the stream ends
        // early.
        length = input.readInt();
        bs = new byte[length];
        input.readFully(bs);

        return new BigInteger(bs);
    }

    /**
     * 生成RSA密钥对
     */
    public static synchronized AsymmetricCipherKeyPair generateKeyPair() {
        AsymmetricCipherKeyPair result = null;
        try {
            SecureRandom random;
            BigInteger publicExponent;
            RSAKeyGenerationParameters genParam;
            RSAKeyPairGenerator keyGen;

            random = new SecureRandom();
            // The public exponent is given in hexadecimal; the 80 below is the prime certainty
            // passed to the generator.
            publicExponent = new BigInteger("11111", 16);
            genParam = new RSAKeyGenerationParameters(publicExponent, random,
                KEY_SIZE, 80);
            keyGen = new RSAKeyPairGenerator();
            keyGen.init(genParam);
            result = keyGen.generateKeyPair();
        } catch (Exception e) {
        	// Any failure is logged and reported to the caller only as a null result.
        	LOG.error("生成密钥对失败", e);
            result = null;
        }

        return result;
    }

    /**
     * 先Base64编码，再按块用公钥加密
     */
    public static byte[] encryptBlocks(byte[] input,
            RSAKeyParameters aCipherParams, int keySize)
        throws InvalidCipherTextException {
        AsymmetricBlockCipher cipher;
        byte[] result;

        // With null key parameters the input is returned unchanged, without Base64 encoding.
        result = input;
        //公钥
        if (aCipherParams != null) {
            byte[] buf = Base64.encode(input);

            cipher = new RSAEngine();
            cipher.init(true, aCipherParams);
            int inputBlockSize;
            // Chunks are half the key's byte length, 8 bytes for 128 bits; input that fits in one
            // chunk, including empty input, takes the single-block path below.
            if (buf.length > (inputBlockSize = keySize / 8 / 2)) {
                int blockCount;

                // Ceiling division: 20 Base64 bytes with 8-byte chunks give 3 blocks, and result
                // is sized 3 * 16 = 48 bytes.
                blockCount = buf.length % inputBlockSize == 0 ? buf.length
                    / inputBlockSize : buf.length / inputBlockSize + 1;
                result = new byte[blockCount * (keySize / 8)];

                int pos = 0;
                byte[] data;
                int i = buf.length;
                // i counts the bytes not yet encrypted, so buf.length - i is the next chunk's
                // offset; for 20 bytes the loop handles offsets 0 and 8 and leaves i = 4.
                while (i >= inputBlockSize) {
                    data = cipher.processBlock(buf, buf.length - i,
                        inputBlockSize);
                    i -= inputBlockSize;
                    System.arraycopy(data, 0, result, pos, data.length);
                    pos += data.length;
                }
                // The leftover partial chunk, 4 bytes at offset 16 in that example, is encrypted
                // as a shorter final block.
                if (i > 0) {
                    data = cipher.processBlock(buf, buf.length - i, i);
                    System.arraycopy(data, 0, result, pos, data.length);
                }
            } else {
                result = cipher.processBlock(buf, 0, buf.length);
            }
        }

        return result;
    }

    /**
     * 按块用私钥解密，再进行Base64解码
     */
    public static byte[] decryptBlocks(byte[] input,
            RSAPrivateCrtKeyParameters cipherParams, int keySize)
        throws Exception {
        AsymmetricBlockCipher cipher;
        byte[] result;

        result = input;
        if (cipherParams == null) {
            throw new Exception("没有找到私钥，无法进行加密");

        } else {
            cipher = new RSAEngine();
            cipher.init(false, cipherParams);
            int outBlockSize;

            // Ciphertext is read in whole key-length blocks, 16 bytes for 128 bits, the size
            // encryptBlocks allots per block; i is the unread byte count, any shorter tail is
            // decrypted last, and input no longer than one block is decrypted in one call.
            if (input.length > (outBlockSize = keySize / 8)) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] data;
                int i = input.length;
                while (i >= outBlockSize) {
                    data = cipher.processBlock(input, input.length - i,
                        outBlockSize);
                    i -= outBlockSize;
                    output.write(data);
                }
                if (i > 0) {
                    data = cipher.processBlock(input, input.length - i, i);
                    output.write(data);
                }
                result = output.toByteArray();
                output.close();
            } else {
                result = cipher.processBlock(input, 0, input.length);
            }

            // The decrypted bytes are the Base64 text produced inside encryptBlocks, so decoding
            // them restores the original plaintext bytes.
            result = Base64.decode(new String(result));
        }

        return result;
    }

    /**
     * 解密
     */
    public static String decrypt(String input, String keyResource)
        throws Exception {
        InputStream in;
        String name;

        name = keyResource;
        //私钥
        if (!name.startsWith("/")) {
            name = "/" + name;
        }
        in = RSAUtil.class.getResourceAsStream(name);
        try {
            int keySize;
            DataInputStream din = new DataInputStream(in);
            // The private key resource stores, in order, modulus, private exponent, public
            // exponent, p, q, dp, dq and qinv; the constructor below takes the public exponent
            // before the private one.
            BigInteger modulus = readBigInteger(din);
            BigInteger privateExponent = readBigInteger(din);
            BigInteger publicExponent = readBigInteger(din);
            BigInteger p = readBigInteger(din);
            BigInteger q = readBigInteger(din);
            BigInteger dp = readBigInteger(din);
            BigInteger dq = readBigInteger(din);
            BigInteger qinv = readBigInteger(din);
            RSAPrivateCrtKeyParameters cipherParams = new RSAPrivateCrtKeyParameters(
                modulus, publicExponent, privateExponent, p, q, dp, dq, qinv);

            keySize = KEY_SIZE;
            // The input is the Base64 string from encrypt, so it is decoded before block
            // decryption.
            byte[] buf = decryptBlocks(Base64.decode(input), cipherParams,
                keySize);

            return new String(buf, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Round-trip demo: encrypts a mixed Chinese and ASCII sample with the public key resource,
     * decrypts it with the private one and prints both, then renders two template strings into a
     * PrintWriter over standard output using the map's enc and dec entries.
     */
    public static void main(String[] args) throws Exception {
        String result = encrypt("112345中文abc", "public_rwcard_20131228.bin");
        String decreptStr = decrypt(result, "private_rwcard_20131228.bin");
        PrintWriter pw = new PrintWriter(System.out);
        Map map = new HashMap();
        map.put("enc", result);
        map.put("dec", "112345中文abc");

        System.out.println("112345中文abc");
        System.out.println("加密后：" + result);
        System.out.println("解密后：" + decreptStr);
        
        FreeMarkerUtil.processTemplateString(
                "加密后：${encrypt(dec,'RSA_PUB','public_rwcard_20131228.bin')}", map, pw);
        FreeMarkerUtil.processTemplateString(
                "解密后：${decrypt(enc,'RSA_PRI','private_rwcard_20131228.bin')}", map, pw);
    }
}
