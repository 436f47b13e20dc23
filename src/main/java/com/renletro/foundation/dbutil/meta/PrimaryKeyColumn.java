/*
 * Holds a primary key's constraint name and one of its columns. A multi-column key is held as
 * several instances, since MetaDataHelper builds one for each row the driver returns.
 */
package com.renletro.foundation.dbutil.meta;

import java.io.Serializable;

/**
 * 数据表主键定义对象。
 */
public class PrimaryKeyColumn implements Serializable {

    /**
     * 主键名。
     */

    private String pkName;

    /**
     * 列的名字。
     */

    private String columnName;

    /**
     * 设置用于主键名。
     *
     * @param pkName 要设置的 pkName。
     */

    public final void setPkName(String pkName) {
        this.pkName = pkName;
    }

    /**
     * 设置用于列的名字。
     *
     * @param columnName 要设置的 columnName。
     */

    public final void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public final String getPkName() {
        return this.pkName;
    }

    public final String getColumnName() {
        return this.columnName;
    }
}
