/*
 * Converts between byte arrays and uppercase hexadecimal strings, two digits per byte, in both
 * directions.
 */
package com.renletro.android.icardreader.tools;

public class ScaleMaker {
    public static String bytesToHexString(byte[] dataBuff, int inLen) {
        String result = "";
        String strTemp;
        String strHex = "";
        for (int i = 0; i < inLen; ++i) {
            // Masking with 0xff stops negative bytes from sign-extending, so -1 becomes "ff"
            // rather than "ffffffff"; a single digit is then zero-padded.
            strTemp = Integer.toHexString(dataBuff[i] & 0xff);
            if (strTemp.length() == 1) {
                strTemp = "0" + strTemp;
            }
            // Every 16 bytes the pending chunk is moved into result with no separator, so the
            // output equals plain concatenation of the first inLen bytes.
            if (i % 16 == 0 && strHex != "") {
                result += strHex;
                strHex = "";
            }
            strHex += strTemp.toUpperCase();
        }
        if (strHex != "") {
            result += strHex;
        }
        return result;
    }

    public static byte[] hexStringToBytes(String hexString) {
        byte[] ret;
        if (hexString == null || hexString.equals("")) {
            ret = null;
        } else {
            hexString = hexString.toUpperCase();
            // Null or empty input returns null; an odd trailing character is dropped, so "0A1F"
            // gives {0x0A, 0x1F} and "0A1" gives {0x0A}.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            ret = new byte[length];
            for (int i = 0; i < length; ++i) {
                int pos = i * 2;
                ret[i] = (byte) ((charToByte(hexChars[pos]) << 4) | charToByte(hexChars[pos + 1]));
            }
        }
        return ret;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
