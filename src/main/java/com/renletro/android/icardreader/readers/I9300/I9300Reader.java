/*
 * Drives a card through the platform IccManager. readerReset opens the slot, checks for a card,
 * selects it and activates it; transmitAPDU then sends hex-encoded commands and returns the reply
 * as lowercase hex. The serial number, version, connection and power-state queries return fixed
 * values.
 */
package com.renletro.android.icardreader.readers.I9300;

import android.device.IccManager;

import com.renletro.android.icardreader.factory.ICardReader;

public class I9300Reader implements ICardReader.ICardController {
    private IccManager mIccManager ;
    /**
     * Holds the raw reply of the last transmitAPDU call.
     */
    private byte[] retr = null;
    private ICardReader.ICardReaderLinstener listener;

    public I9300Reader() {
        mIccManager = new IccManager();
    }

    @Override
    public String transmitAPDU(String apduString) {
        if (apduString == null || "".equals(apduString)) {
            return "";
        }
        String result = null;
        apduString = apduString.toUpperCase();
        // The length is half the character count, so an odd trailing character is dropped; for
        // example "00A40" gives len 2 and sends 00 A4.
        int len = apduString.length() / 2;
        char[] ch = apduString.toCharArray();
        byte[] apduBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair is parsed in base 16, so "A4" becomes 164 and casts to byte -92; a non-hex
            // pair throws NumberFormatException out to the caller.
            apduBytes[i] = (byte) (Integer.parseInt(apduString.substring(0 + i * 2, 2 + i * 2), 16) & 0xFF );
        }
        // The byte count is passed as a char, which is an unsigned 16-bit value.
        retr = mIccManager.IccExapdu(apduBytes,(char)len);
        result = bytesToHexString(retr);
        // A null reply gives null, while empty input returned an empty string above; an empty
        // reply array also yields null through bytesToHexString.
        if(retr == null){
            result = null;
        }
        return result;
    }

    @Override
    public int setPowerOn(Boolean isPowerOn) {
        // Power-off does nothing and reports 0. Only power-on opens the IccManager, returning 0
        // when IccOpen succeeds and 1 otherwise.
        if(!isPowerOn) return 0;
        boolean ret = mIccManager.IccOpen();
        return ret? 0 : 1;
    }

    @Override
    public Boolean isPowerOn() {
        return null;
    }

    @Override
    public void setICardReaderListener(ICardReader.ICardReaderLinstener app) {
        this.listener = app;
    }

    @Override
    public void close() {
        mIccManager.IccClose();
    }

    @Override
    public int getPowerStatus() {
        return 1;
    }

    @Override
    public boolean readerReset() {
        boolean result = false;
        boolean ret = mIccManager.IccOpen();
        if(ret){
            byte[] retb = mIccManager.IccFound(); // 获取卡片状态
            if(retb != null && retb[0] == 1){   // 如果有卡
                int status = mIccManager.IccSelect((char)1);   // 来选择接触式卡还是非接式卡
                // Any select status other than 1 lets activation go ahead, and a non-null ATR is
                // the only path that returns true.
                if(status != 1){
                    byte[] atr = mIccManager.IccAct((char)5);  // 激活卡片
                    if(atr != null){
                        result = true;
                    }
                }
            }
        }
        return result;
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
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Writes each byte as two lowercase hex digits and pads values below 16 with a zero, so {0x90,
     * 0x00} gives "9000"; null or empty input returns null.
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
