/*
 * Holds a table's name, which forms the prefix of field keys in FieldRegistry.
 */
package com.renletro.rdcp.modeling;

/*
 * RDC中表示一个数据表
 * */
public final class TableInfo {
  
  private String name;

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

}
