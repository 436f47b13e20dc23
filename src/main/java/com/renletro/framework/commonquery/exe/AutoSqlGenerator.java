/*
 * Produces INSERT, UPDATE and DELETE statement text for a table from its database metadata. Each
 * column value is either the template from the excludes map, rendered with the table and the
 * current column as model, or a bracketed placeholder naming the lower-cased column and a type
 * from sqlType. When inArrayName is given, the placeholder takes the form
 * [array(column,inArrayName,type)]; otherwise it is [column type]. The class is also the
 * case-insensitive String comparator used to sort the key and column lists, so that
 * Arrays.binarySearch can match metadata column names against them.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import codegen.ByteVector;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class AutoSqlGenerator implements Comparator {
	/**
	 * Maps a java.sql.Types code to a placeholder type name. NUMERIC or DECIMAL with scale 0 gives
	 * long and with scale 2 gives double, REAL with scale 0 gives int, and any code not listed,
	 * such as VARCHAR, falls back to string.
	 */
	protected static String sqlType(int dataType, int scale) {
		switch (dataType) {
			case java.sql.Types.TINYINT :
				return "int";
			case java.sql.Types.BIGINT :
				return "long";

			case java.sql.Types.NUMERIC :
			case java.sql.Types.DECIMAL :
				return (scale == 0 ? "long" : "double");

			case java.sql.Types.INTEGER :
				return "long";
			case java.sql.Types.SMALLINT :
				return "int";

			case java.sql.Types.FLOAT :
			case java.sql.Types.DOUBLE :
				return "double";

			case java.sql.Types.REAL :
				return (scale == 0 ? "int" : "double");

			case java.sql.Types.DATE :
				return "datetime";
		}
		return "string";
	}

	/**
	 * Returns the table's primary key column names in metadata order, or an empty array when the
	 * table or its key list is null; callers use this when no key columns are given.
	 */
	private static String[] getPrimaryKeyNames(TableMeta tbinfo) {
		if (tbinfo == null) {
			return new String[0];
		} else {
			PrimaryKeyColumn[] pk = tbinfo.getPrimaryKeys();
			if (pk != null) {
				String[] cols = new String[pk.length];
				for (int i = 0; i < pk.length; i++) {
					cols[i] = pk[i].getColumnName();
				}
				return cols;
			} else {
				return new String[0];
			}
		}
	}

	/**
	 * Prints an INSERT in which id and name take the given templates, and an UPDATE keyed on id;
	 * both need metadata for the table to be reachable.
	 */
	public static void main(String[] args) {
		String sql = new AutoSqlGenerator().generateInsert("SYS_P_USER", 
				ByteVector.toMap(new String[]{"id", "name"} , 
				new String[]{"SYS_P_USER_SEQ.NEXTVAL", "[check(${col.column_Name} int)]"}), null, null);
		System.out.println(sql);
		
		sql = new AutoSqlGenerator().generateUpdate("SYS_P_USER", 
				ByteVector.toMap(new String[]{"id"} , 
				new String[]{"SYS_P_USER_SEQ.NEXTVAL"}), new String[] {"id"}, null, null);
		System.out.println(sql);
	}

	/**
	 * Builds DELETE FROM TABLE WHERE K1=... AND K2=..., using the given columns or, when none are
	 * given, the primary keys. For example, key ID of type BIGINT with no inArrayName gives DELETE
	 * FROM T WHERE ID=[id long]. If no metadata column matches, the statement has no WHERE clause.
	 */
	public final String generateDelete(String tableName, String inArrayName, Map<String, String> excludes, String... columns) {
		StringBuilder builder = new StringBuilder();
		TableMeta tbinfo = MetaDataHelper.getTableInfo(null, null, tableName);

		if (columns == null || columns.length == 0) {
			columns = getPrimaryKeyNames(tbinfo);
		}

		builder.append("DELETE FROM ");
		builder.append(tbinfo.getTableName().toUpperCase());
		if (columns == null || columns.length == 0) {
			columns = getPrimaryKeyNames(tbinfo);
		}
		// Sorting with this comparator is required for the binarySearch below, and it reorders the
		// caller's array in place.
		Arrays.sort(columns, this);
		ColumnInfo[] colinfos = tbinfo.getColumns();
		Map<String, Object> root = new StringHashMap<Object>();
		root.put("table", tbinfo);

		int count = 0;
		// Conditions follow the metadata column order, not the order of the columns argument.
		for (ColumnInfo col : colinfos) {
			// The col entry in root is replaced for each column, so a template from excludes
			// always sees the column it is rendered for.
			root.put("col", col);
			if (Arrays.binarySearch(columns, col.getColumnName(), this) >= 0) {
				if (count > 0) {
					builder.append(" AND ");
				} else {
					builder.append(" WHERE ");
				}
				builder.append(col.getColumnName().toUpperCase()).append("=");
				if (excludes != null && excludes.containsKey(col.getColumnName())) {
					builder.append(FreeMarkerUtil.render(excludes.get(col.getColumnName()), root));
				} else if (!StringUtil.isEmpty(inArrayName)) {
					builder.append("[array(").append(col.getColumnName().toLowerCase());
					builder.append(",").append(inArrayName).append(",");
					builder.append(sqlType(col.getDataType(), col.getDecimalDigits())).append(")]");
				} else {
					builder.append("[").append(col.getColumnName().toLowerCase()).append(" ");
					builder.append(sqlType(col.getDataType(), col.getDecimalDigits())).append("]");
				}
				count++;
			}
		}

		return builder.toString();
	}

	/**
	 * 生成SQL语句
	 * @return String
	 */
	public final String generateInsert(String tableName, Map<String, String> excludes, String inArrayName, List<String> ignoreCols) {
		// Builds INSERT INTO T(C1,C2) VALUES (v1,v2) over all metadata columns except those listed
		// in ignoreCols.
		StringBuilder builder = new StringBuilder();
		TableMeta tbinfo = MetaDataHelper.getTableInfo(null, null, tableName);
		ColumnInfo[] colinfos = tbinfo.getColumns();
		Map<String, Object> root = new StringHashMap<Object>();
		root.put("table", tbinfo);

		builder.append("INSERT INTO " + tbinfo.getTableName().toUpperCase());
		builder.append("(");
		int cols = 0;
		for (ColumnInfo col : colinfos) {
			String name = col.getColumnName().toUpperCase();
			// ignoreCols is checked against upper-cased names, so its entries must be upper case
			// to match.
			if (ignoreCols == null || !ignoreCols.contains(col.getColumnName().toUpperCase())) {
				if (cols > 0) {
					builder.append(",");
				}
				builder.append(name);
				cols++;
			}
		}
		builder.append(") VALUES (");
		int idx = 0;
		for (ColumnInfo col : colinfos) {
			// This is the same filter as the name loop, so each value lines up with its column.
			if (ignoreCols == null || !ignoreCols.contains(col.getColumnName().toUpperCase())) {
				root.put("col", col);
				if (idx > 0) {
					builder.append(",");
				}
				
				// Example: column NAME of type VARCHAR with inArrayName ${_idx} gives
				// [array(name,${_idx},string)]; without inArrayName it gives [name string].
				if (excludes != null && excludes.containsKey(col.getColumnName())) {
					builder.append(FreeMarkerUtil.render(excludes.get(col.getColumnName()), root));
				} else if (!StringUtil.isEmpty(inArrayName)) {
					builder.append("[array(").append(col.getColumnName().toLowerCase());
					builder.append(",").append(inArrayName).append(",");
					builder.append(sqlType(col.getDataType(), col.getDecimalDigits())).append(")]");
				} else {
					builder.append("[").append(col.getColumnName().toLowerCase()).append(" ");
					builder.append(sqlType(col.getDataType(), col.getDecimalDigits())).append("]");
				}
				idx++;
			}
		}

		builder.append(")");

		return builder.toString();
	}

	/**
	 * 生成SQL语句
	 * @return String
	 */
	@SneakyThrows
	public final String generateUpdate(String tableName, Map<String, String> excludes, String[] primary,
			String inArrayName, List<String> ignores, String... columns) {
		// Primary key columns, given or taken from metadata, go into the WHERE clause. Other
		// columns go into SET when columns is empty or names them, and ignores does not hold their
		// upper-cased name. Example: key ID, NAME VARCHAR and AGE INTEGER give UPDATE T SET
		// NAME=[name string],AGE=[age long] WHERE ID=[id long].
		if (columns == null) {
			columns = new String[0];
		}
		StringBuilder builder = new StringBuilder();
		StringBuilder where = new StringBuilder();
		TableMeta tbinfo = MetaDataHelper.getTableInfo(null, null, tableName);
		// A missing table is raised as a checked Exception, which @SneakyThrows lets through
		// without a throws clause.
		if (tbinfo == null) {
			throw new Exception("无法找到名称为 [" + tableName + "] 的表");
		}
		ColumnInfo[] colinfos = tbinfo.getColumns();

		if (primary == null || primary.length == 0) {
			primary = getPrimaryKeyNames(tbinfo);
		}

		Map<String, Object> root = new StringHashMap<Object>();
		root.put("table", tbinfo);

		builder.append("UPDATE ");
		builder.append(tbinfo.getTableName().toUpperCase());
		builder.append(" SET ");
		int count = 0;
		int whereCount = 0;
		// Both arrays are sorted with this comparator for the binary searches below, which
		// reorders the caller's arrays.
		Arrays.sort(primary, this);
		Arrays.sort(columns, this);
		for (ColumnInfo col : colinfos) {
			root.put("col", col);

			if (Arrays.binarySearch(primary, col.getColumnName(), this) >= 0) {
				if (whereCount > 0) {
					where.append(" AND ");
				} else {
					where.append(" WHERE ");
				}
				where.append(col.getColumnName().toUpperCase()).append("=");
				// 构造条件
				if (excludes != null && excludes.containsKey(col.getColumnName())) {
					where.append(FreeMarkerUtil.render(excludes.get(col.getColumnName()), root));

				} else if (!StringUtil.isEmpty(inArrayName)) {
					where.append("[array(").append(col.getColumnName().toLowerCase());
					where.append(",").append(inArrayName).append(",");
					where.append(sqlType(col.getDataType(), col.getDecimalDigits())).append(")]");
				} else {
					where.append("[").append(col.getColumnName().toLowerCase()).append(" ");
					where.append(sqlType(col.getDataType(), col.getDecimalDigits())).append("]");
				}

				whereCount++;
			} else if ((columns.length == 0 || Arrays.binarySearch(columns, col.getColumnName(), this) >= 0)
					&& (ignores == null || !ignores.contains(col.getColumnName().toUpperCase()))) {
				if (count > 0) {
					builder.append(",");
				}
				if (Arrays.binarySearch(primary, col.getColumnName(), this) < 0) {
					builder.append(col.getColumnName().toUpperCase());
					builder.append("=");

					if (excludes != null && excludes.containsKey(col.getColumnName())) {
						builder.append(FreeMarkerUtil.render(excludes.get(col.getColumnName()), root));
					} else if (!StringUtil.isEmpty(inArrayName)) {
						builder.append("[array(").append(col.getColumnName().toLowerCase());
						builder.append(",").append(inArrayName).append(",");
						builder.append(sqlType(col.getDataType(), col.getDecimalDigits())).append(")]");
					} else {
						builder.append("[").append(col.getColumnName().toLowerCase()).append(" ");
						builder.append(sqlType(col.getDataType(), col.getDecimalDigits())).append("]");
					}

					count++;
				}
			}
		}

		// The WHERE clause is built separately and appended last, so key conditions follow the SET
		// list whatever the column order.
		builder.append(where);

		return builder.toString();
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Compares by upper-casing both strings, so "id" against "ID" gives 0. A null first
		// argument sorts before any string, and two nulls are equal.
		String s1 = ((String)arg0);
		String s2 = ((String)arg1);
		return (s1 == null ? (s2 == null ? 0 : -1) : s1.toUpperCase().compareTo(s2 != null ? s2.toUpperCase() : s2));
	}
}
