/*
 * Picks one CardReaderDriver implementation from a type string at construction and forwards calls
 * to it. getCardInfo is the exception: it casts the driver to BluetoothCardReader, so with any
 * other driver the cast throws, the exception is caught and null is returned.
 */
package reader;

import android.app.Activity;
import android.widget.TextView;

import bluetooth.BluetoothCardReader;
import icc.IccCardReader;
import symevan.AudioCardReader;
import symevan.UsbCardReader;
import serialport.SerialCardReader;

import java.util.Map;

public final class CardReader {

    private CardReaderDriver reader;

    public CardReader(Activity context, TextView displayer, String readerType) {
        // An unrecognized type leaves reader null, and every forwarding method then throws
        // NullPointerException, so callers must pass one of the handled types.
        if("usb".equals(readerType)) {
            reader = new UsbCardReader(context);
        } else if("".equals(readerType)) {
            reader = new IccCardReader();
        } else if("audio".equals(readerType)) {
            // The audio reader gets no TextView from this constructor.
            reader = new AudioCardReader(context, null);
        } else if("serial".equals(readerType)) {
            reader = new SerialCardReader(context);
        } else if("bluetooth".equals(readerType)) {
            reader = new BluetoothCardReader(context);
        }
    }

    /**
     * 设置电源状态
     *
     * @param on    开启电源
     */
    public final int setPower(Boolean on) {
        return reader.setPower(on);
    }

    /**
     * 发送
     *
     * @param apdu  APDU
     */
    public final String transmit(String apdu) {
        return reader.transmit(apdu);
    }

    /**
     * 获取卡信息
     */
    public final Map getCardInfo(String extra, int timeout) {
        // extra and timeout are not consulted. The result is the Bluetooth reader's map, whose
        // result entry carries the connect code.
        Map cardInfo = null;

        try {
            cardInfo = ((BluetoothCardReader) reader).readCardInfo();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return cardInfo;
    }

    /**
     * 设置卡状态监听器
     */
    public final void setListener(CardStatusListener listener) {
        reader.setListener(listener);
    }

    /**
     * 重置读卡器状态
     */
    public final boolean reset() {
        return reader.reset();
    }

    /**
     * 获取终端号
     */
    public final String getSerialNumber() {
        return reader.getSerialNumber();
    }
}
