/*
 * Contract for named SQL-fragment generators: getName is the key FunctionRegistry uses, and
 * execute turns arguments into a FunctionResult.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.framework.commonquery.QueryContext;

public abstract interface QueryFunction
{
  public abstract FunctionResult execute(QueryContext context, FunctionArgument... args)
    throws FunctionException;

  public abstract String getName();
}
