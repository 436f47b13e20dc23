import com.renletro.foundation.crypt.RSAUtil;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/** Generates a key pair, encrypts a text block by block and decrypts it; then the same with the key files. */
public class RsaExample {
	public static void main(String[] args) throws Exception {
		String text = args.length > 0 ? args[0] : "112345中文abc";
		AsymmetricCipherKeyPair keys = RSAUtil.generateKeyPair();
		byte[] encrypted = RSAUtil.encryptBlocks(text.getBytes("UTF-8"), (RSAKeyParameters) keys.getPublic(), 128);
		byte[] decrypted = RSAUtil.decryptBlocks(encrypted, (RSAPrivateCrtKeyParameters) keys.getPrivate(), 128);
		System.out.println(encrypted.length + " bytes -> " + new String(decrypted, "UTF-8"));
		String base64 = RSAUtil.encrypt(text, "public.bin");
		System.out.println(base64 + " -> " + RSAUtil.decrypt(base64, "private.bin"));
	}
}
