/*
 * Adapts a USB reader to CardReaderDriver through UsbHandler and a Settings object built on it.
 * Powering on connects and issues an IC reset, and powering off issues icOff. transmit sends the
 * APDU as space-separated byte pairs and drops the first two characters of the reply.
 */
package symevan;

import android.app.Activity;
import android.util.Log;

import com.symevan.Settings;
import com.symevan.usb.UsbHandler;

import reader.CardReaderDriver;
import reader.CardStatusListener;

public final class UsbCardReader implements CardReaderDriver {

    private UsbHandler usbHandler;
    private Settings settings;

    public UsbCardReader(Activity context) {
        usbHandler = new UsbHandler(context);
        settings = new Settings(usbHandler);
        usbHandler.setShowAPDU(true);
        usbHandler.setUsbOTG(true);
        usbHandler.addSwipeListener(new UsbSwipeListener(this));
    }

    @Override
    public final int setPower(Boolean on) {
        if(on) {
            // The connect result is only logged; on success depends solely on a non-null reset
            // response.
            int c = usbHandler.connect();
            Log.i("MicroUSBReader", "connectResult:" + c);
            String sR = settings.icReset();
            Log.i("MicroUSBReader", "icReset:" + sR);
            if (sR == null) {
                return 1;
            }
        } else {
            String sR = settings.icOff();
            Log.i("MicroUSBReader", "icOff:" + sR);
        }

        return 0;
    }

    @Override
    public final String transmit(String apdu) {
        // "00A4040000" becomes "00 A4 04 00 00". Input must have at least 2 characters and an even
        // length, or substring throws.
        String apduToSend = apdu.substring(0, 2);
        for (int i = (2); i < apdu.length(); i += (2)) {
            apduToSend += (" " + apdu.substring(i, i + (2)));
        }
        String d = settings.getDataWithAPDU(apduToSend);

        // A null reply yields an empty string.
        return d != null ? d.substring(2) : "";
    }

    @Override
    public final void setListener(CardStatusListener listener) {
        // The listener is ignored; this only connects the USB handler.
        usbHandler.connect();
    }

    @Override
    public final boolean reset() {
        boolean success = false;

        try {
            String sR = settings.icReset();
            // icReset runs before connect, and success needs both connect returning 0 and a
            // non-null reset response.
            if(usbHandler.connect() == 0 && sR != null) {
                success = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return success;
    }

    @Override
    public final String getSerialNumber() {
        String sn = settings.getSN();

        if(sn != null) {
            // Same 20-character truncation as the audio reader; a null serial becomes "".
            sn = (sn.replace(" ", "")).substring(0, 0x14);
        } else {
            sn = "";
        }

        return sn;
    }
}
