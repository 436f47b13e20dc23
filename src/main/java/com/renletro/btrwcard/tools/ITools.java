package com.renletro.btrwcard.tools;

/**
 * 系统工具类接口
 *
 */
public interface ITools {
	/**
	 * 得到本机SN
	 */
	public String getSN();

	/**
	 * 得到卡器电压
	 */
	public int getPower();
}
