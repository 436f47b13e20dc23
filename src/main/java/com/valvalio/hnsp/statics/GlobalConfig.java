/*
 * Public static, non-final strings holding a version-check server URL and AVER.
 */
package com.valvalio.hnsp.statics;

public class GlobalConfig {
	/**
	 * 服务器地址
	 */
	public static String VER_CHECK_SERVER = "http://203.0.113.10:8108/tbss/appServerController/appCheck.do";

	public static String AVER ="00";
}
