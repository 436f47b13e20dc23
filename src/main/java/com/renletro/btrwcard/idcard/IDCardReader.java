/*
 * Reads an ID card through a Bluetooth CardReader created for the given Activity. Each getIDCard
 * call powers the reader on, asks it for the card data using the configured server host and port,
 * copies the fields into a new IDCardInfo when the result is 0, then powers the reader off. The
 * status listener's callbacks are empty, so reader events are ignored.
 */
package com.renletro.btrwcard.idcard;

import android.app.Activity;

import com.renletro.framework.core.FrameworkConfig;

import java.nio.ByteBuffer;
import java.util.Map;

import reader.CardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;
import reader.CardStatusListener;

/**
 * 
 * 身份证读取.
 * 
 */
public class IDCardReader implements SRIIDCardReader {
	private Activity mAct;
	private static final long READ_TIME_OUT = 30000;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ_ID = 2;
	public static final int MESSAGE_STATE_NETWORK = 3;
	public static final int MESSAGE_READ_IMAGE = 4;
	public static final int MESSAGE_READER_STATE = 5;
	private Object mKey = new Object();
	private IDCardInfo mCardInfo;
	private ByteBuffer photoData;
	/**
	 * Read from framework settings, falling back to the built-in address when the setting is
	 * absent.
	 */
	private String SERVER_HOST = FrameworkConfig.getInstance().getSetting("reader.server.host", "203.0.113.10");
	private int SERVER_PORT = 6000;
	private int time = 1;
	private CardReader reader;

	private int mMaxTryTime = 1;

	private Activity app;

	public IDCardReader(Activity mainApp) {
		this.app = mainApp;
		
		// 初始化读卡库
		reader = new CardReader(this.app, null, "bluetooth");
		reader.setListener(new CardStatusListener() {

			public void onReaderStatusChanged(ICardReaderEvent status) {

			}

			@Override
			public void onCardStatusChanged(ICardReaderEvent status) {
			}

			@Override
			public void onPrintInfo(String message) {
			}

		});
	}

	@Override
	public IDCardInfo getIDCard() {
		mCardInfo = new IDCardInfo();
		// A negative power-on result returns -1 right away, before the power-off call.
		if (reader.setPower(true) < 0) {
			mCardInfo.Result = -1;
			return mCardInfo;
		}

		Map mapResult = reader.getCardInfo(SERVER_HOST, SERVER_PORT);
		// Expects an Integer under "result"; a missing entry fails when it is unboxed into the int
		// field.
		mCardInfo.Result = (Integer) mapResult.get("result");
		// For any non-zero result, only Result is set and every card field stays null.
		if ((Integer) mapResult.get("result") == 0) {
			mCardInfo.Name = (String) mapResult.get("Name");
			mCardInfo.CardNo = (String) mapResult.get("CardNo");
			mCardInfo.Sex = (String) mapResult.get("Sex");
			mCardInfo.SexCode = (String) mapResult.get("SexCode");
			mCardInfo.Address = (String) mapResult.get("Address");
			mCardInfo.Born = (String) mapResult.get("Born");
			mCardInfo.IssuedAt = (String) mapResult.get("IssuedAt");
			mCardInfo.Nation = (String) mapResult.get("Nation");
			mCardInfo.NationCode = (String) mapResult.get("NationCode");
			mCardInfo.EffectedDate = (String) mapResult.get("EffectedDate");
			mCardInfo.ExpiredDate = (String) mapResult.get("ExpiredDate");
			mCardInfo.setPicture((byte[]) mapResult.get("Picture"));
		}
		// Powers the reader off after every read that got past power-on, whatever the result code,
		// unless getCardInfo threw.
		reader.setPower(false);
		return mCardInfo;
	}

}
