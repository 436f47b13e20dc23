/*
 * Builds document numbers from a per-type control record and a database sequence. The static
 * instance is created when the class loads, so the constructor's check for the control table runs
 * before generateCode is used. generateCode is synchronized on the class, which also guards
 * controlCache. It loads the control row once per type, derives the prefix, date text and digit
 * count, makes sure the named sequence exists, and then reads the sequence's next value.
 */
package com.renletro.service.autocode;

import codegen.ByteVector;

import com.renletro.foundation.dbutil.BeanHandler;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.core.LogUtil;

import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于产生单据号的自动编码类
 */
public class SNAutoCoder {
	private static SNAutoCoder instance = new SNAutoCoder();
	private static final String QUERY_CONFIG_FILE = "/com/renletro/service/autocode/Q_AUTOCODE.xml";
	private static final String QUERY_CTRL_CONFIG_FILE = "/com/renletro/service/autocode/Q_SN_CODE.xml";

	/**
	 * Maps each type name to its SnControl. Entries are loaded once and never reloaded, so later
	 * edits to a control row are not seen while the class stays loaded.
	 */
	private static Map controlCache = new HashMap();

	private SNAutoCoder() {
		try {
			if (MetaDataHelper.getTableInfo(null, null, "SYS_BI_SNCONTROL") == null) {
				CommonQueryHelper.executeNamed(QUERY_CTRL_CONFIG_FILE,
						"Q_CREATE_CONTROL_TABLE",
						null);//当表结构信息不存在时执行创建该表的SQL语句
			}
		} catch (Exception ex) {
			LogUtil.errorWithCause("加载编码控制表信息失败", ex);
		}
	}

	/**
	 * 生成新的编码
	 * @param snType the 单据编码的类型名
	 * @return AutoCodeResult 编码的结果
	 */
	private static synchronized AutoCodeResult generateCode(String snType) {
		try {
			Calendar now = Calendar.getInstance();

			AutoCodeResult result = new AutoCodeResult();
			SnControl control = (SnControl) controlCache.get(snType);
			if (control == null) {
				control = (SnControl) CommonQueryHelper
						.executeWithHandler(QUERY_CTRL_CONFIG_FILE,
								"Q_FIND_SNCONTROL",
								ByteVector.toMap(new String[]{"sn_type"},
										new Object[]{snType}),
								new BeanHandler(SnControl.class));
				controlCache.put(snType, control);
			}

			//最后更新时间当前时间
			if (control.getLastUpdated() == null) {
				control.setLastUpdated(now.getTime());
			}

			//设置编码
			//1.编码前缀
			if (StringUtil.isEmpty(control.getPattern())) {
				// This writes into the cached control, so the one-digit default stays in place for
				// this type on later calls.
				control.setPattern("#");
			}
			result.setPrefix(StringUtil.isEmpty(control.getPrefix()) ? "" : control.getPrefix());

			//3.编码日期
			if (!StringUtil.isEmpty(control.getDateFormat())) {
				// Upper-case Y and D become y and d for SimpleDateFormat, so "YYYYMMDD" turns into
				// "yyyyMMdd" and yields eight digits.
				SimpleDateFormat format = new SimpleDateFormat(control.getDateFormat().replaceAll("Y", "y").replaceAll("D", "d"));
				result.setDateText(format.format(now.getTime()));
			} else {
				result.setDateText("");
			}

			//4.编码序列号
			String seqName = "KZCZ_" + snType.toUpperCase() + "_SEQ";
			try {
				// The pattern length sets the digit count: "####" gives 10^4 - 1 = 9999 as the
				// sequence's upper bound.
				double maxValue = Math.pow(10, control.getPattern().length());
				maxValue = maxValue - 1;

				Map params = new HashMap();
				params.put("seqName", seqName);
				params.put("maxValue", maxValue);
				SequenceInfo seqInfo = (SequenceInfo) CommonQueryHelper.executeWithHandler(
						QUERY_CONFIG_FILE, "Q_GET_SEQ_FROM_NAME", params, new BeanHandler(SequenceInfo.class));
				if (seqInfo.getSeqCount() == 0) {
					CommonQueryHelper.executeNamed(QUERY_CONFIG_FILE,
							"Q_CREATE_CODE_SEQ",
							params);
				}

			} catch (Exception ex) {
				// Errors while checking or creating the sequence are only logged, and the code
				// still goes on to read the next value below.
				LogUtil.errorWithCause("加载序列信息失败", ex);
			}

			Map params = new HashMap();
			params.put("seqName", seqName);
			params.put("type", snType);
			SequenceInfo seqInfo = (SequenceInfo) CommonQueryHelper.executeWithHandler(
					QUERY_CONFIG_FILE, "Q_GET_CODE_SEQ", params, new BeanHandler(SequenceInfo.class));
			// The value is padded with leading zeros up to the pattern length, so 42 with "####"
			// gives "0042". A longer value is kept whole.
			result.setSequence(StringUtils.leftPad(String.valueOf(seqInfo.getSeqValue()), control.getPattern().length(), '0'));

			return result;
		} catch (Exception ex) {
			LogUtil.errorWithCause("生成编码失败", ex);
			// Any exception above is logged, and the caller gets null instead of a code.
			return null;
		}

	}

	/**
	 * 仅用于测试
	 * @param args
	 */
	public static void main(String args[]) {
		System.out.println(SNAutoCoder.generateCode("JD"));
	}


}
