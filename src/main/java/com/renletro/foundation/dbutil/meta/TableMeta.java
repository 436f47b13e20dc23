/*
 * Holds one table's name, qualifier, owner, columns and primary keys as filled in by a metadata
 * reader. A map keyed by column name is kept beside the column array so getColumn can find a
 * column directly. The array and the map are brought into step only by setColumns.
 */
package com.renletro.foundation.dbutil.meta;

import com.renletro.foundation.utils.StringHashMap;

import java.io.Serializable;
import java.util.Map;

/**
 * 代表某一表的所有信息,！非线程安全！
 */
public class TableMeta implements Serializable
{
	private String qualifier;

	private String owner;

	private String tableName;

    /**
     * 所有字段
     */
    private ColumnInfo[] columns;

    /**
     * 主键
     */
    private PrimaryKeyColumn[] primaryKeys;

    /**
     * 字典类型的字段集合，字段名为键
     */
    private Map columnMap = new StringHashMap(true);


    public final String getQualifier() {
		return qualifier;
	}

	public final void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	/**
     * 设置字段信息
     */
    public final void setColumns(ColumnInfo... columnInfo)
    {
        // The array is stored as passed and the map is rebuilt from it. The argument must be
        // non-null. When two columns share a name the later one wins in the map while both stay in
        // the array.
        this.columns = columnInfo;
        columnMap.clear();
        for (ColumnInfo info : columnInfo)
        {
            columnMap.put(info.getColumnName(), info);
        }

    }

    /**
     * 设置主键信息
     */
    public final void setPrimaryKeys(PrimaryKeyColumn... columnInfo)
    {
        this.primaryKeys = columnInfo;
    }

    /**
	 * @return the owner
	 */
	public final String getOwner() {
		return owner;
	}

	/**
	 * @param owner the owner to set
	 */
	public final void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @return the tableName
	 */
	public final String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName the tableName to set
	 */
	public final void setTableName(String tableName) {
		this.tableName = tableName;
	}

    /**
     * 根据字段名获取字段信息
     */
    public final ColumnInfo getColumn(String columnName)
    {
        // Reads the map built by setColumns, so before that call, or for an unknown name, it finds
        // no entry.
        return (ColumnInfo) columnMap.get(columnName);
    }

    /**
     * 获取所有字段信息
     */
    public final ColumnInfo[] getColumns()
    {
        // Returns the stored array itself; replacing its elements does not update the name map.
        return columns;
    }

    /**
     * 获取所有主键相关信息
     */
    public final PrimaryKeyColumn[] getPrimaryKeys()
    {
        return primaryKeys;
    }
}
