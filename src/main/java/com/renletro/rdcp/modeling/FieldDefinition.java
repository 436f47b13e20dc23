/*
 * A mutable bean for one modeled field. FieldListLoader fills it through a result-set bean mapper,
 * and the registry keys it by table name, ".", and code.
 */
package com.renletro.rdcp.modeling;

public class FieldDefinition {
  
  private String name;  //名称
  private String code;  //代码
  /**
   * TableCreator accepts only int, float, text, date and file here, case-insensitively; it rejects
   * any other value, including null.
   */
  private String dbType;
  private String columnName;
  private String label;
  /**
   * This must be non-null with a name before registration, because FieldListLoader builds the
   * registry key from getTable().getName().
   */
  private TableInfo table;   //所在表
  
  public final String getName() {
    return name;
  }
  public final void setTable(TableInfo table) {
    this.table = table;
  }
  public final void setName(String name) {
    this.name = name;
  }
  public final String getCode() {
    return code;
  }
  public final void setCode(String code) {
    this.code = code;
  }
  public final TableInfo getTable() {
    return table;
  }
  public final void setLabel(String label) {
    this.label = label;
  }
  public final String getLabel() {
    return label;
  }
  public final void setColumnName(String columnName) {
    this.columnName = columnName;
  }
  public final String getColumnName() {
    return columnName;
  }
  public final void setDbType(String dbType) {
    this.dbType = dbType;
  }
  public final String getDbType() {
    return dbType;
  }

}
