/*
 * Maps SQL Server column types for the metadata layer. toSqlType turns a type name, together with
 * its size and scale, into a java.sql.Types code, and the constructor fills typeNames with the
 * opposite direction, from Types codes to type names. Name matching is case-insensitive.
 */
package com.renletro.foundation.dbutil.meta;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * MS SQL Server的JDBC类型映射关系定义。
 */
public final class MsSqlTypeMapping extends TypeMapping {
    /**
     * The keys are Types codes autoboxed to Integer.
     */
    private Map typeNames = new HashMap();

    public MsSqlTypeMapping() {
        typeNames.put(Types.CHAR, "char");
        typeNames.put(Types.VARCHAR, "varchar");
        typeNames.put(Types.NVARCHAR, "nvarchar");
        typeNames.put(Types.LONGVARCHAR, "text");
        typeNames.put(Types.NUMERIC, "numeric");
        typeNames.put(Types.DECIMAL, "decimal");
        typeNames.put(Types.BIT, "bit");
        typeNames.put(Types.TINYINT, "tinyint");
        typeNames.put(Types.SMALLINT, "smallint");
        typeNames.put(Types.INTEGER, "int");
        typeNames.put(Types.BIGINT, "bigint");
        typeNames.put(Types.REAL, "real");
        typeNames.put(Types.FLOAT, "float");
        // DOUBLE is written as money, while toSqlType maps both money and numeric with a scale
        // back to DOUBLE.
        typeNames.put(Types.DOUBLE, "money");

        typeNames.put(Types.BINARY, "binary");
        typeNames.put(Types.VARBINARY, "varbinary");
        // Two codes share a name here, and CLOB and LONGVARCHAR both give text, so this map cannot
        // be inverted one-to-one.
        typeNames.put(Types.LONGVARBINARY, "varbinary");

        typeNames.put(Types.DATE, "smalldate");
        typeNames.put(Types.TIME, "datetime");

        typeNames.put(Types.TIMESTAMP, "timestamp");
        typeNames.put(Types.BLOB, "image");
        typeNames.put(Types.CLOB, "text");
    }

    @Override
    public final int toSqlType(String typeName, int columnSize, Integer decimalDigits) {
        // NUMERIC无小数位时，precision大于8报告为BIGINT类型，否则为INTEGER类型；有小数位时为DOUBLE类型
        int type = Types.BIGINT;

        // A null or zero scale counts as no fraction. numeric with size 9 gives BIGINT, size 8
        // gives INTEGER, and a scale of 2 gives DOUBLE whatever the size.
        if ("numeric".equalsIgnoreCase(typeName)) {
            if ((decimalDigits != null) && (decimalDigits.intValue() > 0)) {
                type = Types.DOUBLE;
            } else if (columnSize > 8) {
                type = Types.BIGINT;
            } else {
                type = Types.INTEGER;
            }
        } else if ("int".equalsIgnoreCase(typeName)) {
            type = Types.INTEGER;
        } else if ("float".equalsIgnoreCase(typeName)) {
            type = Types.FLOAT;
        } else if ("char".equalsIgnoreCase(typeName)) {
            type = Types.CHAR;
        } else if ("varchar".equalsIgnoreCase(typeName)) {
            type = Types.VARCHAR;
        } else if ("nvarchar".equalsIgnoreCase(typeName)) {
            type = Types.NVARCHAR;
        } else if ("bigint".equalsIgnoreCase(typeName)) {
            type = Types.BIGINT;
        } else if ("binary".equalsIgnoreCase(typeName)) {
            type = Types.BINARY;
        } else if ("bit".equalsIgnoreCase(typeName)) {
            type = Types.BIT;
        } else if ("datetime".equalsIgnoreCase(typeName)) {
            // datetime and smalldatetime both give DATE.
            type = Types.DATE;
        } else if ("decimal".equalsIgnoreCase(typeName)) {
            type = Types.DECIMAL;
        } else if ("image".equalsIgnoreCase(typeName)) {
            type = Types.BLOB;
        } else if ("money".equalsIgnoreCase(typeName)) {
            type = Types.DOUBLE;
        } else if ("nchar".equalsIgnoreCase(typeName)) {
            type = Types.NCHAR;
        } else if ("ntext".equalsIgnoreCase(typeName)) {
            type = Types.NCLOB;
        } else if ("real".equalsIgnoreCase(typeName)) {
            type = Types.REAL;
        } else if ("smalldatetime".equalsIgnoreCase(typeName)) {
            type = Types.DATE;
        } else if ("smallint".equalsIgnoreCase(typeName)) {
            type = Types.SMALLINT;
        } else if ("smallmoney".equalsIgnoreCase(typeName)) {
            type = Types.FLOAT;
        } else if ("text".equalsIgnoreCase(typeName)) {
            type = Types.CLOB;
        } else if ("timestamp".equalsIgnoreCase(typeName)) {
            type = Types.TIMESTAMP;
        } else if ("tinyint".equalsIgnoreCase(typeName)) {
            type = Types.TINYINT;
        } else if ("varbinary".equalsIgnoreCase(typeName)) {
            type = Types.VARBINARY;
        } else {
            // Any name not listed, including null, gives OTHER, because equalsIgnoreCase(null) is
            // false. The initial BIGINT is replaced on every path.
            type = Types.OTHER;
        }

        return type;
    }
}
