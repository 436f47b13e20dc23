/*
 * Checked exception whose message FunctionRegistry.invoke rethrows as it is instead of wrapping it
 * in a "failed" message.
 */
package com.renletro.framework.commonquery.func;

public final class FunctionException extends Exception
{
  public FunctionException(String message)
  {
    super(message);
  }
}
