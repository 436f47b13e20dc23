/*
 * Abstract base declaring the core reader operations; unlike ICardController, its setPowerOn
 * returns nothing, and the serial number, connection and version calls are not declared.
 */
package com.renletro.android.icardreader.factory;

public abstract class Reader {
    abstract public String transmitAPDU(String apduString);
    abstract public void setPowerOn(Boolean isPowerOn);
    abstract public Boolean isPowerOn();
    abstract public void setICardReaderListener(ICardReader.ICardReaderLinstener app);
    /**
     * 返回状态码
     */
    abstract public int getPowerStatus();
    abstract public boolean readerReset();
    abstract public void close();
}
