/*
 * Plain data holder for one ID card read; IDCardReader fills it from the reader's result map.
 */
package com.renletro.btrwcard.idcard;

/**
 * 身份证信息
 * 
 */
public class IDCardInfo {
    /**
     * 0 after a successful read, -1 when powering the reader on fails, otherwise the reader's own
     * result code.
     */
    public int Result;
    public String Name; // 姓名
    public String CardNo; // 身份证号
    public String Sex; // 性别
    public String SexCode; // 性别编码
    public String Address; // 地址
    public String Born; // 出生年月日
    public String IssuedAt; // 发证机关
    public String Nation; // 民族
    public String NationCode; // 民族编码
    public String EffectedDate; // 有效起始日期
    public String ExpiredDate; // 有效结束日期
    /**
     * Photo bytes, public and also reachable through getPicture/setPicture.
     */
    public byte[] mPicture;

    public byte[] getPicture() {
        return mPicture;
    }

    public void setPicture(byte[] picture) {
        mPicture = picture;
    }
}
