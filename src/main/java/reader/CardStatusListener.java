package reader;

import com.renletro.android.icardreader.factory.ICardReaderEvent;

public interface CardStatusListener {

    /**
     * 插卡状态改变时调用
     *
     * @param cardInfo  卡信息
     */
    void onCardStatusChanged(ICardReaderEvent cardInfo);

    /**
     * 打印信息
     *
     * @param printText 要打印的内容
     */
    void onPrintInfo(String printText);
}
