/*
 * Mutable holder for the reader and card connection flags passed to listener callbacks; both
 * fields are boxed Booleans that start null, so each getter returns null until its setter has run.
 */
package com.renletro.android.icardreader.factory;

public class ICardReaderEvent {
    private Boolean isReaderConnected;
    private Boolean isCardConnected;

    public void setReaderStatus(Boolean status) {
        isReaderConnected = status;
    }
    public void setCardStatus(Boolean status) {
        isCardConnected = status;
    }
    public Boolean isReaderConnected() {
        return isReaderConnected;
    }
    public Boolean isCardConnected() {
        return isCardConnected;
    }
}
