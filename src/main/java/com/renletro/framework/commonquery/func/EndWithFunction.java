/*
 * Produces a " like ?" fragment whose single bound value is the first argument's value prefixed
 * with '%', so the condition matches text ending in that value; it is registered under the name
 * "endwith".
 */
package com.renletro.framework.commonquery.func;

import com.renletro.framework.commonquery.QueryContext;

public final class EndWithFunction implements QueryFunction
{
  @Override
  public final FunctionResult execute(QueryContext context, FunctionArgument... params)
  {
    try {
      // Null or empty arguments and a null value fail as checked exceptions, which rethrow lets
      // escape without a throws clause.
      if ((params == null) || (params.length <= 0)) {
        throw new Exception("[EndWith] 函数要求必需指定一个参数");
      }
      if (params[0].getValue() == null) {
        throw new Exception("参数 [" + params[0].getName() + "] 的值不能为空");
      }
      FunctionResult result = new FunctionResult();
      result.setSql(" like ?");
      Object value = params[0].getValue();
      // For a value of "abc" the bound parameter is "%abc", and a number 42 becomes "%42".
      result.setParams(new Object[] { "%" + value });
      return result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public final String getName()
  {
    return "endwith";
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
