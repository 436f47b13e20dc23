/*
 * Wraps a native card-reader library behind Java methods, most of which pass their arguments
 * straight through and return the native status code unchanged. Some methods do work on the Java
 * side: formatting the SAM identifier, decoding the fixed-layout UTF-16LE identity record and its
 * photo into IDCardInfo, splitting extra address records into MoreAddrInfo, and range-checking
 * sector, block, key-group and mode arguments before the Type A calls. SDT_OpenPort looks up the
 * reader by a fixed name and SDT_ClosePort releases it. The two decoding helpers are static and
 * work only on byte arrays. Most Type B reads here treat status 0x90 as success, while card search
 * expects 0x9f.
 */
package com.Evtator.iDR410SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Reader {
    static {
        // The library is loaded once, when the class is initialized and before any native method
        // below can run. If it cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("reader-jni");
    }
    /**
     * These holder classes are non-static inner classes, so callers must create them through an
     * instance, as in reader.new SAMIDInfo().
     */
    public class SAMIDInfo
    {
        public String SAMID;
    }
    /**
     * RTN_DecodeBaseMsg fills the text fields and RTN_ReadBaseMsg adds the photo. The birthday, ID
     * and date fields keep the raw characters from the card without trimming.
     */
    public class IDCardInfo
    {
        public String name;
        public String gender;
        public String nation;
        public String birthday;
        public String address;
        public String id;
        public String agency;
        public String expireStart;
        public String expireEnd;
        public Bitmap photo;
    }
    /**
     * RTN_ReadNewAppMsg fills these in order. Any field at or past the count it returns keeps its
     * previous value.
     */
    public class MoreAddrInfo
    {
        public String addr0;
        public String addr1;
        public String addr2;
        public String addr3;
    }
    
    private static final int mPhotoHeight = 126;
    private static final int mPhotoWidth = 102;
    /**
     * Bytes per stored photo row. With the 126-row height, this sizes the pixel area of the output
     * buffer in RTN_DecodeWlt.
     */
    private static final int mPhotoWidthBytes = 308;
    /**
     * RTN_DecodeBaseMsg picks one of these two strings from the card's one-character gender code.
     */
    private static final String female = "女";
    private static final String male = "男";
    /**
     * Passed to the native lookup in SDT_OpenPort.
     */
    private static final String mStrReaderName = "Evtator Card Reader 00 00";
    /**
     * Indexed by the decoded nation code minus one, so code 1 selects the first entry. The table
     * has 101 entries, so valid codes run from 1 to 101.
     */
    private static final String mStrNationList[] = {
        "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
        "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳",
        "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
        "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米",
        "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
        "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺", "其他", "其他", "其他", "其他",
        "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他",
        "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他",
        "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他",
        "其他", "其他", "其他", "其他", "其他", "芒人", "摩梭人", "革家人", "穿青人", "入籍",
        "其他族",
    };

    public int SDT_OpenPort() { 
        return FindAndOpenReader(mStrReaderName);
    }
    public int SDT_ClosePort() { 
        return CloseReader();
    }
    public int SDT_GetSAMStatus() {
        return TypeBGetSAMStatus();
    }
    public int SDT_GetSAMID(byte []pMSG) {
        return TypeBGetSAMID(pMSG);
    }
    public int SDT_GetSAMIDToStr(SAMIDInfo pSAMInfo) {
        // Sixteen bytes, read below as two 2-byte fields followed by three 4-byte fields.
        byte []pMSG = new byte [0x10];
        int ret = TypeBGetSAMID(pMSG);
        // SAMID is set only when the status is 0x90. For any other status it is left unchanged,
        // and the status is still returned.
        if (ret == 0x90) {
            ByteBuffer wrapper = ByteBuffer.wrap(pMSG);
            wrapper.order(ByteOrder.LITTLE_ENDIAN);
            short []sbuf = new short [2];
            int []ibuf = new int [3];
            long []lbuf = new long [3];
            sbuf[0] = wrapper.getShort();
            sbuf[1] = wrapper.getShort();
            ibuf[0] = wrapper.getInt();
            ibuf[1] = wrapper.getInt();
            ibuf[2] = wrapper.getInt();
            // Java ints are signed, so adding 2^32 recovers the unsigned value. For example, bytes
            // FF FF FF FF read as -1 and become 4294967295.
            lbuf[0] = ibuf[0];
            if (lbuf[0] < 0) lbuf[0] += 0x100000000L;
            lbuf[1] = ibuf[1];
            if (lbuf[1] < 0) lbuf[1] += 0x100000000L;
            lbuf[2] = ibuf[2];
            if (lbuf[2] < 0) lbuf[2] += 0x100000000L;
            // The shorts are not converted to unsigned values. For example, shorts 5 and 1 with
            // ints 123, 45 and 678 give "05.01-00000123-0000000045-0000000678".
            pSAMInfo.SAMID = String.format("%02d.%02d-%08d-%010d-%010d", sbuf[0], sbuf[1], lbuf[0], lbuf[1], lbuf[2]);
        }
        return ret;
    }
    public int SDT_StartFindIDCard(byte []pMSG) {
        return TypeBFindCard(pMSG);
    }
    public int SDT_SelectIDCard(byte []pMSG) {
        return TypeBSelectCard(pMSG);
    }
    public int SDT_ReadIINSNDN(byte []pMSG) {
        return TypeBReadCardNo(pMSG);
    }
    public int SDT_ReadBaseMsg(byte []pMSG) {
        return TypeBReadBaseMsg(pMSG);
    }
    public int SDT_ReadBaseFPMsg(byte []pMSG) {
        return TypeBReadBaseFPMsg(pMSG);
    }
    public int SDT_ReadNewAppMsg(byte []pMSG) {
        return TypeBReadNewAppMsg(pMSG);
    }

    public int RTN_SetSAMPower(int power) {
        return TypeBSetSAMPower(power);
    }
    public int RTN_Authenticate() {
        // One 8-byte buffer serves both calls, so the select step overwrites whatever the find
        // step wrote.
        byte []pMSG = new byte [8];
        int ret = TypeBFindCard(pMSG);
        // Returns -1 if the find step fails, -2 if the select step fails, and 0 only when both
        // report their expected status.
        if (ret != 0x9f) return -1;
        ret = TypeBSelectCard(pMSG);
        return (ret != 0x90) ? -2 : 0;
    }
    /**
     * Reads fields at fixed offsets: name 30 bytes, gender 2, nation 4, birthday 16, address 70,
     * ID 36, agency 30, start date 16, end date 16. That is 220 bytes in all, so pMSG needs at
     * least that many bytes or the String constructor throws IndexOutOfBoundsException.
     */
    public static void RTN_DecodeBaseMsg(byte []pMSG, IDCardInfo pCardInfo) {
        String strBuffer;
        int i, iNation, iOffset = 0x00;
        /* Name */
        try {
            // 30 bytes of UTF-16LE give 15 characters.
            strBuffer = new String(pMSG, iOffset, 30, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer(strBuffer);
        // Removes trailing spaces from index 14 backwards and stops at the first non-space
        // character. Index 0 is never removed, so an all-space name keeps one space, while "AB"
        // followed by 13 spaces becomes "AB".
        if (sb.length() >= 15) {
            for (i = 14; i > 0; i--) {
                if (sb.charAt(i) == ' ') sb.deleteCharAt(i);
                else break;
            }
        }
        pCardInfo.name = sb.toString();
        iOffset += 30;
        /* Gender */
        try {
            strBuffer = new String(pMSG, iOffset, 2, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        // Only the character '1' selects the male string. Any other character selects the female
        // string.
        if (strBuffer.charAt(0) == '1') {
            pCardInfo.gender = new String(male);
        } else {
            pCardInfo.gender = new String(female);
        }
        iOffset += 2;
        /* Nation */
        try {
            strBuffer = new String(pMSG, iOffset, 4, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        // The two characters are parsed as a decimal number. For example, "01" gives 1, which
        // selects the first table entry.
        iNation = Integer.parseInt(strBuffer);
        // Codes outside 1 to length fall back to the generic entry instead of indexing out of
        // range.
        if (iNation >= 1 && iNation <= mStrNationList.length) {
            pCardInfo.nation = new String(mStrNationList[iNation - 1]);
        } else {
            pCardInfo.nation = new String("其他");
        }
        iOffset += 4;
        /* Birthday */
        try {
            // 16 bytes give 8 characters, which are stored as read.
            strBuffer = new String(pMSG, iOffset, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        pCardInfo.birthday = new String(strBuffer);
        iOffset += 16;
        /* Address */
        try {
            strBuffer = new String(pMSG, iOffset, 70, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        sb = new StringBuffer(strBuffer);
        // 70 bytes give 35 characters, trimmed from index 34 the same way as the name.
        if (sb.length() >= 35) {
            for (i = 34; i > 0; i--) {
                if (sb.charAt(i) == ' ') sb.deleteCharAt(i);
                else break;
            }
        }
        pCardInfo.address = sb.toString();
        iOffset += 70;
        /* ID Code */
        try {
            // 36 bytes give 18 characters, which are kept as read.
            strBuffer = new String(pMSG, iOffset, 36, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        pCardInfo.id = new String(strBuffer);
        iOffset += 36;
        /* Agency */
        try {
            strBuffer = new String(pMSG, iOffset, 30, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        sb = new StringBuffer(strBuffer);
        // The agency is 15 characters, trimmed exactly like the name.
        if (sb.length() >= 15) {
            for (i = 14; i > 0; i--) {
                if (sb.charAt(i) == ' ') sb.deleteCharAt(i);
                else break;
            }
        }
        pCardInfo.agency = sb.toString();
        iOffset += 30;
        /* Start Date */
        try {
            strBuffer = new String(pMSG, iOffset, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        pCardInfo.expireStart = new String(strBuffer);
        iOffset += 16;
        /* End Date */
        try {
            // The last field ends at offset 220.
            strBuffer = new String(pMSG, iOffset, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            strBuffer = new String("");
            e.printStackTrace();
        }
        pCardInfo.expireEnd = new String(strBuffer);
    }
    public static Bitmap RTN_DecodeWlt(byte []pWlt) {
        int ret;
        // 14 + 40 + 308 × 126 = 38,862 bytes: the sizes of a BMP file header and info header,
        // followed by the pixel rows.
        byte []pBmp = new byte [14+40+mPhotoWidthBytes*mPhotoHeight];
        ret = dewlt(pWlt, pBmp);
        Bitmap photo = null;
        // A negative result from dewlt returns null. BitmapFactory.decodeByteArray also returns
        // null when the bytes are not a decodable image.
        if (ret >=0) {
            photo = BitmapFactory.decodeByteArray(pBmp, 0, pBmp.length);
        }
        return photo;
    }
    public  int RTN_ReadBaseMsg(IDCardInfo pCardInfo) {
        int ret;
        int iMLen, iPLen;
        // 1300 bytes: a 4-byte length header, then the text block, then the photo block.
        byte []pMsg = new byte [1300];
        ret = TypeBReadBaseMsg(pMsg);
        if (ret != 0x90) return -1;
        ByteBuffer wrapper = ByteBuffer.wrap(pMsg);
        wrapper.order(ByteOrder.BIG_ENDIAN);
        // Both lengths are big-endian. Masking with 0xffff keeps values of 0x8000 and above
        // positive.
        iMLen = wrapper.getShort() & 0xffff;
        iPLen = wrapper.getShort() & 0xffff;
        // After the header, 1296 bytes remain. For example, text 256 plus photo 1024 = 1280
        // passes, but 800 + 600 = 1400 returns -1 before any array is allocated.
        if (iMLen + iPLen > wrapper.remaining()) return -1;
        byte []bufM = new byte[iMLen];
        byte []bufP = new byte[iPLen];
        wrapper.get(bufM, 0, iMLen);
        wrapper.get(bufP, 0, iPLen);
        // The text is decoded before the photo, and the photo bytes are the ones that directly
        // follow the text.
        RTN_DecodeBaseMsg(bufM, pCardInfo);
        pCardInfo.photo = RTN_DecodeWlt(bufP);
        return 0;
    }
    public int RTN_ReadNewAppMsg(MoreAddrInfo pAddrInfo) {
        int ret, i, dlen, num;
        String strBuffer;
        // 4 + 0x46 × 4 = 284 bytes. That holds room for up to four 70-byte address records after a
        // 2-byte length.
        byte []pMsg = new byte [0x4+0x46*4];
        ret = TypeBReadNewAppMsg(pMsg);
        // Both 0x90 and 0x91 count as success here.
        if (ret != 0x90 && ret != 0x91) return -1;
        // little-endian unsigned length of the address data
        dlen = (pMsg[0] & 0xff) + (pMsg[1] & 0xff)*256;
        // (284 - 2) / 70 = 4 caps the count even when the length field claims more. For example,
        // dlen 140 gives 2 records, and dlen 1000 still gives 4.
        num = Math.min(dlen / 70, (pMsg.length - 2) / 70);
        for (i = 0; i < num; i++) {
            try {
                // Record i starts right after the 2-byte length, at byte 2 + 70i, and holds 35
                // characters.
                strBuffer = new String(pMsg, i*70+2, 70, "UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                strBuffer = new String("");
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer(strBuffer);
            if (sb.length() >= 35) {
                for (int j = 34; j > 0; j--) {
                    if (sb.charAt(j) == ' ') sb.deleteCharAt(j);
                    else break;
                }
            }
            // num is at most 4, so the four cases cover every index the loop can reach.
            switch(i) {
            case 0:
                pAddrInfo.addr0 = sb.toString();
                break;
            case 1:
                pAddrInfo.addr1 = sb.toString();
                break;
            case 2:
                pAddrInfo.addr2 = sb.toString();
                break;
            case 3:
                pAddrInfo.addr3 = sb.toString();
                break;
            }
        }
        // Returns the number of records decoded (0 to 4), or -1 on a failing status.
        return num;
    }

    public int RTN_TypeASearch(byte []pATR) {
        return TypeASearch(pATR);
    }
    public int RTN_TypeAReadCID(byte []pCID) {
        return TypeAReadCID(pCID);
    }
    public int RTN_TypeACpuActive(byte []pATR) {
        return TypeACpuActive(pATR);
    }
    public int RTN_TypeACpuDeactive() {
        return TypeACpuDeactive();
    }
    public int RTN_TypeACpuAPDU(byte []pAPDU, int APDULen, byte []pRes, int ResLen) {
        return TypeACpuAPDU(pAPDU, APDULen, pRes, ResLen);
    }
    public int RTN_TypeAReadBlockEncy(byte Sector, byte Block, byte KeyGrp, byte []pKEY, byte []pData) {
        // Sectors 0 to 15 and blocks 0 to 3 are accepted. Anything larger returns -11 without
        // calling the native code.
        if (Sector > 15 || Block > 3) return -11;
        // Only key group 0x60 or 0x61 is accepted; any other value returns -12.
        if (KeyGrp != 0x60 && KeyGrp != 0x61) return -12;
        return TypeAReadBlockEncy(Sector, Block, KeyGrp, pKEY, pData);
    }
    public int RTN_TypeAWriteBlockEncy(byte Sector, byte Block, byte KeyGrp, byte []pKEY, byte []pData) {
        if (Sector > 15 || Block > 3) return -11;
        if (KeyGrp != 0x60 && KeyGrp != 0x61) return -12;
        return TypeAWriteBlockEncy(Sector, Block, KeyGrp, pKEY, pData);
    }
    public int RTN_TypeAAuth(byte Sector, byte Block, byte KeyGrp, byte []pKEY) {
        if (Sector > 15 || Block > 3) return -11;
        if (KeyGrp != 0x60 && KeyGrp != 0x61) return -12;
        return TypeAAuth(Sector, Block, KeyGrp, pKEY);
    }
    public int RTN_TypeAReadBlock(byte Sector, byte Block, byte []pData) {
        if (Sector > 15 || Block > 3) return -11;
        return TypeAReadBlock(Sector, Block, pData);
    }
    public int RTN_TypeAWriteBlock(byte Sector, byte Block, byte []pData) {
        if (Sector > 15 || Block > 3) return -11;
        return TypeAWriteBlock(Sector, Block, pData);
    }
    public int RTN_TypeAReadValue(byte Sector, byte Block, byte []pData) {
        if (Sector > 15 || Block > 3) return -11;
        return TypeAReadValue(Sector, Block, pData);
    }
    public int RTN_TypeAWriteValue(byte Sector, byte Block, byte []pData) {
        if (Sector > 15 || Block > 3) return -11;
        return TypeAWriteValue(Sector, Block, pData);
    }
    public int RTN_TypeAChangeValue(byte Sector, byte Block, byte Mode, byte []pData) {
        if (Sector > 15 || Block > 3) return -11;
        // The casts are needed because Java bytes are signed. Compared against the int 0xc0 (192),
        // a byte could never match.
        if (Mode != (byte)0xc0 && Mode != (byte)0xc1) return -12;
        return TypeAChangeValue(Sector, Block, Mode, pData);
    }
    public int RTN_TypeATransferResume(byte Sector, byte Block, byte Mode) {
        if (Sector > 15 || Block > 3) return -11;
        if (Mode != (byte)0xc0 && Mode != (byte)0xc1) return -12;
        return TypeATransferResume(Sector, Block, Mode);
    }
    public int RTN_TypeAWriteControl(byte Sector, byte Block, byte []pKA, byte []pKB, byte []pAC) {
        if (Sector > 15 || Block > 3) return -11;
        // Packs KeyA into bytes 0 to 5, KeyB into bytes 6 to 11, and the access bits into bytes 12
        // to 15. arraycopy throws if pKA or pKB has fewer than 6 bytes, or pAC fewer than 4.
        byte pInput[] = new byte[16];
        System.arraycopy(pKA,0,pInput,0,6);
        System.arraycopy(pKB,0,pInput,6,6);
        System.arraycopy(pAC,0,pInput,12,4);
        return TypeAWriteControl(Sector, Block, pInput);
    }
    
    /**
     * These three are static, so they can be called without a Reader instance or an open port.
     */
    public static int RTN_UsbHost0(byte mode) { 
        return UsbHost0(mode);
    }
    public static int RTN_BackLight(byte mode) { 
        return BackLight(mode);
    }
    public static int RTN_UsbSerial(byte mode) { 
        return UsbSerial(mode);
    }
    public int RTN_SerialOpenPort() { 
        return SerialOpenPort();
    }
    public int RTN_SerialClosePort() { 
        return SerialClosePort();
    }
    public int RTN_SerialClearPort() { 
        return SerialClearPort();
    }
    public int RTN_SerialReadData(byte []pData, int size) { 
        return SerialReadData(pData, size);
    }
    public int RTN_SerialWriteData(byte []pData, int size) { 
        return SerialWriteData(pData, size);
    }

    /**
     * All natives are private, so the public wrappers above are their only entry points. They bind
     * to the library loaded in the static block.
     */
    private native int TypeBGetSAMStatus();
    private native int TypeBGetSAMID(byte []pSAMID2);
    private native int TypeBFindCard(byte []pFirstATQA2);
    private native int TypeBSelectCard(byte []pIINSNDN2);
    private native int TypeBReadCardNo(byte []pTypeBIDType2);
    private native int TypeBReadBaseMsg(byte []p1300Data);
    private native int TypeBReadBaseFPMsg(byte []p2000Data);
    private native int TypeBReadNewAppMsg(byte []p284Data);
    private native int TypeBSetSAMPower(int PowerFlag);
    private static native int dewlt(byte []pIn, byte []pOut);
    private static native int UsbHost0(byte USB);    
    private static native int BackLight(byte state);    
    private static native int UsbSerial(byte mode);
    private native int FindAndOpenReader(String rName);
    private native int CloseReader();
    private native int SerialOpenPort(); 
    private native int SerialClosePort(); 
    private native int SerialClearPort(); 
    private native int SerialReadData(byte []pData, int size); 
    private native int SerialWriteData(byte []pData, int size); 
    private native int TypeASearch(byte []pATR);
    private native int TypeAReadCID(byte []pCID);
    private native int TypeACpuActive(byte []pATR);
    private native int TypeACpuDeactive();
    private native int TypeACpuAPDU(byte []pAPDU, int APDULen, byte []pRes, int ResLen);
    private native int TypeAReadBlockEncy(byte Sector, byte Block, byte KeyGrp, byte []pKEY, byte []pData);
    private native int TypeAWriteBlockEncy(byte Sector, byte Block, byte KeyGrp, byte []pKEY, byte []pData);
    private native int TypeAAuth(byte Sector, byte Block, byte KeyGrp, byte []pKEY);
    private native int TypeAReadBlock(byte Sector, byte Block, byte []pData);
    private native int TypeAWriteBlock(byte Sector, byte Block, byte []pData);
    private native int TypeAReadValue(byte Sector, byte Block, byte []pData);
    private native int TypeAWriteValue(byte Sector, byte Block, byte []pData);
    private native int TypeAChangeValue(byte Sector, byte Block, byte Mode, byte []pData);
    private native int TypeATransferResume(byte Sector, byte Block, byte Mode);
    private native int TypeAWriteControl(byte Sector, byte Block, byte []pData16); // KeyA[6], KeyB[6], AC[4]
}
