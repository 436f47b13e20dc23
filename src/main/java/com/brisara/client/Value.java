/*
 * Holds shared constants: protocol and link command codes as bytes, message identifiers as ints,
 * and the device type. DEVICE_TYPE is final and fixed at TYPE_UNICOM.
 */
package com.brisara.client;

public class Value {

    //通信协议类型
    public static final byte UNICOM_PROTO_READ_IDCARD   = 0x04;
    public static final byte UNICOM_PROTO_DEVICE_CHECK  = 0x01;

    //下联协议代码
    public static final byte DL_PROTO_DEVICE_CHECK      = 0x10;
    /**
     * The download codes are 0x10 plus 0x51 to 0x59, with 0x52 left out; each value appears only
     * once.
     */
    public static final byte DL_PROTO_UPGRADE_FRAME     = 0x51;
    public static final byte DL_PROTO_READ_IDCARD       = 0x53;
    public static final byte DL_PROTO_MODIFY_DESKEY     = 0x54;
    public static final byte DL_PROTO_MODIFY_MAJOR_ID   = 0x55;
    public static final byte DL_PROTO_MODIFY_MINOR_ID   = 0x56;
    public static final byte DL_PROTO_GET_MAJOR_ID      = 0x57;
    public static final byte DL_PROTO_GET_RANDOM        = 0x58;
    public static final byte DL_PROTO_READ_IDCARD_ENCRYPT = 0x59;

    public static final byte UL_PROTO_IDCARD_UPLOAD    = 0x30;



    public static final int MESSAGE_CONNECT_BT = 1;     //连接蓝牙
    public static final  int MESSAGE_STATE_CHANGE = 2;  //读卡器状态切换
    public static final  int MESSAGE_IDCARD_DATA = 3;   //身份证数据

    //设备类型
    public static final int TYPE_TELECOM = 1;
    public static final int TYPE_UNICOM = 2;
    //当前使用的设备类型
    public static final int DEVICE_TYPE = Value.TYPE_UNICOM;

}
