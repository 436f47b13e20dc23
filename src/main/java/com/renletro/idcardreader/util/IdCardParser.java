/*
 * Decodes a fixed-layout byte block into a map of identity-card fields keyed ID_NAME, ID_NUMBER
 * and so on. readString turns each span of 2-byte units, read through ByteUtil.readInt, into
 * characters and trims padding. parse reads ten such spans at fixed byte offsets and looks the
 * gender and ethnicity codes up in two static tables that are filled once when the class loads.
 * Each call returns a new map.
 */
package com.renletro.idcardreader.util;

import com.renletro.foundation.utils.ByteUtil;

import java.util.HashMap;
import java.util.Map;

public final class IdCardParser {
	/**
	 * Two-digit ethnicity code to name; a code absent from this table stores null as
	 * ID_NATION_NAME.
	 */
	private static Map ethnicNames=new HashMap();
	private static Map genderNames=new HashMap();
	static{
		ethnicNames.put("01", "汉族");
		ethnicNames.put("02", "蒙古族");
		ethnicNames.put("03", "回族");
		ethnicNames.put("04", "藏族");
		ethnicNames.put("05", "维吾尔族");
		ethnicNames.put("06", "苗族");
		ethnicNames.put("07", "彝族");
		ethnicNames.put("08", "壮族");
		ethnicNames.put("09", "布依族");
		ethnicNames.put("10", "朝鲜族");
		ethnicNames.put("11", "满族");
		ethnicNames.put("12", "侗族");
		ethnicNames.put("13", "瑶族");
		ethnicNames.put("14", "白族");
		ethnicNames.put("15", "土家族");
		ethnicNames.put("16", "哈尼族");
		ethnicNames.put("17", "哈萨克族");
		ethnicNames.put("18", "傣族");
		ethnicNames.put("19", "黎族");
		ethnicNames.put("20", "傈僳族");
		ethnicNames.put("21", "佤族");
		ethnicNames.put("22", "畲族");
		ethnicNames.put("23", "高山族");
		ethnicNames.put("24", "拉祜族");
		ethnicNames.put("25", "水族");
		ethnicNames.put("26", "东乡族");
		ethnicNames.put("27", "纳西族");
		ethnicNames.put("28", "景颇族");
		ethnicNames.put("29", "柯尔克孜族");
		ethnicNames.put("30", "土族");
		ethnicNames.put("31", "达翰尔族");
		ethnicNames.put("32", "仫佬族");
		ethnicNames.put("33", "羌族");
		ethnicNames.put("34", "布朗族");
		ethnicNames.put("35", "撒拉族");
		ethnicNames.put("36", "毛南族");
		ethnicNames.put("37", "仡佬族");
		ethnicNames.put("38", "锡伯族");
		ethnicNames.put("39", "阿昌族");
		ethnicNames.put("40", "普米族");
		ethnicNames.put("41", "塔吉克族");
		ethnicNames.put("42", "怒族");
		ethnicNames.put("43", "乌孜别克族");
		ethnicNames.put("44", "俄罗斯族");
		ethnicNames.put("45", "鄂温克族");
		ethnicNames.put("46", "德昂族");
		ethnicNames.put("47", "保安族");
		ethnicNames.put("48", "裕固族");
		ethnicNames.put("49", "京族");
		ethnicNames.put("50", "塔塔尔族");
		ethnicNames.put("51", "独龙族");
		ethnicNames.put("52", "鄂伦春族");
		ethnicNames.put("53", "赫哲族");
		ethnicNames.put("54", "门巴族");
		ethnicNames.put("55", "珞巴族");
		ethnicNames.put("56", "基诺族");
		ethnicNames.put("57", "其它");
		ethnicNames.put("98", "外国人入籍");
		genderNames.put("0", "未知");
		genderNames.put("1", "男");
		genderNames.put("2", "女");
		genderNames.put("9", "未说明");
	}
	/**
	 * len counts bytes and each character takes two, so a 30-byte span yields up to 15 characters
	 * before trimming.
	 */
	private static String readString(byte[] bytes, int st, int len) {		
		String result = "";
		for(int i=st;i<(st + len);i+=2) {				
			result += (char)ByteUtil.readInt(false, i, 2,bytes);
		}
		return result.trim();
	}
	public static Map parse(byte[] bytes,Map map){
		// Byte spans: name 0-29, gender 30-31, nation 32-35, birthday 36-51, address 52-121,
		// number 122-157, issuing office 158-187, validity start 188-203 and end 204-219, new
		// address 220-255, so the reads reach byte 255.
		Map result=new HashMap();
		//姓名
		result.put("ID_NAME", readString(bytes,0,30));
		//性别
		String genderCode = readString(bytes,30,2);
		result.put("ID_GENDER_CODE", genderCode);
		// The lookup key is the trimmed code from readString, so a code padded with spaces still
		// matches, while an unknown code stores null.
		result.put("ID_GENDER_NAME", genderNames.get(genderCode));
		//民族
		String nation = readString(bytes,32,4);
		result.put("ID_NATION_CODE",nation);
		result.put("ID_NATION_NAME",ethnicNames.get(nation));
		//出生日期
		result.put("ID_BIRTHDAY", readString(bytes, 36, 16).trim());
		//住址
		result.put("ID_ADDRESS", readString(bytes, 52, 70).trim());
		//公民身份证号码
		result.put("ID_NUMBER", readString(bytes, 122, 36));
		//签发机关
		result.put("ID_ASSIGN_ORG", readString(bytes, 158, 30));
		//有效期开始
		result.put("ID_VALID_FROM", readString(bytes, 188, 16));
		//有效期结束
		result.put("ID_VALID_TO", readString(bytes, 204, 16));
		//新住址
		result.put("ID_ADDRESS_NEW", readString(bytes, 220, 36));
		return result;
	}
}
