/*
 * Supplies a new StringUtil.newValue result on every get call.
 */
package app.sysvar;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.var.ValueSupplier;

public final class UtilVariable implements ValueSupplier {

    /**
     * 获取当前值
     *
     * @return 由StringUtil生成的值
     */
    @Override
    public final Object get() {
        return StringUtil.newValue();
    }
}
