/*
 * Android test screen that drives an ICardReader through buttons. The init button creates the
 * reader over "usb" and registers the activity as its listener, and each other button calls one
 * reader operation once that reader exists. Reader callbacks come back to the activity and are
 * shown as toasts, while the ICCID and serial number results are written into the iccid_text view.
 * Power-on and ID card reading run on new threads, and the other operations run on the UI thread.
 * The reader is closed when the activity is destroyed.
 */
package com.renletro.android.test;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renletro.android.icardreader.R;
import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;
import com.renletro.framework.core.FrameworkConfig;

import java.util.Map;

public class MyTestActivity extends Activity implements ICardReader.ICardReaderLinstener {
    // Debugging
    private static final String TAG = "BluetoothChat";
    private static final boolean D = true;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ_ID = 2;

    ICardReader reader;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytest_view);
        //init_btn
        findViewById(R.id.init_btn).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.connet_btn).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.poweron_btn).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.iccid_btn).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.poweroff_btn).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.getSN).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.writeSN).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.readid).setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.close).setOnClickListener(new BtnOnClickListener());
        // The write-serial button gets a listener above but is hidden, so its branch in onClick
        // runs only if the view is made visible again.
        findViewById(R.id.writeSN).setVisibility(View.GONE);
        TextView deviceinfo = (TextView)findViewById(R.id.device_info);
        deviceinfo.setText(android.os.Build.MODEL+"\n"+android.os.Build.VERSION.RELEASE);
    }

    /**
     * 获取读卡器信息
     */
    @Override
    public void onReaderStatusChanged(ICardReaderEvent event) {
        // Shows the reader's own connection state, not data carried by the event.
        Toast.makeText(this, "onReaderStatusChanged:" + reader.isReaderConnected(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrintInfo(String info) {
    }

    /**
     * 获取卡片状态信息
     */
    @Override
    public void onCardStatusChanged(ICardReaderEvent event) {
        // Card state here comes from the event itself.
        Toast.makeText(this, "onCardStatusChanged: " + event.isCardConnected(), Toast.LENGTH_LONG).show();
    }

    class BtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.init_btn) {
                // The iccid_text view is handed to the reader; every later button depends on this
                // instance, hence the null check that follows.
                reader = new ICardReader(MyTestActivity.this, (TextView) findViewById(R.id.iccid_text), "usb");
                reader.setICardReaderListener(MyTestActivity.this);
            } else if (reader == null) {
                // The remaining buttons need the reader created by init.
                return;
            } else if (v.getId() == R.id.connet_btn) {
                reader.readerReset();
            } else if (v.getId() == R.id.poweron_btn) {
                // Power-on is moved off the UI thread, while power-off below runs on it directly.
                new Thread() {
                    @Override
                    public void run() {
                        reader.setPowerOn(true); //上电
                    }
                }.start();
            } else if (v.getId() == R.id.iccid_btn) {
                // The three commands are sent in order on the UI thread; the responses to the
                // first two are discarded and only the third is displayed.
                reader.transmitAPDU("A0A40000023F00");
                reader.transmitAPDU("A0A40000022FE2");
                TextView text = (TextView) findViewById(R.id.iccid_text);
                String sCommand = "A0B000000A";
                text.setText(reader.transmitAPDU(sCommand));
            } else if (v.getId() == R.id.poweroff_btn) {
                reader.setPowerOn(false); //断电
            } else if (v.getId() == R.id.writeSN) {
                reader.writeSN("20150228000005110091");
            } else if (v.getId() == R.id.getSN) {
                TextView text = (TextView) findViewById(R.id.iccid_text);
                text.setText(reader.getSN());
            } else if (v.getId() == R.id.readid) {
                new Thread() {
                    @Override
                    public void run() {
                        // The host comes from the reader.server.host setting, with a built-in
                        // fallback; a null map is only logged.
                        Map<String, Object> map = reader.readIDCard(FrameworkConfig.getInstance().getSetting("reader.server.host", "192.168.100.27"), 6000);
                        if (map == null)
                            Log.d(TAG,"null");
                        else {
                            // A non-zero result code is logged as a failure; the cast unboxes, so
                            // a map without an Integer under "result" throws here.
                            int iRetCode = (Integer) map.get("result");
                            if (iRetCode == 0) {
                                String Name = (String) map.get("Name");
                                Log.d(TAG,Name);
                            }
                            else
                                Log.d(TAG,"Fail: " +  map.get("result"));
                        }
                    }
                }.start();
            } else if (v.getId() == R.id.close) {
                if (reader != null) {
                    reader.close();
                }
            } else if (v.getId() == R.id.getPower) {
                reader.getPowerStatus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closing here releases the reader when the screen goes away, even if the close button was
        // never pressed.
        if (reader != null) {
            reader.close();
        }
        super.onDestroy();
    }

    /**
     * Reads four bytes from b starting at loc as a big-endian int; for {0x00,0x00,0x01,0x02} and
     * loc 0 the result is 0x0102 = 258. loc+3 must lie inside the array.
     */
    public static int byteArrayToInt(byte[] b,int loc) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i+loc] & 0x000000FF) << shift;//往高位游
        }
        return value;
    }

}
