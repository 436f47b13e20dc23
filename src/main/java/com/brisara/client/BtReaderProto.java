/*
 * Builds framed byte packets for the reader link and turns byte arrays into text.
 * FormatDownLinkData and ReturnLinkData lay out the same frame: two 0xA5 sync bytes, a one-byte
 * serial number, a type byte, a two-byte big-endian payload length, the payload, and a trailing
 * checksum. The two builders differ only in where the serial number comes from. The string helpers
 * are independent of the framing.
 */
package com.brisara.client;

public class BtReaderProto {

    //帧序号，每次下发后递增
    public static int proto_series = 0x55;

    /**
     * 计算校验数据
     */
    private static byte checksum(byte[] data)
    {
        // XORs every byte from index 2, the serial number, to the end, so the two sync bytes are
        // left out. The array must hold at least three bytes. Callers pass the frame with its last
        // byte still zero, which leaves the result unchanged.
        byte return_value = data[2];
        for (int i = 3; i < data.length; i++) {
            return_value = (byte) (data[i]^return_value);
        }
        return return_value;
    }


    /**
     * 透传命令
     */
    public static byte[] FormatDownLinkData(byte proto_type, byte[] valid_data){
        int pos;
        byte[] handleData;

        int data_len = valid_data != null ? valid_data.length : 0;
        handleData = new byte[7 + data_len];
        pos = 0;
        //同步字符 SYNC1=0XA5, SYNC2=0XA5
        handleData[pos++] = (byte)0xa5;
        handleData[pos++] = (byte)0xa5;
        handleData[pos++] = (byte)((proto_series++)&0xff);
        handleData[pos++] = proto_type;
        handleData[pos++] = (byte)(data_len/0x100);
        handleData[pos++] = (byte)data_len;

        //如果有下发数据，放入下发数据
        if(data_len > 0){
            for (int i = 0; i < data_len; ++i) {
                handleData[pos++] = valid_data[i];
            }
        }

        // Example: type 0x10 with no payload and counter 0x55 gives A5 A5 55 10 00 00 45, where
        // 0x45 is 0x55^0x10.
        handleData[pos++] = checksum(handleData);
        return handleData;
    }

    /**
     * 回复命令
     */
    public static byte[] ReturnLinkData(byte proto_type, byte[] valid_data, int serialnum) {
        int pos;
        byte[] handleData;
            int data_len = 0;
            if (valid_data != null)
                data_len = valid_data.length;
            handleData = new byte[7 + data_len];
            pos = 0;
            handleData[pos++] = (byte) 0xa5;
            handleData[pos++] = (byte) 0xa5;
            // The caller's serial number is echoed, and proto_series is not advanced.
            handleData[pos++] = (byte) (serialnum & 0xff);
            handleData[pos++] = proto_type;
            handleData[pos++] = (byte) (data_len / 0x100);
            handleData[pos++] = (byte) data_len;
            for (int i = 0; i < data_len; ++i) {
                handleData[pos++] = valid_data[i];
            }
            handleData[pos++] = checksum(handleData);
            return handleData;
    }

    public static String bytesToHexString(byte[] src)
    {
        if (src == null || src.length <= 0) {
            return null;
        }
        int src_len = src.length;
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < src_len; i++) {
            // Masking with 0xFF keeps negative bytes positive. One-digit values get a leading
            // zero, so {0x0A, 0xFF} gives the lowercase "0aff"; null or empty input gives null.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    public static String bytesToASCString(byte[] src)
    {
        if (src == null || src.length <= 0) {
            return null;
        }
        int src_len = src.length;
        char[] chars = new char[src_len];
        for (int i = 0; i < src_len; i++) {
            // Each byte is sign-extended, so bytes of 0x80 and above become chars U+FF80 to U+FFFF
            // rather than U+0080 to U+00FF.
            chars[i] = (char)src[i];
        }
        return String.valueOf(chars);
    }
}
