/*
 * Resolves a dotted variable name to a module's configuration, or to one value inside it. The name
 * is split at its first two dots into module, section and item. The module is looked up through
 * ModuleManager, and the method returns either its whole LineType config or a single section/item
 * value. A missing module, a missing config and a ModuleException all give null.
 */
package app.module.bridge;

import com.renletro.foundation.utils.LineType;
import com.renletro.framework.module.ModuleException;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.RuntimeModule;
import com.renletro.framework.var.VariableAdapter;

/**
 * 读取模块配置中指定变量名的变量值
 *
 */
public final class ModuleVariableResolver implements VariableAdapter {

    /**
     * 获取变量值
     * @param variableName 变量名，格式：模块名[.配置段名.配置项名]
     *
     * @return 变量值；未同时指定配置段名和配置项名时返回模块配置对象，模块或配置不存在时返回null
     */
    @Override
    public final Object getValue(String variableName) {
        try {
            String moduleName, segName, itemName;
            int pos = variableName.indexOf(".");
            // Only the first two dots split the name: "crm.db.url" gives module crm, section db
            // and item url, while "a.b.c.d" gives item "c.d".
            if (pos != -1) {
                moduleName = variableName.substring(0, pos);
                int pos1 = variableName.indexOf(".", pos + 1);
                if (pos1 != -1) {
                    segName = variableName.substring(pos + 1, pos1);
                    itemName = variableName.substring(pos1 + 1);
                } else {
                    segName = variableName.substring(pos + 1);
                    itemName = null;
                }
            } else {
                moduleName = variableName;
                segName = null;
                itemName = null;
            }

            RuntimeModule module = ModuleManager.getInstance().getModule(moduleName);
            LineType config = module == null ? null : module.getConfig();
            if (config == null) {
                return null;
            } else {
                // "crm.db", which has no item, returns the whole config, just as "crm" alone does,
                // rather than a single section.
                if (segName == null || itemName == null) {
                    return config;
                } else {
                    return config.getValue(segName, itemName);
                }
            }
        } catch (ModuleException ex) {
            return null;
        }
    }

    /**
     * 获取变量范围
     *
     * @return 变量范围
     */
    @Override
    public final String getScopeName() {
        return "MODULE_CONFIG";
    }

    /**
     * 是否支持嵌套
     *
     * @return 是否支持
     */
    @Override
    public final boolean supportsNestedPath() {
        return true;
    }
}
