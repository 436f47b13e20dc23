package reader;

public interface CardReaderDriver {

    /**
     * 设置电源状态
     *
     * @param on  开启电源
     */
    int setPower(Boolean on);

    /**
     * 发送
     *
     * @param apdu  APDU
     */
    String transmit(String apdu);

    /**
     * 获取终端号
     */
    String getSerialNumber();

    /**
     * 设置卡状态监听器
     */
    void setListener(CardStatusListener listener);

    /**
     * 重置读卡器状态
     */
    boolean reset();
}
