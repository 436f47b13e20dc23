/*
 * Implements the encrypt query function: it hashes the first argument's value with MD5 and binds
 * the digest to a single ? placeholder. The second argument's name picks the algorithm, and any
 * algorithm other than MD5, in any letter case, throws.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.foundation.utils.MD5Encryptor;
import com.renletro.framework.commonquery.QueryContext;

/**
 * 加密参数函数，目前支持 MD5<br/>
 * <br/>
 * encrypt方式加密 <br />
 * 参数1，encrypt加密的字符串参数。 <br />
 * 参数2， 算法类型[目前只支持MD5]
 */
public class EncryptFunction implements QueryFunction {

	public static void main(String[] args) {
		String str = MD5Encryptor.encrypt("'888888'");
		System.out.println(str);
	}
	
	@Override
	public final FunctionResult execute(QueryContext ctx,
			FunctionArgument... args) {
		try {
			if(args.length == 0) {
				throw new Exception("[encrypt] 函数必需提供至少一个参数");
			}
			FunctionResult result = new FunctionResult();
			// A null value is hashed as the text null, which is what String.valueOf returns for
			// it.
			Object value = args[0].getValue();
			String algorithm = "MD5";
			if(args.length > 1){
				// The algorithm is taken from the argument's name, not its value.
				algorithm = String.valueOf(args[1].getName());
			}
			result.setSql("?");
			if("MD5".equalsIgnoreCase(algorithm)){
				result.setParams(new Object[]{MD5Encryptor.encrypt(String.valueOf(value))});
			}else{
				throw new Exception("[encrypt] 不支持的加密算法: " + algorithm);
			}
			return result;
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public final String getName() {
		return "encrypt";
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}

}
