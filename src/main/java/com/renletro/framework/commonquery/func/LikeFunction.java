/*
 * Produces a " like ?" fragment that matches text containing the first argument's value anywhere,
 * by wrapping the value in '%' on both sides. An optional second argument of UPPER or LOWER, in
 * any case, wraps the placeholder in that SQL function.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;

public final class LikeFunction implements QueryFunction
{
  @Override
  public final FunctionResult execute(QueryContext context, FunctionArgument... params)
  {
    try {
      if ((params == null) || (params.length <= 0)) {
        throw new Exception("[Like] 函数要求必需指定一个参数");
      }
      if (params[0].getValue() == null) {
        throw new Exception("参数 [" + params[0].getName() + "] 的值不能为空");
      }
      FunctionResult result = new FunctionResult();
      // The second value's text is compared ignoring case, and any value other than upper or lower
      // selects the plain form; for example ("ab", "lower") gives " like LOWER(?)" with the bound
      // value "%ab%".
      if ((params.length > 1) && ("UPPER".equalsIgnoreCase(StringUtil.valueOf(params[1].getValue()))))
        result.setSql(" like UPPER(?)");
      else if ((params.length > 1) && ("LOWER".equalsIgnoreCase(StringUtil.valueOf(params[1].getValue()))))
        result.setSql(" like LOWER(?)");
      else {
        result.setSql(" like ?");
      }
      Object value = params[0].getValue();
      // Only the bound value gets the wildcards and the UPPER or LOWER call; the column side is
      // left to the caller.
      result.setParams(new Object[] { "%" + value + "%" });
      return result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public final String getName()
  {
    return "like";
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
