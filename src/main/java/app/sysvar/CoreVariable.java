/*
 * Supplies the logged-in user from LoginManager as a variable value, read fresh on each call.
 */
package app.sysvar;

import com.renletro.framework.core.LoginManager;
import com.renletro.framework.var.ValueSupplier;

/**
 * 当前用户变量
 *
 */
public final class CoreVariable implements ValueSupplier {

    /**
     * 获取当前值
     *
     * @return 当前用户
     */
    @Override
    public final Object get() {
        return LoginManager.getCurrentUser();
    }
}
