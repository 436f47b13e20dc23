/*
 * Contract for reading an ID card into an IDCardInfo, implemented by IDCardReader.
 */
package com.renletro.btrwcard.idcard;

/**
 * 
 * 读身份证接口
 * 
 */
public interface SRIIDCardReader {
	public IDCardInfo getIDCard();
}
