/*
 * Wraps one concrete card reader, chosen by a string key, and forwards each call to it. The
 * constructor picks the reader once, and every method after it delegates to that single
 * ICardController, so callers use the same API whatever the hardware. readIDCard is the one call
 * that needs a particular reader, the Bluetooth one. The nested interfaces set what a reader must
 * implement and the callbacks it can raise to a listener.
 */
package com.renletro.android.icardreader.factory;

import android.app.Activity;
import android.widget.TextView;

import com.renletro.android.icardreader.readers.I9300.I9300Reader;
import com.renletro.android.icardreader.readers.huahui.BluetoothReader;
import com.renletro.android.icardreader.readers.symevan.AudioReader;
import com.renletro.android.icardreader.readers.symevan.MicroUSBReader;
import com.renletro.android.icardreader.readers.serialport.SerialPortReader;

import java.util.Map;

public class ICardReader {
    /**
     * Set only by the constructor. It stays null when params matches none of the five keys, so the
     * delegating methods below need one of those keys.
     */
    private ICardController reader;
    private AudioReader readerAudio;
    private I9300Reader readerI9300;
    private String params;

    public ICardReader(Activity app, TextView readerStatusTV, String params) {
        this.params = params;
        // Each key is compared with equals called on the constant, so matching is case-sensitive
        // and a null params falls through every branch without throwing.
        if("usb".equals(params)) {
            reader = new MicroUSBReader(app, readerStatusTV);
        } else if("I9300".equals(params)) {
            reader = new I9300Reader();
        } else if("audio".equals(params)) {
            reader = new AudioReader(app, readerStatusTV);
        } else if("serial".equals(params)) {
            reader = new SerialPortReader(app);
        } else if("bluetooth".equals(params)) {
            reader = new BluetoothReader(app, readerStatusTV);
        }
    }
    ////////////////////////////////////通用接口//////////////////////////////////////////////
    public String transmitAPDU(String apduString) {
        // The wrapper adds no checks of its own; parsing and error handling of the hex string are
        // left to the chosen reader.
        return reader.transmitAPDU(apduString);
    }
    /**
     * 模块上电指令
     * @param isPowerOn true为模块上电，false为模块下电
     * @return 由具体读卡器返回的结果码
     */
    public int setPowerOn(Boolean isPowerOn) {
        // The Boolean is passed on boxed; I9300Reader and the alcor MicroUSBReader unbox it, so a
        // null argument throws there.
        return reader.setPowerOn(isPowerOn);
    }
    /**
     * 取模块上电状态
     * @return 上电返回true
     *         下电返回false
     */
    public Boolean isPowerOn() {
        return reader.isPowerOn();
    }
    public void setICardReaderListener(ICardReaderLinstener app) {
        reader.setICardReaderListener(app);
    }

    public int getPowerStatus() {
        return reader.getPowerStatus();
    }
    public void close() {
        reader.close();
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    public boolean readerReset() {
        return reader.readerReset();
    }
    ////////////////////////////////////华辉蓝牙接口//////////////////////////////////////////////
        public void writeSN(String sn) {
            reader.writeSN(sn);
        }
        public String getSN() {
            return reader.getSN();
        }
        public boolean isReaderConnected() {
            return reader.isReaderConnected();
        }
        public String getVersion() {
            return reader.getVersion();
        }
    public Map<String, Object> readIDCard(String addr, int port) {
        Map<String, Object> map = null;
        try {
            // The cast succeeds only when the constructor took the bluetooth branch; for any other
            // reader the ClassCastException is caught below.
            map = ((BluetoothReader)reader).readIDCard(addr, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result means either that the reader is not a BluetoothReader or that readIDCard
        // threw.
        return map;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 读卡器控制器接口
     */
    public interface ICardController {
        String transmitAPDU(String apduString);
        /**
         * Returns a result code; I9300Reader and the alcor MicroUSBReader use 0 for success and 1
         * for failure.
         */
        int setPowerOn(Boolean isPowerOn);
        Boolean isPowerOn();
        void setICardReaderListener(ICardReaderLinstener app);
        /**
         * The meaning depends on the implementation: I9300Reader always returns 1 and the alcor
         * MicroUSBReader always returns 12.
         */
        int getPowerStatus();
        void close();
        ///////////////////////////////////扩展接口/////////////////////////////////
        boolean readerReset();
        void writeSN(String sn);
        String getSN();
        boolean isReaderConnected();
        String getVersion();
        ////////////////////////////////////////////////////////////////////////
    }
    /**
     * 读卡器事件监听接口
     */
    public interface ICardReaderLinstener {
        /**
         * 读卡器状态发生变化事件
         * @param event
         */
        void onReaderStatusChanged(ICardReaderEvent event);
        /**
         * 卡片状态发生变化事件
         * @param event
         */
        void onCardStatusChanged(ICardReaderEvent event);

        void onPrintInfo(String info);
    }
}
