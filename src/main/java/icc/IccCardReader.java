/*
 * Drives a contact-chip reader through the platform IccManager and converts APDUs between hex
 * strings and bytes. reset opens the manager, checks for a card, selects slot 1 and activates it.
 * transmit then exchanges raw APDUs and keeps the last raw reply in lastResponse.
 */
package icc;

import android.device.IccManager;

import reader.CardReaderDriver;
import reader.CardStatusListener;

public final class IccCardReader implements CardReaderDriver {

    private byte[] lastResponse = null;
    private IccManager iccManager = new IccManager();

    @Override
    public final int setPower(Boolean on) {
        if(on) {
            // Only a failed open is reported, as 1; powering off does nothing and returns 0.
            if(!iccManager.IccOpen()) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public final String transmit(String apduHex) {
        String responseHex = null;

        // Null or empty input skips the exchange and returns an empty string.
        if(apduHex != null && !"".equals(apduHex)) {
            apduHex = apduHex.toUpperCase();
            // Two hex characters make one byte, so an odd trailing character is dropped: "00A40"
            // becomes the two bytes 0x00 and 0xA4.
            int dataLength = apduHex.length() / 2;
            byte[] dataInfo = new byte[dataLength];

            for (int i = 0; i < dataLength; i ++) {
                String tmp = apduHex.substring(i << 1, (i << 1) + 2);
                // A non-hex character makes parseInt throw NumberFormatException, which reaches
                // the caller.
                int n = Integer.parseInt(tmp, 16);
                dataInfo[i] = (byte) (n & 0xFF);
            }

            // 交换信息
            lastResponse = iccManager.IccExapdu(dataInfo, (char) dataInfo.length);
            byte[] responseData = lastResponse;
            StringBuilder sb = new StringBuilder("");

            // An empty reply array leaves responseHex null, the same result as a null reply.
            if (responseData != null && responseData.length > 0) {
                for (int i = 0; i < responseData.length; i ++) {
                    int v = responseData[i] & 0xFF;
                    String hv = Integer.toHexString(v);

                    // Pads single-digit values, so byte 0x05 yields "05" rather than "5"; the
                    // output is lower-case.
                    if (hv.length() < 2) {
                        sb.append(0);
                    }

                    sb.append(hv);
                }

                responseHex = sb.toString();
            }

            if(lastResponse == null) {
                responseHex = null;
            }
        } else {
            responseHex = "";
        }

        return responseHex;
    }

    @Override
    public final void setListener(CardStatusListener listener) {
    }

    @Override
    public final boolean reset() {
        boolean success = false;

        // 判断连接状态
        if(iccManager.IccOpen()) {
            byte[] cardInfo = iccManager.IccFound();
            // The first byte of IccFound's result must be 1; a null result short-circuits before
            // indexing.
            if(cardInfo != null && cardInfo[0] == 1) {
                char slot = 1;
                int n = iccManager.IccSelect(slot);

                // Activation is attempted only when IccSelect does not return 1, and success means
                // IccAct returned non-null.
                if(n != 1) {
                    if(iccManager.IccAct((char) 0x05) != null) {
                        success = true;
                    }
                }
            }
        }

        return success;
    }

    @Override
    public final String getSerialNumber() {
        return null;
    }
}
