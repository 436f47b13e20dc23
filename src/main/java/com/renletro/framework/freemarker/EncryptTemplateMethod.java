/*
 * Template method that hashes or encrypts its first argument: MD5 by default, or RSAUtil with a
 * key file when the second argument is RSA_PUB in any case.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.crypt.RSAUtil;
import com.renletro.foundation.utils.MD5Encryptor;

import freemarker.template.TemplateMethodModel;

import java.util.List;

public final class EncryptTemplateMethod implements TemplateMethodModel {
	
	public final Object exec(List args) {
		if (args == null || args.size() == 0) {
			return "";
		} else {
			String value = String.valueOf(args.get(0));
			String algorithm = "MD5";
			// Only the RSA_PUB branch reads the key file, so encrypt(x,'rsa_pub','k.bin') uses
			// k.bin and encrypt(x) ignores it.
			String arg = "public.bin";
			if (args.size() > 1) {
				algorithm = String.valueOf(args.get(1));
			}
			if (args.size() > 2) {
				arg = String.valueOf(args.get(2));
			}
			if ("MD5".equalsIgnoreCase(algorithm)) {
				value = MD5Encryptor.encrypt(value);
			} else if ("RSA_PUB".equalsIgnoreCase(algorithm)) {
				try {
					value = RSAUtil.encrypt(value, arg);
				} catch (Exception err) {
					throw new IllegalStateException("RSA encryption failed", err);
				}
			} else {
				// Unlike decrypt, an unknown algorithm or an RSA failure throws rather than
				// returning a value.
				throw new IllegalArgumentException("unsupported algorithm: " + algorithm);
			}
			return value;
		}
	}
}
