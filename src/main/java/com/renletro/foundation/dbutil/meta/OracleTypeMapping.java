/*
 * Maps Oracle column types for the metadata layer. toSqlType turns an Oracle type name, together
 * with its precision and scale, into a java.sql.Types code, and the constructor fills typeNames
 * with the opposite direction, from Types codes to Oracle names. The class is package-private and
 * is reached through TypeMapping.forDatabaseType(0).
 */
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
   * Every numeric Types code maps to NUMBER, so this map cannot be inverted one-to-one.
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
    int type = Types.BIGINT;

    // A null, zero or negative scale counts as an integer. NUMBER with size 9 gives BIGINT, size 8
    // gives INTEGER, and a scale of 2 gives DOUBLE. INTEGER gives BIGINT and FLOAT gives DECIMAL.
    if ("NUMBER".equalsIgnoreCase(typeName)) {
      if ((decimalDigits == null) || (decimalDigits.intValue() <= 0)) {
        if (columnSize > 8) {
          type = Types.BIGINT;
        } else {
          type = Types.INTEGER;
        }
      } else {
        type = Types.DOUBLE;
      }

    }
    else if ("INTEGER".equalsIgnoreCase(typeName))
      type = Types.BIGINT;
    else if ("FLOAT".equalsIgnoreCase(typeName))
      type = Types.DECIMAL;
    else if ("CHAR".equalsIgnoreCase(typeName))
      type = Types.CHAR;
    else if ("VARCHAR2".equalsIgnoreCase(typeName))
      type = Types.VARCHAR;
    else if ("NVARCHAR2".equalsIgnoreCase(typeName))
      type = Types.NVARCHAR;
    else if ("LONG".equalsIgnoreCase(typeName))
      type = Types.LONGVARCHAR;
    else if ("RAW".equalsIgnoreCase(typeName))
      type = Types.BINARY;
    else if ("LONGRAW".equalsIgnoreCase(typeName))
      type = Types.LONGVARBINARY;
    else if ("DATE".equalsIgnoreCase(typeName))
      type = Types.DATE;
    else if ("TIMESTAMP".equalsIgnoreCase(typeName))
      type = Types.TIMESTAMP;
    else if ("BLOB".equalsIgnoreCase(typeName))
      type = Types.BLOB;
    else if ("CLOB".equalsIgnoreCase(typeName))
      type = Types.CLOB;
    else {
      // Any name not listed, including null, gives OTHER. The initial BIGINT is replaced on every
      // path.
      type = Types.OTHER;
    }

    return type;
  }
}
