/*
 * Always fails: execute throws a FunctionException whose message is the first argument's name, or
 * a fixed message when there are no arguments.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.framework.commonquery.QueryContext;

public final class ExceptionFunction implements QueryFunction
{
  @Override
  public final FunctionResult execute(QueryContext context, FunctionArgument... params)
    throws FunctionException
  {
    if (params.length == 0) {
      throw new FunctionException("执行查询发生错误");
    }
    // The argument's name, not its value, becomes the message, and FunctionRegistry.invoke passes
    // it on unchanged.
    throw new FunctionException(params[0].getName());
  }

  @Override
  public final String getName() {
    return "exception";
  }
}
