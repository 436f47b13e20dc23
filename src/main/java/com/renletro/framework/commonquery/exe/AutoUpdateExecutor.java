/*
 * Turns query attributes that name tables to insert into, update and delete from into one
 * semicolon-separated FreeMarker SQL template, renders it through the query config, and runs the
 * result through BatchSqlExecutor.execute. Table specs are parsed into ColumnInfo entries, which
 * are marked for batch by alias and optionally reordered by the seq attribute. Each entry is then
 * passed to AutoSqlGenerator with its column templates, key columns, update columns and excluded
 * columns, all grouped per table through the alias map.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryConfig;

import codegen.ByteVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 指自动生成SQL语句的更新型的Exectutor实现类. 它以数据库元数据为基础, 自动构造出一条insert/update/delete sql语句.
 */
public class AutoUpdateExecutor extends BatchSqlExecutor {
	/**
	 * Returns the first index whose entry equals value ignoring case, or -1; value must not be
	 * null.
	 */
	protected static int indexOfIgnoreCase(String[] source, String value) {
		for (int i = 0; i < source.length; i++) {
			if (value.equalsIgnoreCase(source[i])) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Groups "alias.column" items by the table name the alias maps to. For example,
	 * "u.id,r.role_id" with u→T_USER and r→T_ROLE gives {T_USER:[id], T_ROLE:[role_id]}. Mode 2
	 * keeps the column's case, mode 1 upper-cases it and any other mode lower-cases it. Items
	 * without a dot are skipped, and an alias missing from aliasMap groups under a null key.
	 */
	private static Map<String , List<String>> groupColumns(String columns, Map<String, String> aliasMap, int mode,
			String spliter) {
		Map<String, List<String>> map = new StringHashMap<List<String>>(true);

		if (!StringUtil.isEmpty(columns)) {
			// String.split treats spliter as a regular expression.
			String[] pair = columns.split(spliter);
			for (String item : pair) {
				String[] vals = item.split("\\.");
				if (vals.length >= 2) {
					String alias = vals[0].trim();
					String tableName = aliasMap.get(alias);
					List<String> list = map.get(tableName);
					if (list == null) {
						list = new ArrayList<String>();
						map.put(tableName, list);
					}
					list.add((mode == 2) ? vals[1] : ((mode == 1) ? vals[1].toUpperCase() : vals[1].toLowerCase()));
				}
			}
		}
		return map;
	}

	/**
	 * 解析表定义, 每项格式为 "表名 别名".
	 * @return ColumnInfo[]
	 */
	private ColumnInfo[] parseSpecs(final String specs, int type, String spliter) {
		// Each item is "table alias", split on single spaces; for example, " T_USER u" gives name
		// T_USER and alias u. An item with no alias leaves alias unset, and two spaces between the
		// parts give an empty alias.
		if (!StringUtil.isEmpty(specs)) {
			String[] defs = specs.split(spliter);
			ColumnInfo[] cols = new ColumnInfo[defs.length];
			for (int i = 0; i < defs.length; i++) {
				String[] arr = defs[i].trim().split(" ");
				cols[i] = new ColumnInfo(this, (byte) 0);
				cols[i].name = arr[0].trim();
				if (arr.length > 1) {
					cols[i].alias = arr[1].trim();
				}
				cols[i].type = type;
			}
			return cols;
		} else {
			return new ColumnInfo[0];
		}
	}
	
	/**
	 * Loads query configs from the querys directory and runs Q_TEST_AUTO with arrays id and name,
	 * each holding two values.
	 */
	public static void main(String[] args) throws DbException {
		QueryConfig.init("WebRoot/WEB-INF/querys");
		CommonQueryHelper.executeNamedWithContext("test/Q_TEST.xml", "Q_TEST_AUTO", 
				ByteVector.toMap(new String[] {"id", "name"}, 
				new Object[]{new String[] {"1","2"} , new String[] {"a", "b"}}), 
				QueryContext.createDefault());		
	}

	@Override
	public Object execute(QueryArgs args, QueryContext context) {
		context.getQueryDef();

		final String insertTables = context.getStringAttr("insert-tables");
		final String updateTables = context.getStringAttr("update-tables");
		final String deleteTables = context.getStringAttr("delete-tables");
		final String updateCols = context.getStringAttr("update-cols");
		final String keyCols = context.getStringAttr("key-cols");
		final String colVals = context.getStringAttr("col-vals");
		final String tableOrder = context.getStringAttr("seq");

		final String batchTables = context.getStringAttr("batch-tables");
		final String exCols = context.getStringAttr("ex-cols");
		final String spliterStr = context.getStringAttr("spliter");
		final String spliter;
		// With no spliter attribute, items in every list are separated by commas.
		if (StringUtil.isEmpty(spliterStr)) {
			spliter = ",";
		} else {
			spliter = spliterStr.trim();
		}

		// 类型: 0 insert, 1 update, 2 delete
		ColumnInfo[] inserts = parseSpecs(insertTables, 0, spliter);
		ColumnInfo[] updates = parseSpecs(updateTables, 1, spliter);
		ColumnInfo[] deletes = parseSpecs(deleteTables, 2, spliter);

		// Statements are generated for inserts first, then updates, then deletes, unless seq
		// reorders them.
		final ColumnInfo[] cols = new ColumnInfo[inserts.length + updates.length + deletes.length];
		System.arraycopy(inserts, 0, cols, 0, inserts.length);
		System.arraycopy(updates, 0, cols, inserts.length, updates.length);
		System.arraycopy(deletes, 0, cols, inserts.length + updates.length, deletes.length);
		// 批量设置
		{
			Map<String, String> arrayOn = new StringHashMap<String>();
			// A batch-tables value such as "u=ids" marks the spec with alias u as batch, with list
			// key ids; matching is by alias only.
			ByteVector.parseKeyValues(batchTables, ",", "=", new NonBlankMapFiller(this, arrayOn));
			for (ColumnInfo col : cols) {
				if (arrayOn.containsKey(col.alias)) {
					col.batch = true;
					col.batchKey = arrayOn.get(col.alias);
				}
			}
		}
		Map<String, String> aliasMap = new StringHashMap<String>(true);
		// 设置别名
		{
			// A table without an alias is reachable under its own name, and every key maps to the
			// upper-cased table name.
			for (ColumnInfo col : cols) {
				if (StringUtil.isEmpty(col.alias)) {
					aliasMap.put(col.name, col.name.toUpperCase());
				} else {
					aliasMap.put(col.alias, col.name.toUpperCase());
				}
			}
		}

		// 首先需要对column进行排序
		if (!StringUtil.isEmpty(tableOrder)) {
			final String[] nameSeq = tableOrder.split(",");
			for (int i = 0; i < nameSeq.length; i++) {
				nameSeq[i] = StringUtil.trim(nameSeq[i]).toUpperCase();
			}
			new CaseInsensitiveComparator(this);
			Arrays.sort(cols, new ColumnOrderComparator(this, nameSeq));
		}
		
		AutoSqlGenerator generator = new AutoSqlGenerator();

		// 按表名分组的列值模板
		final Map<String, Map<String, String>> values = new StringHashMap<Map<String, String>>(true);
		ByteVector.parseKeyValues(colVals, spliter, "=", new AliasMapBuilder(this, aliasMap, values));
		Map<String, List<String>> keys = groupColumns(keyCols, aliasMap, 2, spliter);
		Map<String, List<String>> updateColumns = groupColumns(updateCols, aliasMap, 2, spliter);
		Map<String, List<String>> ignore = groupColumns(exCols, aliasMap, 1, spliter);

		String sqlFtl = null;
		// Each generated statement is joined to the previous ones with ";".
		for (ColumnInfo col : cols) {
			String prefix;
			if (sqlFtl != null) {
				prefix = sqlFtl + ";";
			} else {
				prefix = "";
			}
			String tableName = col.name;
			Map<String, String> set = values.get(tableName);
			
			// A batch table's statement is wrapped in a FreeMarker list over batchKey with counter
			// _idx, and its placeholders take the array form with ${_idx}. For example, key ids
			// gives <@aslist name="ids"/><#assign _idx=0><#list ids as _n>INSERT
			// ...[array(id,${_idx},long)]...;<#assign _idx=_idx+1></#list>.
			if (col.batch) {
				prefix = prefix + "<@aslist name=\"" + col.batchKey + "\"/><#assign _idx=0>"
						+ "<#list " + col.batchKey + " as _n>";
			}

			String seqName;
			if (col.batch) {
				seqName = "${_idx}";
			} else {
				seqName = null;
			}

			if (col.type == 0) {
				sqlFtl = prefix + generator.generateInsert(col.name, set, seqName, ignore.get(tableName));
			} else if (col.type == 1) {
				List<String> update = updateColumns.get(tableName);
				List<String> key = keys.get(tableName);
				sqlFtl = prefix
						+ generator.generateUpdate(col.name, set, key == null ? new String[0] : key
								.toArray(new String[key.size()]), seqName, ignore.get(tableName),
								update == null ? null : update.toArray(new String[update.size()]));
			} else {
				// generateDelete takes inArrayName before excludes, unlike the insert and update
				// calls.
				List<String> key = keys.get(tableName);
				sqlFtl = prefix
						+ generator.generateDelete(col.name, seqName, set, key == null ? new String[0] : key
								.toArray(new String[key.size()]));
			}
			if (col.batch) {
				sqlFtl = sqlFtl + ";<#assign _idx=_idx+1></#list>";
			}
		}

		// 将SQL模板转换为真实SQL
		String sql;
		// With no table specs at all, an empty template is rendered.
		if (sqlFtl == null) {
			sql = "";
		} else {
			sql = sqlFtl;
		}
		return super.execute(context.getConfig().buildSqlFromTemplate(sql, context), context);
	}

	/**
	 * 返回Executor 的名称.
	 * @return String
	 */
	@Override
	public String getName() {
		return "auto-update";
	}

}
