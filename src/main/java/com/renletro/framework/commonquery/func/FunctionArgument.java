/*
 * Holds one function argument's name, value and alias; the functions read the value and put the
 * name into error messages.
 */
package com.renletro.framework.commonquery.func;

public final class FunctionArgument
{
  private String name;

  private Object value;

  private String alias;

  public final String getName()
  {
    return this.name;
  }

  public final void setValue(Object value) {
    this.value = value;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final Object getValue() {
    return this.value;
  }

  public final void setAlias(String alias) {
    this.alias = alias;
  }

  public final String getAlias() {
    return this.alias;
  }
}
