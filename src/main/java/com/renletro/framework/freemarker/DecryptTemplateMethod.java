/*
 * Template method that decrypts its first argument with RSAUtil, using private.bin as the key file
 * unless a third argument names another.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.crypt.RSAUtil;

import freemarker.template.TemplateMethodModel;

import java.util.List;

public final class DecryptTemplateMethod implements TemplateMethodModel {
	
	public final Object exec(List args) {
		if (args == null || args.size() == 0) {
			return "";
		} else {
			String value = String.valueOf(args.get(0));
			String algorithm = "RSA_PRI";
			String arg = "private.bin";
			if (args.size() > 1) {
				algorithm = String.valueOf(args.get(1));
			}
			if (args.size() > 2) {
				arg = String.valueOf(args.get(2));
			}
			// Any algorithm other than RSA_PRI, in any letter case, returns the value undecrypted.
			if ("RSA_PRI".equalsIgnoreCase(algorithm)) {
				try {
					value = RSAUtil.decrypt(value, arg);
				} catch (Exception err) {
					err.printStackTrace();
					// A failed decryption yields an empty string instead of an error.
					value = "";
				}
			}
			return value;
		}
	}
}
