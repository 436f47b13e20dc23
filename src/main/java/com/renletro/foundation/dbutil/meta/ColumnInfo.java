package com.renletro.foundation.dbutil.meta;

import java.io.Serializable;

/**
 * 表列定义对象。
 */
public class ColumnInfo implements Serializable {

    /**
     * 列所属数据表或视图在的目录名。
     */

    private String catalog;

    /**
     * 列所属数据表或视图的模式。
     */

    private String schema;

    /**
     * 列所属数据表或视图的名。
     */

    private String tableName;

    /**
     * 列名。
     */

    private String columnName;

    /**
     * SQL类型。
     */

    private int dataType;

    /**
     * 列类型名称。
     */

    private String typeName;

    /**
     * 列类型大小。
     */

    private int columnSize;

    /**
     * 列类型的数字范围(小数点右边的部分)。
     */

    private Integer decimalDigits;

    /**
     * 描述列的注释。
     */

    private String remarks;

    /**
     * 列的默认值。
     */

    private String columnDefault;

    /**
     * SQL数据类型。
     */

    private int sqlDataType;

    /**
     * 子数据类型。
     */

    private int sqlDatetimeSub;

    /**
     * 基数（数值类型通常为10，非数值类型为0）。
     */

    private int numPrecRadix;

    /**
     * 一列中的最大字节数。
     */

    private int charOctetLength;

    /**
     * ISO规则用来确定列是否包括空值。
     */

    private String nullable;

    /**
     * 设置用于列所属数据表或视图在的目录名。
     *
     * @param catalog 要设置的 catalog。
     */

    public final void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /**
     * 设置用于列所属数据表或视图的模式。
     *
     * @param schema 要设置的 schema。
     */

    public final void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * 设置用于列所属数据表或视图的名。
     *
     * @param tableName 要设置的 tableName。
     */

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 设置用于列名。
     *
     * @param columnName 要设置的 columnName。
     */

    public final void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public final String getColumnName() {
        return columnName;
    }

    /**
     * 设置用于SQL类型。
     *
     * @param dataType 要设置的 dataType。
     */

    public final void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * 设置用于列类型名称。
     *
     * @param typeName 要设置的 typeName。
     */

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 设置用于列类型大小。
     *
     * @param columnSize 要设置的 columnSize。
     */

    public final void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public final int getColumnSize() {
        return columnSize;
    }

    /**
     * 设置用于列类型的数字范围(小数点右边的部分)。
     *
     * @param decimalDigits 要设置的 decimalDigits。
     */

    public final void setDecimalDigits(Integer decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * 设置用于描述列的注释。
     *
     * @param remarks 要设置的 remarks。
     */

    public final void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * 设置用于列的默认值。
     *
     * @param columnDefault 要设置的 columnDefault。
     */

    public final void setColumnDefault(String columnDefault) {
        this.columnDefault = columnDefault;
    }

    /**
     * 设置用于SQL数据类型。
     *
     * @param sqlDataType 要设置的 sqlDataType。
     */

    public final void setSqlDataType(int sqlDataType) {
        this.sqlDataType = sqlDataType;
    }

    /**
     * 设置用于子数据类型。
     *
     * @param sqlDatetimeSub 要设置的 sqlDatetimeSub。
     */

    public final void setSqlDatetimeSub(int sqlDatetimeSub) {
        this.sqlDatetimeSub = sqlDatetimeSub;
    }

    /**
     * 设置用于基数（数值类型通常为10，非数值类型为0）。
     *
     * @param numPrecRadix 要设置的 numPrecRadix。
     */

    public final void setNumPrecRadix(int numPrecRadix) {
        this.numPrecRadix = numPrecRadix;
    }

    /**
     * 设置用于一列中的最大字节数。
     *
     * @param charOctetLength 要设置的 charOctetLength。
     */

    public final void setCharOctetLength(int charOctetLength) {
        this.charOctetLength = charOctetLength;
    }

    /**
     * 设置用于ISO规则用来确定列是否包括空值。
     *
     * @param nullable 要设置的 nullable。
     */

    public final void setNullable(String nullable) {
        this.nullable = nullable;
    }

    /** The dictionary queries label nullable as is_NullAble. */
    public final void setIsNullable(String nullable) {
        this.nullable = nullable;
    }

    public final String getTableName() {
        return this.tableName;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final int getDataType() {
        return this.dataType;
    }

    public final Integer getDecimalDigits() {
        return this.decimalDigits;
    }

    public final String getColumnDefault() {
        return columnDefault;
    }

    public final String getNullable() {
        return nullable;
    }
}
