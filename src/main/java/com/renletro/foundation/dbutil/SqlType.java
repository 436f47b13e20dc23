package com.renletro.foundation.dbutil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * sql类型封装类
 */
public final class SqlType {
	/**
	 * java.sql.Types 类型值
	 */
	private int type = -1;

	/**
	 * 构造函数
	 * 
	 * @param type
	 *            java.sql.Types
	 */
	private SqlType(int type) {
		this.type = type;
	}

	/**
	 * 根据类型构建对象
	 * 
	 * @param type
	 *            java.sql.Types
	 * @return SqlType
	 */
	public final static SqlType of(int type) {
		return new SqlType(type);
	}

	/**
	 * 转换日期为可支持的类型，日期为null时返回TIMESTAMP类型对象
	 * 
	 * @param d
	 *            java.util.Date
	 * @return Object
	 */
	public final static Object toSqlValue(Date d) {
		// A null date yields a SqlType carrying Types.TIMESTAMP rather than null, so the SQL type
		// stays known; a non-null date keeps its millisecond value.
		return d == null ? SqlType.of(Types.TIMESTAMP)
				: new java.sql.Timestamp(d.getTime());
	}

	/**
	 * 获得类型
	 * 
	 * @return int
	 */
	public final int getType() {
		return type;
	}
}
