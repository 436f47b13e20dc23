/*
 * FreeMarker method that reads a variable named SCOPE.NAME from VariableFactory. It splits the
 * first argument at its first dot and ignores any later arguments.
 */
package app.template;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.var.VariableFactory;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 获取指定变量的值
 *
 */
public final class VarTemplateMethod implements TemplateMethodModelEx {

    /**
     * 获取指定变量
     *
     * @param list 参数列表，第一个参数为变量名（格式：范围.名称）
     *
     * @return 变量值
     */
    @Override
    public final Object exec(List list) throws TemplateModelException {
        if (list.size() <= 0) {
            throw new TemplateModelException("必需提供参数，如 ${var(\"PARAM.userName\")}");
        }
        String variableName = StringUtil.asString(list.get(0));
        // "PARAM.user.name" gives scope PARAM and name user.name, while a name without a dot fails
        // the template call.
        int pos = variableName.indexOf(".");
        if (pos < 0) {
            throw new TemplateModelException("请提供正确的参数，如 ${var(\"PARAM.userName\")}");
        }
        return VariableFactory.getInstance().getVariable(variableName.substring(0, pos), variableName.substring(pos + 1));
    }
}
