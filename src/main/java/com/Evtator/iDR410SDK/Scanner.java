/*
 * Wraps a native fingerprint-scanner library; most methods forward to a private native method and
 * return its status unchanged. RTN_ImgData2BMP converts raw image data into a fixed-size BMP
 * buffer and decodes it into FPInfo.photo. RTN_Match replaces a zero status with the four-byte
 * little-endian result written by the native call.
 */
package com.Evtator.iDR410SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Scanner {
    static {
        // The library is loaded once, at class initialization. If it is missing, that
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("scanner-jni");
    }
    /**
     * FPInfo is a non-static inner class, so it is created through an instance, as in scanner.new
     * FPInfo().
     */
    public class FPInfo
    {
        public Bitmap photo;
    }
    public int RTN_OpenDevice() { 
        return OpenDevice();
    }
    public int RTN_CloseDevice() { 
        return CloseDevice();
    }
    public int RTN_VerifyPassword(byte []pPass) { 
        return VerifyPassword(pPass);
    }
    public int RTN_GetImage() {
        return GetImage();
    }
    public int RTN_UpImage(byte []pImage) {
        return UpImage(pImage);
    }
    public int RTN_ImgData2BMP(byte []pImage, FPInfo pFPInfo) {
        int ret;
        byte []pBmp = new byte [149504];
        ret = ImgData2BMP(pImage, pBmp);
        // The bitmap is decoded whatever the conversion returned. If the buffer is not a decodable
        // image, photo becomes null, and the native status is still returned.
        pFPInfo.photo = BitmapFactory.decodeByteArray(pBmp, 0, pBmp.length);
        return ret;
    }
    public int RTN_GenChar(int BufferID) {
        return GenChar(BufferID);
    }
    public int RTN_UpChar(int BufferID, byte []pCharData, int iLenOfData) {
        return UpChar(BufferID, pCharData, iLenOfData);
    }
    public int RTN_DownChar(int BufferID, byte []pCharData, int iLenOfData) {
        return DownChar(BufferID, pCharData, iLenOfData);
    }
    public int RTN_Match() {
        int ret;
        byte [] pbuf = new byte[4];
        ret = Match(pbuf);
        // On zero, the result bytes replace the status. For example, 2C 01 00 00 gives 300. A
        // nonzero status is returned as is.
        if (ret == 0) {
            ByteBuffer wrapper = ByteBuffer.wrap(pbuf);
            wrapper.order(ByteOrder.LITTLE_ENDIAN);
            ret = wrapper.getInt();
        }
        return ret;
    }
    public int RTN_ImgData2ISO(byte []pImage, byte []pIso) {
        return ImgData2ISO(pImage, pIso);
    }
    
    /**
     * The private natives bind to the library loaded above. Only the wrappers in this class call
     * them.
     */
    private native int OpenDevice();
    private native int CloseDevice();
    private native int VerifyPassword(byte []pPass);
    private native int GetImage();
    private native int UpImage(byte []pImageBuff);
    private native int ImgData2BMP(byte []pImageBuff, byte []pBmpBuff);
    private native int GenChar(int BufferID);
    private native int UpChar(int BufferID, byte []pCharBuff, int iLenOfBuff);
    private native int DownChar(int BufferID, byte []pCharBuff, int iLenOfBuff);
    private native int Match(byte []pResult4);
    private native int ImgData2ISO(byte []pImageBuff, byte []pIsoBuff);
}
