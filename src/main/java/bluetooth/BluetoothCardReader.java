/*
 * Bridges a Bluetooth-attached reader, reached through ReaderDriver, to the CardReaderDriver
 * interface and collects identity-card fields into a map. The constructor builds the driver only
 * when the device reports a default Bluetooth adapter, so every later method may find a null
 * client. readCardInfo replaces the shared cardInfo map and then calls connect. The onCardInfo and
 * onRawData callbacks, which this object receives as the driver's callback, write into whichever
 * map is current, so anything they deliver after the replacement ends up in the returned map.
 * transmit and reset convert between hex strings and bytes through Label.
 */
package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.widget.Toast;

import codegen.Label;
import com.renletro.framework.core.FrameworkConfig;

import app.reader.ReaderCallback;
import app.reader.ReaderConfig;
import app.reader.ReaderContext;
import app.reader.ReaderDriver;
import app.reader.ReaderStatusListener;
import app.reader.ServerAddress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import reader.CardReaderDriver;
import reader.CardStatusListener;

public final class BluetoothCardReader implements ReaderCallback, ReaderContext, ReaderStatusListener, CardReaderDriver {

    /**
     * Null when no Bluetooth adapter exists; each method either checks for that case or catches
     * the exception it causes.
     */
    private ReaderDriver client;
    private BluetoothAdapter adapter;

    /**
     * Keyed by display names such as Name and CardNo. readCardInfo replaces it wholesale, so a
     * caller holding an earlier map keeps the old instance.
     */
    private Map cardInfo = new HashMap();

    /**
     * 构造方法
     *
     * @param context   上下文参数
     */
    public BluetoothCardReader(Activity context) {
        this.client = null;
        this.adapter = null;

        // 判断设备是否支持蓝牙
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the user sees a toast and client stays null, which the other methods
        // report as a failure code, false or null.
        if (adapter == null) {
            Toast.makeText(context, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        } else {
            ReaderConfig config = new ReaderConfig();
            config.setServer(new ServerAddress().setAlias("").setHost(FrameworkConfig.getInstance().getSetting("reader.server.host", "")).setPort(6000));
            config.setAuthEnabled(true);    //是否启用用户认证服务,如果启用，需要传入认证参数
            // This object is passed as each of the first three arguments because it implements the
            // callback, context and status-listener interfaces the driver takes.
            client = new ReaderDriver(this, this, this,
                    config.setServerHost("")
                            .setAccount("test01")
                            .setPassword(""));
        }
    }

    /**
     * 设置电源状态
     *
     * @param on    开启电源
     */
    @Override
    public final int setPower(Boolean on) {
        if(on) {
            // A missing client counts as a failed open (-1), and any negative open result is
            // mapped to -3 instead of throwing.
            int openResult = client == null ? -1 : client.open();
            Log.d("DEBUG", "openReader: " + openResult);
            if (openResult < 0)
                return -3;
        } else if (client != null) {
            // Closing is skipped when no client exists; the off path always returns 0.
            client.close();
        }

        return 0;
    }

    /**
     * 发送
     *
     * @param apdu  APDU
     */
    @Override
    public final String transmit(String apdu) {
        String responseHex = null;
        byte[] response = null;
        byte[] bytes = Label.hexToBytes(apdu);

        // Returns null when there is no client, when the driver yields no response, and when an
        // IOException is thrown.
        if (client == null) return responseHex;
        try {
            response = client.transmit(bytes);
            if (response == null) return responseHex;
            System.out.println("resopnseLength: " + response.length);
            responseHex = Label.toHexString(response, response.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseHex;
    }

    @Override
    public final void onCardInfo(Map info) {

        Log.i("DEBUG", (String) info.get("ID_NAME"));
        Log.i("DEBUG", (String) info.get("ID_NUMBER"));
        Log.i("DEBUG", (String) info.get("ID_GENDER_NAME"));
        Log.i("DEBUG", (String) info.get("ID_NATION_NAME"));
        Log.i("DEBUG", (String) info.get("ID_ADDRESS"));
        Log.i("DEBUG", (String) info.get("ID_VALID_FROM") + " -- " + (String) info.get("ID_VALID_TO"));
        Log.i("DEBUG", (String) info.get("ID_ASSIGN_ORG"));
        Log.i("DEBUG", (String) info.get("ID_BIRTHDAY"));

        // Copies the driver's ID_ keys into the names that readCardInfo's callers read; a missing
        // key simply stores a null value in the HashMap.
        cardInfo.put("Name", info.get("ID_NAME"));
        cardInfo.put("Sex", info.get("ID_GENDER_NAME"));
        cardInfo.put("SexCode", info.get("ID_GENDER_CODE"));
        cardInfo.put("Nation", info.get("ID_NATION_NAME"));
        cardInfo.put("NationCode", info.get("ID_NATION_CODE"));
        cardInfo.put("Born", info.get("ID_BIRTHDAY"));
        cardInfo.put("Address", info.get("ID_ADDRESS"));
        cardInfo.put("CardNo", info.get("ID_NUMBER"));
        cardInfo.put("IssuedAt", info.get("ID_ASSIGN_ORG"));
        cardInfo.put("EffectedDate", info.get("ID_VALID_FROM"));
        cardInfo.put("ExpiredDate", info.get("ID_VALID_TO"));
    }

    @Override
    public final void setListener(CardStatusListener listener) {
    }

    @Override
    public final void onRawData(byte[] image) {
        // The image bytes go under Picture in the same current map as the text fields.
        cardInfo.put("Picture", image);
    }

    /**
     * 重置读卡器状态
     */
    @Override
    public final boolean reset() {
        byte[] atr = null;

        // Success requires a client and a non-null ATR from powerOnSim; a null ATR or an
        // IOException yields false.
        if (client == null) return false;
        try {
            atr = client.powerOnSim();
            if(atr == null) return false;
            System.out.println("readerReset: " + Label.toHexString(atr, atr.length));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取终端号
     */
    @Override
    public final String getSerialNumber() {
        String serial = null;

        try {
            // Any exception, including one from a null client, is printed and leaves the result
            // null; the bytes are decoded with the platform default charset.
            serial = new String(client.getSerialNumber());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return serial;
    }

    public final Map readCardInfo() {
        int result = 0;
        // A fresh map is created before connect so that fields from a previous read do not carry
        // over into this one.
        cardInfo = new HashMap();
        try {
            result = client.connect();
            Log.i("DEBUG", "result: " + result);
        } catch (Exception exception) {
            exception.printStackTrace();
            result = -1;
        }
        // result holds connect's return value, or -1 when connect threw, and is stored alongside
        // any card fields.
        cardInfo.put("result", result);

        return cardInfo;
    }
}
