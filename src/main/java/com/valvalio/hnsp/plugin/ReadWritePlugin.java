/*
 * Drives a Bluetooth read/write activity for the page. "READWRITE" starts it in read mode and
 * returns the "iccid" it reports. "WRITE" takes imsiid, mscid, num and iccid from the arguments,
 * passes them as extras in write mode and returns the "success" string. onActivityResult uses the
 * request code to tell the two results apart and answers the callback stored by the last execute.
 * getBackStr is a separate Bluetooth headset check.
 */
package com.valvalio.hnsp.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ReadWritePlugin extends CordovaPlugin {
    /**
     * Replaced by every READWRITE or WRITE call, so only the newest request's callback receives
     * the activity result.
     */
    private CallbackContext callbackContext;

    /**
     * Distinct request codes let onActivityResult tell which mode the activity ran in.
     */
    private final static int READ_INFO = 0x01;
    private final static int WRITE_INFO = 0x02;
    /**
     * Write parameters from the latest WRITE call; they are passed to the activity as intent
     * extras.
     */
    private String imsiid = "";
    private String mscid = "";
    private String num = "";
    private String iccid = "";
    public static ReadWritePlugin lastInstance = null;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // True for READWRITE and for a non-empty WRITE; false for an empty WRITE argument list or
        // any other action, which Cordova treats as unhandled.
        boolean result = true;

        if (action.equals("READWRITE")) {
            Log.d("收到Action:", action);
            this.callbackContext = callbackContext;
            try {
                Intent intent = new Intent().setClass(cordova.getActivity(),
                        Class.forName("com.valvalio.hnsp.acitivty.BluetoothReadWriteActivity"));
                // isRead=true is the read-mode flag given to the activity.
                intent.putExtra("isRead", true);
                cordova.startActivityForResult(this, intent, READ_INFO);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (action.equals("WRITE")) {
            Log.d("收到Action:", action);
            this.callbackContext = callbackContext;
            // An empty array is refused here. A non-empty one still needs four string entries,
            // because the assignments below throw JSONException for a missing index.
            if (0 == args.length()) {
                result = false;
            } else {
                // Logging has its own catch, so a short array fails at the assignments below
                // rather than here.
                try {
                    Log.d("message4:", args.getString(0));
                    Log.d("message3:", args.getString(1));
                    Log.d("message1:", args.getString(3) + "123");
                    Log.d("message2:", args.getString(2));
                    Log.d("message1:", args.getString(3) + "123");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Index order: 0 imsiid, 1 mscid, 2 num, 3 iccid.
                imsiid = args.getString(0);
                mscid = args.getString(1);
                num = args.getString(2);
                iccid = args.getString(3);
                try {

                    Intent intent = new Intent().setClass(cordova.getActivity(),
                            Class.forName("com.valvalio.hnsp.acitivty.BluetoothReadWriteActivity"));
                    intent.putExtra("isRead", false);
                    intent.putExtra("iccid", iccid);
                    intent.putExtra("imsiid", imsiid);
                    intent.putExtra("mscid", mscid);
                    intent.putExtra("num", num);
                    cordova.startActivityForResult(this, intent, WRITE_INFO);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes by request code. Within each code, any result other than RESULT_OK becomes an
        // error reply, and unknown codes are ignored.
        switch (requestCode) {


            case READ_INFO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The read result is the "iccid" extra; echo turns a null or empty value
                        // into an error reply.
                        Bundle bundle = intent.getExtras();
                        String iccidInfo = bundle.getString("iccid");
                        Log.i("OcrPlugin onActivityResult", iccidInfo);
                        echo(iccidInfo, callbackContext);
                        break;

                    default:
                        callbackContext.error("Cancelled or returned no result.");
                        break;
                }
                break;
            case WRITE_INFO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Bundle bundle = intent.getExtras();
                        // The write result comes from the "success" extra and goes through echo
                        // the same way.
                        String write = bundle.getString("success");
                        Log.i("OcrPlugin onActivityResult", write);
                        echo(write, callbackContext);
                        break;

                    default:
                        callbackContext.error("Cancelled or returned no result.");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Headset proxy that the listener in getBackStr fills and clears; it stays null until the
     * profile service connects.
     */
    BluetoothHeadset mBluetoothHeadset;

    /**
     * Requests the HEADSET profile proxy, which the listener delivers later. A call made before it
     * arrives returns only whether the request was accepted. Once the proxy is set, the call
     * returns whether audio is connected to the first connected device, or requests the proxy
     * again when no device is connected.
     */
    public boolean getBackStr() {
        boolean success;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    mBluetoothHeadset = (BluetoothHeadset) proxy;
                }
            }

            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    mBluetoothHeadset = null;
                }
            }
        };
        if (mBluetoothHeadset == null) {
            return mBluetoothAdapter.getProfileProxy(this.cordova.getActivity(), mProfileListener, BluetoothProfile.HEADSET);
        }
        List<BluetoothDevice> devices = mBluetoothHeadset
                .getConnectedDevices();
        Iterator<BluetoothDevice> iterator = devices.iterator();
        if (iterator.hasNext()) {
            BluetoothDevice dev = iterator.next();
            success = mBluetoothHeadset.isAudioConnected(dev);
        } else {
            success = mBluetoothAdapter.getProfileProxy(this.cordova.getActivity(), mProfileListener, BluetoothProfile.HEADSET);
        }
        return success;
    }

}
