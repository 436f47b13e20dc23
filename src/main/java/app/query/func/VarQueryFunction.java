/*
 * Query function "var" that turns a SCOPE.NAME argument into a bound SQL parameter. It emits the
 * placeholder "?" and attaches the value that VariableFactory returns for that scope and name.
 */
package app.query.func;

import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.func.FunctionArgument;
import com.renletro.framework.commonquery.func.FunctionResult;
import com.renletro.framework.commonquery.func.QueryFunction;
import com.renletro.framework.var.VariableFactory;

/**
 * 获取指定的变量值
 *
 */
public final class VarQueryFunction implements QueryFunction {

    /**
     * 获取函数名称
     *
     * @return 函数名称
     */
    @Override
    public final String getName() {
        return "var";
    }

    /**
     * 执行函数
     *
     * @param ctx 查询上下文
     * @param args 参数
     *
     * @return 执行结果
     */
    @Override
    public final FunctionResult execute(QueryContext ctx, FunctionArgument... args) {
        if (args.length <= 0) {
            throw sneakyThrow(new Exception("必需输入变量参数，格式如：[var(SCOPE.NAME)]"));
        }
        FunctionResult result = new FunctionResult();

        result.setSql("?");

        String variableName;
        // An argument with no value, such as an unquoted identifier, is read by its name instead.
        if (args[0].getValue() == null) {
            variableName = args[0].getName();
        } else {
            variableName = (String) args[0].getValue();
        }
        // Splits at the first dot only, so "PARAM.user.id" gives scope PARAM and name user.id; a
        // name without a dot, like an empty argument list, throws an undeclared checked Exception.
        int pos = variableName.indexOf(".");
        if (pos < 0) {
            throw sneakyThrow(new Exception("请输入正确的参数，格式如：[var(SCOPE.NAME)]"));
        }
        Object param = VariableFactory.getInstance().getVariable(variableName.substring(0, pos), variableName.substring(pos + 1));
        result.setParams(param);
        return result;
    }

    /**
     * 抛出受检异常而无需在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
