package R;

import com.renletro.foundation.utils.LineType;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.idcardreader.util.Logger;

import java.io.File;

/**
 * 读取服务配置信息
 *
 */
public final class ServiceConfig {
    private static final LineType config = new LineType(false);

    static {
        try {
            config.load(new File("service.ini"));
        } catch (Exception ex) {
            Logger.error("", ex);
        }
    }

    /**
     * 获取指定标识的配置信息，如不存在，则返回指定的默认值
     *
     * @param section 配置段名
     * @param option 配置项名
     * @param defaultValue 默认值
     *
     * @return 返回从service.ini中读取的值，如不存在没有定义，则返回传入的defaultValue
     */
    public static Boolean getBoolean(String section, String option, boolean defaultValue) {
        Boolean value = StringUtil.toBoolean(getString(section, option, ""));
        return (value != null) ? value : defaultValue;
    }

    /**
     * 获取指定标识的配置信息，如不存在，则返回指定的默认值
     *
     * @param section 配置段名
     * @param option 配置项名
     * @param defaultValue 默认值
     *
     * @return 返回从service.ini中读取的值，如不存在没有定义，则返回传入的defaultValue
     */
    public static Integer getInt(String section, String option, int defaultValue) {
        Integer value = StringUtil.toInteger(getString(section, option, ""));
        return (value != null) ? value : defaultValue;
    }

    /**
     * 获取指定标识的配置信息，如不存在，则返回指定的默认值
     *
     * @param section 配置段名
     * @param option 配置项名
     * @param defaultValue 默认值
     *
     * @return 返回从service.ini中读取的值，如不存在没有定义，则返回传入的defaultValue
     */
    public static String getString(String section, String option, String defaultValue) {
        return config.getString(section, option, defaultValue);
    }
}
