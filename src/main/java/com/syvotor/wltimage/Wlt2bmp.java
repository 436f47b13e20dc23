/*
 * Loads native library wlt2bmp at class load; picUnpack passes both arrays to native unpack and
 * returns its int.
 */
package com.syvotor.wltimage;

public class Wlt2bmp {
    private static final String TAG = "Wlt2bmp";

    static {
        System.loadLibrary("wlt2bmp");
    }
    public static int picUnpack(byte[] wlt, byte[] bmp){
        return unpack(wlt, bmp);
    }
    private static native int unpack(byte[] wlt, byte[] bmp);
}
