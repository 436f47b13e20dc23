/*
 * Carries a function's output: the SQL fragment to splice into a query and the values to bind to
 * its '?' placeholders, in order.
 */
package com.renletro.framework.commonquery.func;

public final class FunctionResult
{
  private String sql;
  private Object[] params;

  public final String getSql()
  {
    return this.sql;
  }

  public final void setSql(String sql) {
    this.sql = sql;
  }

  /**
   * Stores the given array itself; each built-in function passes one value for its single
   * placeholder.
   */
  public final void setParams(Object... params) {
    this.params = params;
  }

  public final Object[] getParams() {
    return this.params;
  }
}
