/*
 * Adapts SerialPortReader to the CardReaderDriver interface: power, APDU transfer, serial number
 * and reset are each forwarded to the matching inherited method, and its result is returned
 * unchanged.
 */
package serialport;

import android.app.Activity;

import com.renletro.android.icardreader.readers.serialport.SerialPortReader;

import reader.CardReaderDriver;
import reader.CardStatusListener;

public final class SerialCardReader extends SerialPortReader implements CardReaderDriver {

	public SerialCardReader(Activity context) {
		super(context);
	}

	@Override
	public final int setPower(Boolean on) {
		return setPowerOn(on);
	}

	@Override
	public final String transmit(String apdu) {
		return transmitAPDU(apdu);
	}

	@Override
	public final String getSerialNumber() {
		return getSN();
	}

	@Override
	public final void setListener(CardStatusListener listener) {
	}

	@Override
	public final boolean reset() {
		return readerReset();
	}
}
