/*
 * Drives a card reader through hex-string command APDUs to check and write a blank card. The
 * constructor picks the reader transport once. insertCard and readCardNo each power the reader on,
 * check its serial number with verifySerialNum, select card files and read or write them, and
 * return status codes as strings. insertCard writes an IMSI and a phone number, runs a
 * caller-supplied script, and reads each write back to compare it; readCardNo only reads. Card
 * numbers are stored with each pair of hex digits swapped, which dealCardNum and an inline loop
 * undo.
 */
package com.renletro.RWSimCard;

import android.app.Activity;

import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;

public class RWSimCard implements ICardReader.ICardReaderLinstener {

    /**
     * Set by the constructor and used by insertCard, readCardNo and close.
     */
    private ICardReader reader;

    /**
     * Tries the USB transport first. Only if that reader reports no connection is it closed and
     * replaced by an audio-transport reader, which is kept whether or not it connects. The
     * listener has to be set again on the new instance.
     */
    public RWSimCard(Activity act) {
        reader = new ICardReader(act, null, "usb");
        reader.setICardReaderListener(this);
        if (!reader.isReaderConnected()) {
            reader.close();
            reader = new ICardReader(act, null, "audio");
            reader.setICardReaderListener(this);
        }
    }

    /**
     * Joins the three parts with "||", so ("", "-3", cause) gives "||-3||cause"; a null part is
     * written as "null".
     */
    private static String buildResult(String cardId, String cardStatus,
                                      String failCause) {
        return cardId + "||" + cardStatus + "||" + failCause;
    }

    /**
     * Needs at least 20 decimal digits. Digits 0-7 and 8-15 are summed, and the sum modulo 1208
     * must equal digits 16-19; for example, 00000001 plus 00000002 needs check digits 0003.
     * Non-digit text throws NumberFormatException and a shorter string throws
     * StringIndexOutOfBoundsException. Eight digits are at most 99999999, so the sum cannot
     * overflow an int.
     */
    private static boolean verifySerialNum(String serialNum) {
        int r1 = Integer.parseInt(serialNum.substring(0, 8));
        int r2 = Integer.parseInt(serialNum.substring(8, 16));
        int r3 = Integer.parseInt(serialNum.substring(16, 20));
        if ((r1 + r2) % 1208 == r3)
            return true;
        else
            return false;
    }

    /**
     * Swaps each adjacent pair of characters, so "1234" becomes "2143". The input must have even
     * length, because an odd last index reads past the end and throws.
     */
    public static String dealCardNum(String sourceCardNum) {
        String destinationCardNum = "";
        for (int i = 0; i < sourceCardNum.length(); i++) {
            if (i % 2 == 0) {
                destinationCardNum = destinationCardNum
                        + sourceCardNum.charAt(i + 1);
            } else {
                destinationCardNum = destinationCardNum
                        + sourceCardNum.charAt(i - 1);
            }
        }
        return destinationCardNum;
    }

    public void close() {
        reader.close();
    }

    //-1 脚本信息格式错误
    //-2 写卡失败
    //-3连接刻卡器失败
    //-4序列号校验失败
    public String insertCard(String cardScript, String cardId, String IMSI,
                             String phoneNum) {
        // On failure this returns a buildResult string whose status part is one of the codes above
        // or the card's raw response. Power-on failure returns before the try, so
        // setPowerOn(false) only runs after a successful power-on.
        if (reader.setPowerOn(true) != 0) {
            return buildResult("", "-3", "连接写卡器失败");
        } else {
            try {
            String serialNum = reader.getSN();
            if (!verifySerialNum(serialNum)) {
                return buildResult("", "-4", "序列号校验失败");
            }
            // Selects 3F00 and then 2FE2, and reads 10 bytes; the two select responses are not
            // checked.
            String command = "A0A40000023F00";
            command = reader.transmitAPDU(command);
            command = "A0A4000002" + "2FE2";
            command = reader.transmitAPDU(command);
            command = "A0B000000A";
            command = reader.transmitAPDU(command);
            // A good read is 20 hex digits of card number followed by the 9000 status word, 24
            // characters in all.
            if (command.length() != 24) {
                return buildResult(cardId, command, "读卡失败");
            }
            if (!command.endsWith("9000")) {
                return buildResult(cardId, command, "读卡失败");
            }
            String readCardId = command.substring(0, 20);
            // 20位的卡号格式：奇数位和偶数位交换后看到的才是真实的卡号
            readCardId = dealCardNum(readCardId);
            System.out.println(readCardId);
            // Stops if the inserted card differs from the number the caller supplied; the
            // comparison ignores case.
            if (!readCardId.equalsIgnoreCase(cardId)) {
                return buildResult(cardId, "-2", "白卡已更换,请重新读卡");
            }
            // Only the length is checked here; the characters are not tested for being digits.
            if (phoneNum == null || phoneNum.length() != 11) {
                return buildResult(cardId, "-3", "手机号码错误");
            }
            // Entries are separated by "!" and entry 0 is skipped. Each later entry holds command
            // text up to the first comma, then anything, then ",," and the expected response, with
            // spaces removed. "A0A40000023F00,x,,9F 22" sends A0A40000023F00 and expects 9F22.
            // "A0A4,,9000" fails with -1 because no comma comes before the ",,".
            String scriptEntries[] = cardScript.split("!");
            // 最后执行的脚本指令，后面用于校验短信中心号码
            String scriptCommand = null;
            for (int i = 1; i < scriptEntries.length; ++i) {
                int index = scriptEntries[i].indexOf(",,");
                if (-1 != index) {
                    String returnValue = scriptEntries[i].substring(index + 2)
                            .replace(" ", "");
                    String data = scriptEntries[i].substring(0, index);
                    index = data.indexOf(",");
                    if (-1 != index) {
                        command = data.substring(0, index);
                        scriptCommand = command;
                        String value = reader.transmitAPDU(command);
                        if (returnValue.equalsIgnoreCase("9FXX")) {// 有返回状态，但不指定。
                            if (!value.toUpperCase().startsWith("9F")) {
                                return buildResult(cardId, value, "执行脚本指令["
                                        + command + "]错误出错");
                            }
                        } else {
                            // Any expected value other than 9FXX must match the whole response,
                            // ignoring case.
                            if (!value.equalsIgnoreCase(returnValue)) {
                                return buildResult(cardId, value, "执行脚本指令["
                                        + command + "]错误出错");
                            }
                        }
                    } else {
                        return buildResult(cardId, "-1",
                                "写卡脚本格式解析脚本命令错误！");
                    }
                } else {
                    return buildResult(cardId, "-1", "写卡脚本格式解析返回字符错误！");
                }
            }
            // 写IMSI
            String tmpImsi = "809" + IMSI;
            String newImsi = "";
            int imsiLen = tmpImsi.length() / 2;
            for (int i = 0; i < imsiLen; i++) {
                newImsi += tmpImsi.substring(1, 2) + tmpImsi.substring(0, 1);
                tmpImsi = tmpImsi.substring(2);
            }
            // Length byte 0x12 is 18, two copies of a 9-byte IMSI, which fits only a 15-digit
            // IMSI. Success requires exactly 9000.
            command = "A0F4" + "000012" + newImsi + newImsi;
            command = reader.transmitAPDU(command);
            if (!command.equalsIgnoreCase("9000"))
                return buildResult(cardId, command, "加入IMIS失败");
            // 写电话号码
            command = "A0A40000023F00";
            command = reader.transmitAPDU(command);
            if (!command.toUpperCase().startsWith("9F"))
                return buildResult(cardId, command, "");
            command = "A0A4000002" + "7F10";
            command = reader.transmitAPDU(command);
            if (!command.toUpperCase().startsWith("9F"))
                return buildResult(cardId, command, "");

            command = "A0A4000002" + "6F40";
            command = reader.transmitAPDU(command);
            if (!command.toUpperCase().startsWith("9F"))
                return buildResult(cardId, command, "");

            // Builds a 28-byte record, matching length 0x1C: 14 bytes of FF, then 08 91 68, then
            // the 11 digits plus an F filler swapped in pairs (6 bytes), then 5 bytes of FF. For
            // example, 13800138000 becomes 31 08 10 83 00 F0.
            String phoneNumHead = "FFFFFFFFFFFFFFFFFFFFFFFFFFFF" + "08" + "91"
                    + "68";
            String PhoneNumEnd = "FFFFFFFFFF";

            if (phoneNum != null && phoneNum.length() == 11) {
                String tmpNumStr = phoneNum + "F";
                for (int i = 0; i < (tmpNumStr.length() - 1); i += 2) {
                    phoneNumHead += tmpNumStr.substring((i + 1), (i + 1) + 1)
                            + tmpNumStr.substring(i, i + 1);
                }

                String newphoneNum = phoneNumHead + PhoneNumEnd;
                // Writes the record built above to 6F40, the last file selected, and expects
                // exactly 9000.
                command = "A0DC" + "01" + "04" + "1C" + newphoneNum;
                command = reader.transmitAPDU(command);
                if (!command.equalsIgnoreCase("9000"))
                    return buildResult(cardId, command, "写入手机号码出错");

                // 校验电话号码
                command = "A0A40000023F00";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "7F20";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "6F07";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0B0000009";
                command = reader.transmitAPDU(command);
                if (command.length() != 22)
                    return buildResult(cardId, command, "");

                String realIMSI = command.substring(0, 18);
                if (!"9000".equalsIgnoreCase(command.substring(18, 22)))
                    return buildResult(cardId, command, "验证IMSI失败");
                if (!newImsi.equalsIgnoreCase(realIMSI))
                    return buildResult(cardId, command, "验证IMSI失败");

                command = "A0A40000023F00";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "7FF0";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "6F07";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");


                command = "A0B0000009";
                command = reader.transmitAPDU(command);
                if (command.length() != 22)
                    return buildResult(cardId, command, "");

                realIMSI = command.substring(0, 18);

                if (!"9000".equalsIgnoreCase(command.substring(18, 22)))
                    return buildResult(cardId, command, "验证IMSI失败");
                if (!newImsi.equalsIgnoreCase(realIMSI))
                    return buildResult(cardId, command, "验证IMSI失败");


                command = "A0A40000023F00";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "7F10";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "6F42";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                // Reads 0x28 = 40 bytes, so a good response is 80 hex digits plus 9000, 84
                // characters in all.
                command = "A0B2010428";
                command = reader.transmitAPDU(command);
                // The expected value comes from the last script command, which must be 90
                // characters long. Its first 10 characters are skipped and the remaining 80 are
                // compared with the record just read. A script with no entries after entry 0
                // leaves scriptCommand null and fails here with -2.
                if (scriptCommand == null || scriptCommand.length() != 90) {
                    return buildResult(cardId, "-2", "短信中心号码写入失败");
                }
                String SMCenter = scriptCommand.substring(10, 90);
                SMCenter = SMCenter.toUpperCase();
                if (command.length() != 84)
                    return buildResult(cardId, command, "验证短信中心号码失败");
                String realSMCenter = command.substring(0, 80);
                realSMCenter = realSMCenter.toUpperCase();
                if (!"9000".equalsIgnoreCase(command.substring(80, 84)))
                    return buildResult(cardId, command, "验证短信中心号码失败");
                if (!SMCenter.equalsIgnoreCase(realSMCenter))
                    return buildResult(cardId, command, "验证短信中心号码失败");

                command = "A0A40000023F00";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "7F10";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                command = "A0A4000002" + "6F40";
                command = reader.transmitAPDU(command);
                if (!command.toUpperCase().startsWith("9F"))
                    return buildResult(cardId, command, "");

                // Reads the phone-number record back: 28 bytes give 56 hex digits plus 9000, 60
                // characters. The whole record must equal newphoneNum.
                command = "A0B201041C";
                command = reader.transmitAPDU(command);
                if (command.length() != 60)
                    return buildResult(cardId, command, "电话号码校验失败");
                String realPhoneNumHead = command.substring(0, 56);
                realPhoneNumHead = realPhoneNumHead.toUpperCase();
                if (!"9000".equalsIgnoreCase(command.substring(56, 60)))
                    return buildResult(cardId, command, "电话号码校验失败");
                if (!newphoneNum.equalsIgnoreCase(realPhoneNumHead))
                    return buildResult(cardId, command, "电话号码校验失败");
            } else {
                return buildResult(cardId, "-3", "手机号码错误");
            }
            } finally {
                // Powers the reader down on every path once it has been powered on.
                reader.setPowerOn(false);
            }
        }
        // Returns "0" on success.
        return "0";
    }

    /**
     * Reader and card events are ignored; results come only from return values.
     */
    @Override
    public void onReaderStatusChanged(ICardReaderEvent arg0) {

    }

    @Override
    public void onCardStatusChanged(ICardReaderEvent arg0) {

    }

    @Override
    public void onPrintInfo(String arg0) {

    }
    /*
     * 成功时返回卡号；-1：未插卡；-2：旧黑卡
     */
    public String readCardNo() {
        // flag holds the power-on failure code. It becomes -1 when an IMSI read is not blank and
        // otherwise stays 0.
        String flag = "0";
        String command;
        String strResult;
        String readCardId;

        // If power-on fails, -5 is returned when the reader still reports a connection, and -3
        // when it does not; no card command is sent.
        if (reader.setPowerOn(true) != 0) {
            flag = reader.isReaderConnected() ? "-5" : "-3";
        } else {
            String serialNum = reader.getSN();
            if (!verifySerialNum(serialNum)) {
                return "-4";
            }

            readCardId = "";
            // Selects 3F00, 7F20 and 6F07 without checking the responses, then reads 9 bytes. A
            // blank card must return eighteen F digits followed by 9000.
            command = "A0A40000023F00";
            command = reader.transmitAPDU(command);
            command = "A0A4000002" + "7F20";
            command = reader.transmitAPDU(command);
            command = "A0A4000002" + "6F07";
            command = reader.transmitAPDU(command);
            command = "A0B0000009";
            command = reader.transmitAPDU(command);

            if (command.length() != 22) {
                flag = "-1";
            } else {
                String imsi = command.substring(0, 18);
                strResult = command.substring(18, 22);
                if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(imsi)) {
                    flag = "-1";
                } else if (!"9000".equalsIgnoreCase(strResult)) {
                    flag = "-1";
                } else {
                    // 判断是新卡
                    command = "A0A40000023F00";
                    command = reader.transmitAPDU(command);
                    command = "A0A4000002" + "7FF0";
                    command = reader.transmitAPDU(command);
                    command = "A0C0000016";
                    command = reader.transmitAPDU(command);
                    command = "A0A4000002" + "6F07";
                    command = reader.transmitAPDU(command);
                    command = "A0B0000009";
                    command = reader.transmitAPDU(command);
                    if (command.length() != 22) {
                        flag = "-1";
                    } else {
                        imsi = command.substring(0, 18);
                        strResult = command.substring(18, 22);
                        if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(imsi)) {
                            flag = "-1";
                        } else if (!"9000".equalsIgnoreCase(strResult)) {
                            flag = "-1";
                        }
                    }
                }
            }
            // The card number is read even when flag is already -1, but the priority below then
            // discards it.
            command = "A0A40000023F00";
            command = reader.transmitAPDU(command);
            command = "A0A4000002" + "2FE2";
            command = reader.transmitAPDU(command);
            command = "A0B000000A";
            command = reader.transmitAPDU(command);
            if (command.length() != 24) {
                readCardId = "-1";
            } else {
                strResult = command.substring(20, 24);
                if (!strResult.equalsIgnoreCase("9000"))
                    readCardId = "-1";
                else {
                    // Swaps each digit pair of the first 20 characters, in the same way as
                    // dealCardNum.
                    for (int i = 0; i < 20; i = i + 2) {
                        readCardId += command.substring(i + 1, i + 2)
                                + command.substring(i, i + 1);
                    }
                }
            }
            // Priority: a non-blank IMSI gives -2, then a failed number read gives -1; otherwise
            // the swapped 20-digit number is returned.
            if ("-1".equalsIgnoreCase(flag)) {
                strResult = "-2";
            } else if ("-1".equalsIgnoreCase(readCardId)) {
                strResult = "-1";
            } else {
                strResult = readCardId;
            }
            return strResult;
        }
        return flag;
    }
}
