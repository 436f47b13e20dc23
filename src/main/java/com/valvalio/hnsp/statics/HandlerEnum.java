/*
 * Int codes 1 to 5 kept in public static, non-final fields.
 */
package com.valvalio.hnsp.statics;

/**
 * type编码
 * 
 */
public class HandlerEnum {
	/**
	 * 退出
	 */
	public static int CLOSEAPP = 1;

	public static int COMPLETEINIT = 2;

	public static int SAY = 3;

	public static int INSTALLAPK = 4;

	public static int HIDEMASK = 5;

}
