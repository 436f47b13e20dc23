/*
 * Connects to a USB smart-card reader through the com.alcormicro.smartcard Reader over Android's
 * UsbManager. The constructor registers a permission receiver, finds the first attached device
 * with matching vendor and product IDs, and requests permission for it. Once permission is
 * granted, the receiver calls readerReset, which connects and notifies the listener. setPowerOn
 * then powers the card through SCardControl, and transmitAPDU exchanges hex-encoded commands.
 * close unregisters the receiver that the constructor registered.
 */
package com.renletro.android.icardreader.readers.alcor;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.TextView;

import com.alcormicro.smartcard.Reader;
import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;
import com.renletro.android.icardreader.tools.ScaleMaker;

import java.util.Iterator;
import java.util.Map;

public class MicroUSBReader implements ICardReader.ICardController {
    private static final String LOG_TAG = "MicroUSBReader";
    private Reader reader;
    private ICardReader.ICardReaderLinstener listener;
    TextView readerStatusTV;

    private UsbDevice readerDevice;//默认设备，也可以遍历查找到的设备，找到USB设备
    /**
     * Static, so it is shared by all instances and replaced by each constructor call.
     */
    private static Map<String,UsbDevice> deviceList;
    private boolean isConnect = false;
    private boolean isPowerOn = false;
    private String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Runs on the main thread when the permission dialog is answered. Only a granted permission
     * with a non-null device triggers readerReset, which connects to the readerDevice field rather
     * than to the device in the intent.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // The "device" and "permission" keys are the values of UsbManager.EXTRA_DEVICE
                    // and EXTRA_PERMISSION_GRANTED.
                    UsbDevice device = intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        if (device != null) {
                            Log.d(LOG_TAG, "permission accept for device " + device);
                            readerReset();
                        }
                    } else {
                        Log.d(LOG_TAG, "permission denied for device " + device);
                    }
                }
            }
        }
    };

    ICardReaderEvent event;
    private Activity mApp;
    public MicroUSBReader(Activity app, TextView readerStatusTV) {
        mApp = app;

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        // Registered before the permission request below so that the answer is received; close
        // must unregister it.
        app.registerReceiver(mUsbReceiver, filter);

        event = new ICardReaderEvent();

        final UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        reader = new Reader(usbManager);
        deviceList = usbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> iter = deviceList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, UsbDevice> entry = iter.next();
            String key = entry.getKey();
            // If no device matches, readerDevice is left as the last device iterated, or null when
            // none is attached, and no permission is requested.
            readerDevice = entry.getValue();
            Log.d(LOG_TAG, "KEY==================" + key);
            // Only the first device with vendor ID 1423 and one of these three product IDs is
            // chosen, and the break stops the scan there.
            if(readerDevice.getVendorId() == 1423
                    && (readerDevice.getProductId() == 38176
                    || readerDevice.getProductId() == 38208
                    || readerDevice.getProductId() == 38240)) {
                PendingIntent mPermissionIntent;
                // The broadcast comes back with ACTION_USB_PERMISSION and is handled by
                // mUsbReceiver.
                mPermissionIntent = PendingIntent.getBroadcast(app, 0, new Intent(ACTION_USB_PERMISSION), 0);
                usbManager.requestPermission(readerDevice, mPermissionIntent);
                break;
            }
        }
    }

    @Override
    public String transmitAPDU(String apduString) {
        String result = "";
        try {
            byte[] sendBuffer = ScaleMaker.hexStringToBytes(apduString);
            // Replies are capped at 300 bytes. receiveLength goes in as the buffer size, and after
            // the call its value is used as the reply length, so only that many bytes are turned
            // into hex.
            byte[] receiveBuffer = new byte[300];
            int[] receiveLength = new int[1];
            receiveLength[0] = 300;

            long ret = reader.SCardTransmit(sendBuffer, sendBuffer.length, receiveBuffer, receiveLength);
            // The result is built only when ret is zero. Any exception, such as from a null
            // apduString, returns "".
            if(ret == 0) {
                result = ScaleMaker.bytesToHexString(receiveBuffer, receiveLength[0]);
                Log.d(LOG_TAG, "Result: " + result);
            }
        } catch (Exception e) {
            // 出错时返回空串
            result = "";
        }
        return result;
    }

    @Override
    public int setPowerOn(Boolean isPowerOn) {
        int result; // 0为成功，1为失败
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        if(isPowerOn) {
            byte[] pbOpen = new byte[64];
            int[] pcbOpen = new int[1];
            // Control code 1 is used for power-on and 2 for power-off; the 64-byte output buffer
            // is never read, so no ATR is returned.
            long res = reader.SCardControl(1, null, 0,
                    pbOpen, pcbOpen);
            Log.i(LOG_TAG, (listener != null) + "");
            if(res == 0) {
                // The listener hears of a card change only on success. The same event object is
                // reused, so its reader flag still holds the last readerReset result.
                if(listener != null) {
                    event.setCardStatus(true);
                    listener.onCardStatusChanged(event);
                }
                Log.d(LOG_TAG, "PowerOn Succesfully!"); // 不返回ATR
                this.isPowerOn = true;
                result = 0;
            } else {
                result = 1;
            }
        } else {
            byte[] pbClose = new byte[64];
            int[] pcbClose = new int[1];
            long res = reader.SCardControl(2, null, 0,
                    pbClose, pcbClose);
            Log.i(LOG_TAG, (listener != null) + "");
            if(res == 0) {
                if(listener != null) {
                    event.setCardStatus(false);
                    listener.onCardStatusChanged(event);
                }
                Log.d(LOG_TAG, "PowerOff Succesfully!");
                this.isPowerOn = false;
                result = 0;
            } else {
                result = 1;
            }
        }
        return result;
    }

    @Override
    public Boolean isPowerOn() {
        return isPowerOn;
    }

    @Override
    public void setICardReaderListener(ICardReader.ICardReaderLinstener app) {
        this.listener = app;
    }

    @Override
    public void close() {
        // Clearing mApp makes a second close do nothing instead of unregistering twice, which
        // would throw IllegalArgumentException.
        if (mApp != null) {
            mApp.unregisterReceiver(mUsbReceiver);
            mApp = null;
        }

    }

    @Override
    public int getPowerStatus() {
        // A fixed value that ignores the power state kept in isPowerOn.
        return 12;
    }

    @Override
    public boolean readerReset() {
        try {
            // Connects to whatever readerDevice the constructor left, which may be null or a
            // non-matching device. An exception from SCardConnect returns false, skips the
            // listener and leaves isConnect unchanged.
            isConnect = reader.SCardConnect(readerDevice);
            if(listener != null) {
                event.setReaderStatus(isConnect);
                listener.onReaderStatusChanged(event);
            }
            if(isConnect){
                Log.d(LOG_TAG,"Connect Succesfully!");
            }else{
                Log.d(LOG_TAG,"Connect fail!");// 连接失败
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "conect==========================\n" + e.toString());
            return false;
        }
        return isConnect;
    }

    @Override
    public void writeSN(String sn) {

    }

    @Override
    public String getSN() {
        return null;
    }

    @Override
    public boolean isReaderConnected() {
        // Returns false whatever readerReset has stored in isConnect.
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }
}
