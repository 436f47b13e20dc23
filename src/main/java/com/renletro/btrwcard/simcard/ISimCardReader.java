package com.renletro.btrwcard.simcard;

/**
 * 读写卡接口
 */
public interface ISimCardReader {

    /**
     * @description 写卡，成功返回0，否则返回错误信息
     *
     * @param strCommand 写卡脚本
     * @param iccid		要写入的卡的卡号
     * @param IMSI		要写入的IMSI
     * @param custNum	手机号码
     * @return			"0"为成功，否则为错误码或卡错误信息描述
     */
	public String insertCard(String strCommand, String iccid, String IMSI, String custNum);

	/**
	 * 读卡号
	 * @return 卡号(usim卡号),错误原因(-1、-2、-3、-5为出错)
	 */
	public String readCardNo();

}
