/*
 * Wraps a bluetooth CardReader, created once per instance, to read the device serial number; getSN
 * switches the reader's power on only for the read and off again before returning the value.
 */
package com.renletro.btrwcard.tools;

import android.app.Activity;

import reader.CardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;
import reader.CardStatusListener;

/**
 * 系统工具类接口实现
 *
 */
public class Tools implements ITools{

	private Activity app;
	private CardReader reader;
	
	public Tools(Activity app){
		this.app = app;
		reader = new CardReader(app, null, "bluetooth");
		// The listener's callbacks have empty bodies, so print, card and reader status events are
		// received and dropped.
		reader.setListener(new CardStatusListener() { 
			@Override
			public void onPrintInfo(String msg) {
			}
			
			@Override
			public void onCardStatusChanged(ICardReaderEvent status) {
			}

			public void onReaderStatusChanged(ICardReaderEvent status) {
			} 
		});
	}

	@Override
	public String getSN() {
		reader.setPower(true);
		
		String sn = reader.getSerialNumber();

		reader.setPower(false);
		
		return sn;
	}

	@Override
	public int getPower() {
		return 0;
	}
}
