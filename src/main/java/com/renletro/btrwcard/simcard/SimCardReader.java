/*
 * Drives a card reader over Bluetooth to write a blank SIM card and to read its card number, using
 * a chain of hex command strings passed to reader.transmit and checking each reply text.
 * insertCard powers on and resets the card, checks that it is still the card whose number was
 * read, replays a server-supplied script, writes the IMSI and phone number, then reads them back
 * to verify. readCardNo checks that the IMSI file is blank before it returns the number. Every
 * exit after power-on turns the power off again, directly or through transmitCardError.
 */
package com.renletro.btrwcard.simcard;

import android.app.Activity;

import reader.CardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;
import reader.CardStatusListener;

public class SimCardReader implements ISimCardReader {

	private static final long CONNECT_TIME_OUT = 10000;
	public static final int MESSAGE_STATE_CHANGE = 1;
	private Object mKey = new Object();
	private boolean isConn = false;

	CardReader reader;

	Activity app;

	public SimCardReader(Activity activity) {
		app = activity;
		reader = new CardReader(activity, null, "bluetooth");
		// All callbacks are empty, so card and reader events are ignored; each operation learns
		// its result only from the return values of setPower, reset and transmit.
		reader.setListener(new CardStatusListener() {
			public void onCardStatusChanged(ICardReaderEvent status) {
			}

			public void onPrintInfo(String error) {
			}

			public void onReaderStatusChanged(ICardReaderEvent status) {
			}
		});
	}

	/**
	 * Splits the first 20 characters into the numbers at 0-8, 8-16 and 16-20 and is true when (sn1
	 * + sn2) % 1208 equals sn3. For example, sn1 = 1, sn2 = 2 and sn3 = 3 pass. A null value, a
	 * value shorter than 20 or non-digits throw inside the try, so the result is false.
	 */
	private boolean checkSN(String sn) {
		boolean result = false;
		try {
			int sn1 = Integer.parseInt(sn.substring(0, 8));
			int sn2 = Integer.parseInt(sn.substring(8, 16));
			int sn3 = Integer.parseInt(sn.substring(16, 20));
			if (0 == ((sn1 + sn2) % 1208 - sn3))
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 卡号处理函数
	private static String dealCardNum(String strCardNum) {
		String strCopyNum = "";
		// Swaps each pair of characters, so "9868" becomes "8986". The input must have even
		// length; with an odd length the last charAt(i + 1) runs past the end and throws.
		for (int i = 0; i < strCardNum.length(); i++) {
			if (i % 2 == 0)
				strCopyNum += strCardNum.charAt(i + 1);
			else
				strCopyNum += strCardNum.charAt(i - 1);
		}
		return strCopyNum;
	}

	private String queryImsi() {
		String STR_IMSI_OK = "FFFFFFFFFFFFFFFFFF9000";
		String strImsi = "";
		String strTmp = "";

		// 1.选择主文件MF，命令A0A40000023F00
		strTmp = reader.transmit("A0A40000023F00");

		// 2.选择指定文件（DF），命令A0A40000027F20
		strTmp = reader.transmit("A0A40000027F20");

		// 3.选择指定文件（TF），命令A0A40000026F07
		strTmp = reader.transmit("A0A40000026F07");

		// 4.读出TF文件的内容，命令A0B0000009
		strTmp = reader.transmit("A0B0000009");

		
		// The reply must be 9 data bytes plus status, 22 hex characters, and the data must be all
		// F, meaning the IMSI file is still blank. Only then is a second directory checked the
		// same way; the replies to the select steps are never checked.
		if (strTmp.length() != 22) {
			strImsi = "-1";
		} else {
			String tmpImsi = strTmp.substring(0, 18);
			String re = strTmp.substring(18, 22);
			if (!STR_IMSI_OK.substring(0, 18).equalsIgnoreCase(tmpImsi)) {
				strImsi = "-1";
			} else {
				if (!"9000".equalsIgnoreCase(re)) {
					strImsi = "-1";
				} else {
					reader.transmit("A0A40000023F00");
					reader.transmit("A0A40000027FF0");
					reader.transmit("A0C0000016");
					reader.transmit("A0A40000026F07");
					strTmp = reader.transmit("A0B0000009");
					// On success the raw 22-character reply is returned, so callers can only tell
					// "-1" from any other value.
					strImsi = strTmp;

					if (strTmp.length() != 22) {
						strImsi = "-1";
					} else {
						tmpImsi = strTmp.substring(0, 18);
						re = strTmp.substring(18, 22);
						if (!STR_IMSI_OK.substring(0, 18).equalsIgnoreCase(tmpImsi)) {
							strImsi = "-1";
						} else {
							if (!"9000".equalsIgnoreCase(re)) {
								strImsi = "-1";
							}
						}
					}
				}
			}
		}

		return strImsi;
	}

	private String queryUsimNo() {
		String strTmp = "";
		String strSimNo = "";

		strTmp = reader.transmit("A0A40000023F00");
		strTmp = reader.transmit("A0A40000022FE2");

		// usim card num
		strTmp = reader.transmit("A0B000000A");
		// Ten bytes of number plus the "9000" status give 24 characters. The 20 number characters
		// have each pair swapped, as dealCardNum does.
		if (strTmp.length() != 24) {
			strSimNo = "-1";
		} else {
			String str = strTmp.substring(20, 24);	//后四位是9000。前面的是卡号
			if (!str.equalsIgnoreCase("9000")) {
				strSimNo = "-1";
			} else {
				str = "";
				for (int i = 0; i < 20; i += 2) {
					str += strTmp.substring(i + 1, i + 2)
							+ strTmp.substring(i, i + 1);
				}
				strSimNo = str;
			}
		}

		return strSimNo;
	}

	/**
	 * Turns the power off before building the error, so callers can return it directly, e.g.
	 * "8986...||-2||...".
	 */
	private String transmitCardError(String cardNo, String errNo, String errInfo) {
		reader.setPower(false);
		return cardNo + "||" + errNo + "||" + errInfo;
	}

	public String insertCard(String strCommand, String iccid, String IMSI, String custNum) {
		if (0 != reader.setPower(true)) {
			return "-3";
		} else {
			if (!reader.reset()) {
				reader.setPower(false);
				return "-5";
			}

			String strTmp = reader.transmit("A0A40000023F00");
			strTmp = reader.transmit("A0A40000022FE2");
			strTmp = reader.transmit("A0B000000A");
			// Rereads the card number and requires it to match iccid, ignoring case. This stops a
			// card swapped after readCardNo from being written.
			if (strTmp.length() != 24) {
				return transmitCardError(iccid, strTmp, "读卡失败");
			} else if (!strTmp.endsWith("9000")) {
				return transmitCardError(iccid, strTmp, "读卡失败");
			} else {
				strTmp = dealCardNum(strTmp.substring(0, 20));
				System.out.println(strTmp);
				if (!strTmp.equalsIgnoreCase(iccid)) {
					return transmitCardError(iccid, "-2", "白卡已更换,请重新读卡");
				}
			}

			if (custNum == null || custNum.length() != 11) {
				return transmitCardError(iccid, "-3", "手机号码错误");
			}
			// The script is split on "!" and element 0 is skipped. Each later element must look
			// like "command,...,,expected"; spaces are removed from expected, and "9FXX" accepts
			// any reply starting with "9F". transmitCommand keeps the last command sent, which is
			// reused in the SMS-centre check further down.
			String[] str = strCommand.split("!");
			String transmitCommand = null;
			for (int i = 1; i < str.length; i++) {
				String tmp = str[i];
				int index1 = tmp.indexOf(",,");
				if (-1 == index1) {
					return transmitCardError(iccid, "-1", "写卡脚本格式解析返回字符错误！");
				}
				String success = tmp.substring(index1 + 2).replace(" ", "");
				tmp = tmp.substring(0, index1);
				index1 = tmp.indexOf(",");
				if (-1 == index1) {
					return transmitCardError(iccid, "-1", "写卡脚本格式解析脚本命令错误！");
				}
				transmitCommand = tmp.substring(0, index1);
				strTmp = reader.transmit(transmitCommand);
				if (success.equalsIgnoreCase("9FXX")) {
					if (!strTmp.toUpperCase().startsWith("9F")) {
						return transmitCardError(iccid, strTmp, "执行脚本指令[" + transmitCommand + "]错误出错");
					}
				} else {
					if (!strTmp.equalsIgnoreCase(success)) {
						return transmitCardError(iccid, strTmp, "执行脚本指令["+ transmitCommand +"]错误出错");
					}
				}
			}

			// "809" is prefixed and each pair of digits swapped. A 15-digit IMSI "460001234567890"
			// becomes "084906002143658709", 18 characters. An odd total length drops the last
			// digit because count rounds down. The command carries the result twice.
			IMSI = "809" + IMSI;
			String IMSI_txt = "";	//主题部分
			int count = IMSI.length() / 2;
			for (int i = 0; i < count; i++) {
				IMSI_txt = IMSI_txt + IMSI.substring(1, 2)
						+ IMSI.substring(0, 1);
				IMSI = IMSI.substring(2);
			}
			String strCMD = "A0F4000012" + IMSI_txt + IMSI_txt;
			strTmp = reader.transmit(strCMD);
			if (!strTmp.equalsIgnoreCase("9000")) {
				return transmitCardError(iccid, strTmp, "加入IMIS失败");
			}

			strTmp = reader.transmit("A0A40000023F00");
			if (!strTmp.toUpperCase().startsWith("9F")) {
				return transmitCardError(iccid, strTmp, "");
			}

			strTmp = reader.transmit("A0A40000027F10");
			if (!strTmp.toUpperCase().startsWith("9F")) {
				return transmitCardError(iccid, strTmp, "");
			}

			strTmp = reader.transmit("A0A40000026F40");
			if (!strTmp.toUpperCase().startsWith("9F")) {
				return transmitCardError(iccid, strTmp, "");
			}

			// 写入手机号码
			String str_phone = "";
			if (custNum == null || custNum.length() != 11)
				return transmitCardError(iccid, "-3", "手机号码错误");
			else {
				// The record is 28 F characters, then "089168", the swapped number, then 10 F
				// characters: 56 hex characters, 28 bytes, which matches the 1C length in the
				// write and read commands. "13800138000" plus "F" swaps to "3108108300F0".
				str_phone = "FFFFFFFFFFFFFFFFFFFFFFFFFFFF" + "089168"; // 前面
				String tmpPhNum = custNum + "F";
				for (int i = 0; i < tmpPhNum.length() - 1; i += 2) {
					str_phone += tmpPhNum.substring(i + 1, (i + 1) + 1)
							+ tmpPhNum.substring(i, i + 1);
				}
			}
			str_phone = str_phone + "FFFFFFFFFF";

			strCMD = "A0DC01041C" + str_phone;
			strTmp = reader.transmit(strCMD);
			if (!strTmp.equalsIgnoreCase("9000")) {
				return transmitCardError(iccid, strTmp, "写入手机号码出错");
			} else {
				strTmp = reader.transmit("A0A40000023F00");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}
				strTmp = reader.transmit("A0A40000027F20");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}
				strTmp = reader.transmit("A0A40000026F07");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				// The IMSI is read back from the first directory and its 18 data characters must
				// equal IMSI_txt.
				strTmp = reader.transmit("A0B0000009");
				// 第一次读出的IMSI应答，后面的IMSI校验出错时也返回它
				String firstImsiResp = strTmp;
				if (strTmp.length() != 22) {
					return transmitCardError(iccid, strTmp, "");
				} else {
					String tmpImsi = strTmp.substring(0, 18);
					String res = strTmp.substring(18, 22);
					if (!"9000".equalsIgnoreCase(res)) {
						return transmitCardError(iccid, strTmp, "验证IMSI失败");
					} else {
						if (!IMSI_txt.equalsIgnoreCase(tmpImsi)) {
							return transmitCardError(iccid, strTmp, "验证IMSI失败");
						}
					}
				}

				strTmp = reader.transmit("A0A40000023F00");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0A40000027FF0");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0A40000026F07");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0B0000009");
				if (strTmp.length() != 22) {
					return transmitCardError(iccid, strTmp, "");
				} else {
					String tmpImsi = strTmp.substring(0, 18);
					String re = strTmp.substring(18, 22);
					if (!"9000".equalsIgnoreCase(re)) {
						// Failures in this second IMSI read-back report the reply from the first
						// read, not the current one.
						return transmitCardError(iccid, firstImsiResp, "验证IMSI失败");
					} else {
						if (!IMSI_txt.equalsIgnoreCase(tmpImsi)) {
							return transmitCardError(iccid, firstImsiResp, "验证IMSI失败");
						}
					}
				}

				strTmp = reader.transmit("A0A40000023F00");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0A40000027F10");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0A40000026F42");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				String verifyMsg = "A0B2010428"; // 验证短信
				strTmp = reader.transmit(verifyMsg);
				// The last script command must be 90 characters: 10 for the command header and 80
				// for data. That data must equal the 40-byte record read back, so the reply must
				// be 80 characters plus the "9000" status, 84 in all.
				if (null == transmitCommand || transmitCommand.length() != 90) {
					return transmitCardError(iccid, "-2", "短信中心号码写入失败");
				}

				String compare1 = transmitCommand.substring(10, 90).toUpperCase();
				if (strTmp.length() != 84) {
					return transmitCardError(iccid, strTmp, "验证短信中心号码失败");
				}

				String compare2 = strTmp.substring(0, 80).toUpperCase();
				String res = strTmp.substring(80, 84);
				if (!"9000".equalsIgnoreCase(res)) {
					return transmitCardError(iccid, strTmp, "验证短信中心号码失败");
				}
				if (!compare1.equalsIgnoreCase(compare2)) {
					return transmitCardError(iccid, strTmp, "验证短信中心号码失败");
				}

				strTmp = reader.transmit("A0A40000023F00");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0A40000027F10");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				strTmp = reader.transmit("A0A40000026F40");
				if (!strTmp.toUpperCase().startsWith("9F")) {
					return transmitCardError(iccid, strTmp, "");
				}

				verifyMsg = "A0B201041C";
				strTmp = reader.transmit(verifyMsg);

				// 56 characters of record plus status give 60, and the record must equal the
				// str_phone written earlier.
				if (strTmp.length() != 60) {
					return transmitCardError(iccid, strTmp, "电话号码校验失败");
				}
				compare2 = strTmp.substring(0, 56).toUpperCase();
				res = strTmp.substring(56, 60);
				if (!"9000".equalsIgnoreCase(res)) {
					return transmitCardError(iccid, strTmp, "电话号码校验失败");
				}
				if (!str_phone.equalsIgnoreCase(compare2)) {
					return transmitCardError(iccid, strTmp, "电话号码校验失败");
				}
				// Success turns the power off and returns "0"; every failure after power-on has
				// already turned it off through transmitCardError.
				reader.setPower(false);
				return "0";
			}
		}
	}

	/**
	 * 读卡号 
	 * 
	 * @return 卡号(usim卡号),错误原因(-1、-2、-3、-5为出错)
	 */
	public String readCardNo() {
		String rtnMsg = "";
		// Codes: "-3" for power on failing, "-5" for reset failing, "-2" for a non-blank IMSI
		// file, and "-1" for an unreadable card number. Anything else is the card number.
		if (0 != reader.setPower(true)) {
			rtnMsg = "-3";
		} else {
			if (!reader.reset()) {
				rtnMsg = "-5";
				reader.setPower(false);
			} else {
				String imsi = queryImsi();

				String usim_simNo = queryUsimNo();

				System.out.println(usim_simNo);

				// Power goes off before the results are mapped. The IMSI check comes first, so if
				// both queries fail the result is "-2".
				reader.setPower(false);
				if ("-1".equalsIgnoreCase(imsi)) {
					rtnMsg = "-2";
				} else {
					if ("-1".equalsIgnoreCase(usim_simNo)) {
						rtnMsg = "-1";
					} else {
						rtnMsg = usim_simNo;
					}
				}
			}
		}

		return rtnMsg;

	}

}
