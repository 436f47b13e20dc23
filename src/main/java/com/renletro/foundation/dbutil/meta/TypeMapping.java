/*
 * Base class for turning a database's type names into java.sql.Types codes. forDatabaseType hands
 * out one of two shared instances, built when the class loads: the Oracle mapping for code 0 and
 * the SQL Server mapping for code 2. Any other code throws a RuntimeException.
 */
package com.renletro.foundation.dbutil.meta;

/**
 * JDBC类型映射关系定义。
 */
public abstract class TypeMapping {
    /**
     * Each database has one instance, which every caller shares.
     */
    private static TypeMapping oracleMapping = new OracleTypeMapping();

    private static TypeMapping msSqlMapping = new MsSqlTypeMapping();

    /**
     * 获取对应数据库类型的类型映射关系定义类。
     *
     * @param databaseType 要获取的数据库类型。
     *
     * @return 框架中已实现的对应的映射关系类。
     *
     * @exception RuntimeException
     *                不支持的类型等异常。
     */
    public static TypeMapping forDatabaseType(int databaseType) {
        TypeMapping mapping = null;

        switch (databaseType) {
        // Oracle
        case 0:
            mapping = oracleMapping;

            break;

        // MS SQL Server
        case 2:
            mapping = msSqlMapping;
            break;
        default:
            throw new RuntimeException("框架暂时只支持Oracle的映射关系");
        }

        return mapping;
    }

    /**
     * Both shown implementations return Types.OTHER for a name they do not list.
     */
    public abstract int toSqlType(String typeName, int columnSize, Integer decimalDigits);
}
