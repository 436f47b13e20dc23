package com.renletro.foundation.dbutil.meta;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Oracle的JDBC类型映射关系定义。
 */
final class OracleTypeMapping extends TypeMapping
{
  /**
   * Keyed by java.sql.Types code. Several codes map to "NUMBER", so the map cannot be inverted.
   */
  private Map typeNames = new HashMap();

  public OracleTypeMapping() {
    this.typeNames.put(Types.CHAR, "CHAR");
    this.typeNames.put(Types.VARCHAR, "VARCHAR2");
    this.typeNames.put(Types.NVARCHAR, "NVARCHAR2");
    this.typeNames.put(Types.LONGVARCHAR, "LONG");
    this.typeNames.put(Types.NUMERIC, "NUMBER");
    this.typeNames.put(Types.DECIMAL, "NUMBER");
    this.typeNames.put(Types.BIT, "NUMBER");
    this.typeNames.put(Types.TINYINT, "NUMBER");
    this.typeNames.put(Types.SMALLINT, "NUMBER");
    this.typeNames.put(Types.INTEGER, "NUMBER");
    this.typeNames.put(Types.BIGINT, "NUMBER");
    this.typeNames.put(Types.REAL, "NUMBER");
    this.typeNames.put(Types.FLOAT, "NUMBER");
    this.typeNames.put(Types.DOUBLE, "NUMBER");
    this.typeNames.put(Types.BINARY, "RAW");
    this.typeNames.put(Types.VARBINARY, "RAW");
    this.typeNames.put(Types.LONGVARBINARY, "LONGRAW");
    this.typeNames.put(Types.DATE, "DATE");
    this.typeNames.put(Types.TIME, "DATE");
    this.typeNames.put(Types.TIMESTAMP, "TIMESTAMP");
    this.typeNames.put(Types.BLOB, "BLOB");
    this.typeNames.put(Types.CLOB, "CLOB");
  }

  @Override
  public final int toSqlType(String typeName, int columnSize, Integer decimalDigits)
  {
    int type = -5;

    if ("NUMBER".equalsIgnoreCase(typeName)) {
      // A null or non-positive scale counts as a whole number. For example, NUMBER(16,0) gives
      // BIGINT and NUMBER(8) gives INTEGER, because only a size above 8 becomes BIGINT.
      // NUMBER(10,2) gives DOUBLE.
      if ((decimalDigits == null) || (decimalDigits.intValue() <= 0)) {
        if (columnSize > 8) {
          type = -5;
        } else {
          type = 4;
        }
      } else {
        type = 8;
      }

    }
    else if ("INTEGER".equalsIgnoreCase(typeName))
      type = -5;
    else if ("FLOAT".equalsIgnoreCase(typeName))
      type = 3;
    else if ("CHAR".equalsIgnoreCase(typeName))
      type = 1;
    else if ("VARCHAR2".equalsIgnoreCase(typeName))
      type = 12;
    else if ("NVARCHAR2".equalsIgnoreCase(typeName))
      type = -9;
    else if ("LONG".equalsIgnoreCase(typeName))
      type = -1;
    else if ("RAW".equalsIgnoreCase(typeName))
      type = -2;
    else if ("LONGRAW".equalsIgnoreCase(typeName))
      type = -4;
    else if ("DATE".equalsIgnoreCase(typeName))
      type = 91;
    else if ("TIMESTAMP".equalsIgnoreCase(typeName))
      type = 93;
    else if ("BLOB".equalsIgnoreCase(typeName))
      type = 2004;
    else if ("CLOB".equalsIgnoreCase(typeName))
      type = 2005;
    else {
      // Names not listed fall back to OTHER.
      type = 1111;
    }

    return type;
  }
}
