/*
 * Adapts a SwipeHandler-based audio-jack reader to CardReaderDriver and issues IC commands through
 * a Settings object built on that handler. Powering on goes through reset, which sends an IC reset
 * and notifies the listener with the same ICardReaderEvent whatever the outcome. transmit splits
 * the hex APDU into spaced byte pairs before sending and trims fixed-length framing from the
 * reply. Messages go to logcat and, when a listener is set, to its onPrintInfo.
 */
package symevan;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.symevan.Settings;
import com.symevan.SwipeHandler;

import reader.CardReaderDriver;
import com.renletro.android.icardreader.factory.ICardReaderEvent;
import reader.CardStatusListener;

public final class AudioCardReader implements CardReaderDriver {

    private SwipeHandler handler;
    private Settings settings;

    /**
     * Created once and reused for every status notification.
     */
    private ICardReaderEvent cardInfo;
    private CardStatusListener listener;

    // 显示信息用的文本框
    TextView display;

    /**
     * 构造方法
     *
     * @param applicationContext            Activity
     * @param textViewToShowInformation     TextView
     */
    public AudioCardReader(Activity applicationContext, TextView textViewToShowInformation) {
        // 创建界面显示用的 Handler（不保存引用）
        new DisplayHandler(this);
        this.display    = textViewToShowInformation;
        this.handler    = new SwipeHandler(applicationContext);

        this.handler.setHighSpeed(true);
        this.handler.setMode(2);

        this.settings   = new Settings(handler);
        this.cardInfo   = new ICardReaderEvent();

        this.handler.addSwipeListener(new CardSwipeListener(this));
    }

    /**
     * 打印信息
     */
    private void printInfo(String message) {
        Log.i("", message);
        if(listener != null) {
            listener.onPrintInfo(message);
        }
    }

    /**
     * 设置电源状态
     *
     * @param on    开启电源
     */
    @Override
    public final int setPower(Boolean on) {
        // Both on branches end in reset; after a fresh powerOn the code first waits one second. A
        // failed reset returns 1, otherwise 0.
        if(on) {
            if (handler.isPowerOn()) {
                printInfo("");
                if (!reset()) {
                    return 1;
                }
            } else {
                handler.powerOn();

                printInfo("");
                try {
                    Thread.sleep(1000);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (!reset()) {
                    return 1;
                }
            }
        } else {
            // Powering off acts only when the handler reports power on; either way the method
            // returns 0.
            if (handler.isPowerOn()) {
                handler.powerOff();
                printInfo("");
            } else {
                printInfo("");
            }
        }

        return 0;
    }

    /**
     * 发送
     *
     * @param apdu  APDU
     */
    @Override
    public final String transmit(String apdu) {
        String apduToSend = "";
        // Each odd index emits the preceding pair plus a space, so "00A4" becomes "00 A4 " and is
        // trimmed before sending; an odd trailing character is dropped.
        for(int i = 0; i < apdu.length(); i ++) {
            if(i % 2 == 1) {
                apduToSend += apdu.substring(i - 1, i + 1) + " ";
            }
        }
        printInfo("" + apduToSend);

        String d = settings.getDataWithAPDU(apduToSend.trim());
        String r = "";

        if(d != null) {
            d = d.replace(" ", "");
            // Drops the first 2 and the last 16 characters of the space-free reply, so a
            // 22-character reply keeps characters 2 to 5. A reply shorter than 18 characters makes
            // substring throw, and a null reply returns "".
            r = d.substring(2, d.length() - 16);
        }

        return r;
    }

    /**
     * 设置卡状态监听器
     */
    @Override
    public final void setListener(CardStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 重置读卡器状态
     */
    @Override
    public final boolean reset() {
        boolean reset = false;

        try {
            String atr = settings.icReset();
            printInfo("" + atr);

            // A null ATR or one starting with 6F or 6A counts as failure; the non-short-circuit |
            // evaluates both startsWith calls.
            if(atr == null || atr.startsWith("6F") | atr.startsWith("6A")) {
                if(listener != null) listener.onCardStatusChanged(cardInfo);
            } else {
                reset = true;
                if(listener != null) listener.onCardStatusChanged(cardInfo);
            }
        } catch(Exception exception) {
            // An exception is reported to the listener the same way as a failed reset.
            if(listener != null) listener.onCardStatusChanged(cardInfo);
            exception.printStackTrace();
            reset = false;
        }

        return reset;
    }

    /**
     * 获取终端号
     */
    @Override
    public final String getSerialNumber() {
        String sn = settings.getSN();

        if(sn != null) {
            // Keeps the first 20 characters (0x14) after spaces are removed, and a shorter serial
            // makes substring throw; a null serial becomes an empty string.
            sn = (sn.replace(" ", "")).substring(0, 0x14);
        } else {
            sn = "";
        }

        return sn;
    }
}
