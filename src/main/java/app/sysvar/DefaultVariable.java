/*
 * Supplies the current system code from ContextHolder, read fresh on each get call.
 */
package app.sysvar;

import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.var.ValueSupplier;

/**
 * 当前系统代号变量
 *
 */
public final class DefaultVariable implements ValueSupplier {

    /**
     * 获取当前值
     *
     * @return 当前系统代码
     */
    @Override
    public final Object get() {
        return ContextHolder.getSystemCode();
    }
}
