/*
 * Formats byte arrays as hex text and parses hex text back into bytes. hexDump walks the array in
 * rows of width bytes, prefixes each row with its offset, and passes the row to formatLine, which
 * returns a padded hex column followed by a character column. dump is hexDump fixed at 32 bytes in
 * rows of 16. bytesToHex writes compact grouped hex, and hexToBytes reads two-digit pairs back
 * into bytes.
 */
package com.renletro.idcardreader.util;

/***********************************************************
 * 十六进制工具类
 * 
 ***********************************************************/

public class HexUtil {

	/**
	 * 转换为十六进制文本，固定输出前 32 字节，每行 16 字节
	 * 
	 * @param bytes byte数组
	 * @param offset 未使用
	 * @param length 未使用
	 * @return
	 */
	public static String dump(byte[] bytes, int offset, int length) {
		return hexDump(bytes, 0, 32, 16);
	}

	public static String hexDump(byte[] bytes, int offset, int length,
			int width) {
		StringBuilder sb = new StringBuilder();
		// A non-positive length means "to the end": offset 4 in a 10-byte array gives length 6.
		if (length <= 0) {
			length = bytes.length - offset;
		}
		int step = width;
		// A non-positive or oversized width collapses the dump to a single row of length bytes,
		// and with width <= 0 no newline is appended, as in main's call with width 0.
		if (width <= 0 || width > length) {
			step = length;
		}
		for (int i = offset; i < offset + length && i < bytes.length; i += step) {
			int count = step;
			String off = Integer.toHexString(i);
			// Offsets are left-padded to six hex digits, so i = 16 prints as 0x000010.
			if (off.length() < 6) {
				for (int j = off.length(); j < 6; j++) {
					off = "0" + off;
				}
			}
			String hex = formatLine(bytes, i, step, count);
			sb.append("0x").append(off.toUpperCase()).append(" ").append(hex)
					.append(width > 0 ? "\n" : "");
		}
		return sb.toString();
	}

	/**
	 * 文本转字节数组
	 * 
	 * @param hexStr
	 * @return
	 */
	public static byte[] hexToBytes(String hexStr) {
		String digital = "0123456789ABCDEF";
		if (hexStr == null || hexStr.equals("")) {
			return null;
		}
		hexStr = hexStr.toUpperCase();
		// A trailing odd character is dropped: "1a2B3" is uppercased and yields the two bytes
		// {0x1A, 0x2B}.
		int len = hexStr.length() / 2;
		byte[] bytes = new byte[len];
		char[] hexs = hexStr.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			byte bt = (byte) digital.indexOf(hexs[pos]);
			bt = (byte) (bt << 4 | (byte) digital.indexOf(hexs[pos + 1]));
			bytes[i] = bt;
		}
		return bytes;
	}

	/**
	 * 字节数组转文本
	 * 
	 * @param bytes
	 * @param blocks
	 * @param begin
	 * @param len
	 * @return
	 */
	public static String bytesToHex(byte[] bytes, int blocks, int begin,
			int len) {
		StringBuilder sbr = new StringBuilder("");
		if (bytes == null || bytes.length <= 0)
			return null;
		// Bytes are grouped blocks at a time, default 4, with a space between groups; six bytes
		// with blocks 4 give "01020304 0506".
		if (blocks <= 0)
			blocks = 4;
		for (int i = 0; i < len && begin + i < bytes.length; i++) {
			if (i % blocks == 0 && i > 0)
				sbr.append(" ");
			// Masking with 0xFF keeps negative bytes within 00..FF, so -33 becomes DF.
			String str = Integer.toHexString(bytes[begin + i] & 0xFF);
			if (str.length() < 2) {
				sbr.append('0');
			}
			sbr.append(str.toUpperCase());
		}
		return sbr.toString();
	}

	private static String formatLine(byte[] bytes, int offset, int width,
			int length) {
		String hexStr = "";
		int count = 0;
		String charStr = "";
		for (int i = offset; i < offset + width && i < bytes.length; i++) {
			byte b = bytes[i];
			// toHexString of a negative byte sign-extends to eight digits (-33 gives FFFFFFDF), so
			// only the last two digits are kept.
			String hex = Integer.toHexString(b).toUpperCase();
			if (hex.length() < 2) {
				hex = "0" + hex;
			} else if (hex.length() > 2) {
				hex = hex.substring(hex.length() - 2, hex.length());
			}
			hexStr += hex + " ";
			if (b < 0x21 || (b > 0x2F && b < 0x3A) || b == 0x60 || b > 0x7E) {
				charStr += ".";
			} else {
				charStr += (char) b;
			}
			count++;
		}
		// A short final row gets three spaces per missing byte, so the tab and character column
		// line up with full rows.
		if (count < length) {
			while (count < length) {
				hexStr += "   ";
				count++;
			}
		}
		return hexStr + "\t" + charStr;
	}

	public static void main(String[] args) {
		byte[] bytes = { 1, 2, 3, 4, 65, 123, 98, 1, 3, 0, 0, 11, 14, 57, 39, 20,
				1, 2, 3, 4, 65, 123, 98, 1, 3, 0, 0, 11, 14, 57, 39, 21,
				1, 2, 3, 4, 65, 123, 98, 1, 3, 0, 0, 11, 14, 57, 39, 23,
				1, 2, 3, 4, 65, 123, 98, 1, 3, 0, 0, 11, 36, -33 };
		System.out.println(hexDump(bytes, 0, 0, 0));
	}

}
