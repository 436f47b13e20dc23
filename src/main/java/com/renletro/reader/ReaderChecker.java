/*
 * Reports which card reader drivers respond by reading a card number through both the Bluetooth
 * reader and the audio reader. Both readers are always queried, one after the other. Any result
 * other than "-3" counts as a working driver, and the two outcomes are combined into one of the
 * four type constants.
 */
package com.renletro.reader;

import android.app.Activity;

import com.renletro.RWSimCard.RWSimCard;
import com.renletro.btrwcard.simcard.SimCardReader;

public class ReaderChecker {
	public static final int READER_TYPE_ALL_DRIVER = 0;
	public static final int READER_TYPE_BLUE_DRIVER = 1;
	public static final int READER_TYPE_AUDIO_DRIVER = 2;
	public static final int READER_TYPE_NONE_DRIVER = 3;
	private SimCardReader simCardReader;
	private RWSimCard rwSimCard;

	public ReaderChecker(Activity app, SimCardReader simCardReader, RWSimCard rwSimCard) {
		this.simCardReader = simCardReader;
		this.rwSimCard = rwSimCard;
	}

	/**
	 * @return the activeName
	 */
	public int GetActiveName() {
		int ret = READER_TYPE_NONE_DRIVER;
		// Outcomes: neither reader answers gives 3, Bluetooth only gives 1, audio only gives 2,
		// and both give 0.
		String blueCardNo = simCardReader.readCardNo();
		if (!blueCardNo.equals("-3")) {
			ret = READER_TYPE_BLUE_DRIVER;
		}
		String audioCardNo = rwSimCard.readCardNo();
		if (!audioCardNo.equals("-3")) {
			//若蓝牙也读取到设备则返回0-全部驱动，若蓝牙驱动未生效则返回2-语音驱动。
			ret = ret == READER_TYPE_NONE_DRIVER ? READER_TYPE_AUDIO_DRIVER : READER_TYPE_ALL_DRIVER;
		}
		return ret;
	}
}
