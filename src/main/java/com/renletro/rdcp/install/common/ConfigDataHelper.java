/*
 * Exports versioned configuration rows as delete and insert statements and runs them on the
 * database configured for a system code. A static block loads relationMap and relationColumns
 * once. collectVersionStatements reads entries from rdc_rev_versions, fetches each entry's rhis_
 * row and emits a delete and, unless the action is 3, an insert. It then calls
 * collectHistoryStatements for child tables, which recurses the same way, receiving the parent's
 * primary keys through private_var under keyMap. main collects from the source database, switches
 * the config source and executes everything in one transaction.
 */
package com.renletro.rdcp.install.common;

import beans.ColumnMeta;
import beans.LinkEntry;
import beans.LinkInfo;
import beans.RowData;
import beans.TableMeta;
import beans.TableRegistry;

import codegen.ByteVector;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 导出配置数据
 * 
 */
public class ConfigDataHelper {

	/**
	 * Filled once by the static block: upper-cased master table name to its list of child LinkInfo
	 * entries; it stays null if that query fails.
	 */
	private static Map relationMap = null;
	/**
	 * Every relation column pair as a LinkEntry holding relation id, master column and slave
	 * column, scanned in full on each history lookup.
	 */
	private static List relationColumns = null;
	
	static{
		// An error is printed and not rethrown, leaving both fields null, so later collection
		// calls that reach them throw NullPointerException.
		try {
			List dataRelation = (List) QueryRunner.query("select " +
					"r.id,r.master_table,r.slave_table,c.master_col,c.slave_col " +
					"from rdc_rev_obj_rel r,rdc_rev_obj_rel_col c where r.id = c.rel_id", new RelationResultHandler());
			relationMap = (Map) dataRelation.get(0);
			relationColumns = (List) dataRelation.get(1);
		} catch (Exception e) {
			System.out.println("[初始化配置表关系出错:]" + e.toString());
		}
	}
	
	/**
	 * Wraps one row's column names into a TableRegistry that the FreeMarker templates read as
	 * table.table_Name and table.columns. Names keep colList's order, which is also the order the
	 * row values are bound to the insert; clobFlagList must be at least as long as colList.
	 */
	private static TableRegistry buildTableDef(String tableName,
	      List<String> colList, List<Boolean> clobFlagList) {
    TableRegistry table = new TableRegistry();
    TableMeta[] cols = new TableMeta[colList.size()];

    for (int i = 0; i < colList.size(); i++) {
      TableMeta col = new TableMeta();
      col.setColumnName(colList.get(i).toString());

      boolean isClob =clobFlagList.get(i).booleanValue();

      cols[i] = col;
    }

    table.setTable_Name(tableName);
    table.load(cols);

    return table;
  }

	/**
	 * 获取历史数据生成的delete、insert语句集合(递归)
	 * 
	 * @param tableName
	 *            ：表名
	 * @param versionNo
	 *            ：版本号
	 * @param relationId
	 *            ：关系信息编号
	 * @param action
	 *            ：版本动作，为3时只生成delete语句
	 * @param private_var
	 *            ：私有变量，keyMap中保存主表的主键值
	 * @return List<RowData> 返回delete、insert语句集合
	 */
	private static List collectHistoryStatements(String tableName, int versionNo,
			Long relationId, int action, Map private_var) {
		List stmLists = new ArrayList();

		/* 历史表不存在时直接返回 */
		String rhisTableName = "rhis_" + tableName;
		Object meta = MetaDataHelper.getTableInfo(null,null,rhisTableName);
		if (meta == null) {
			return stmLists;
		}

		List keyCodes = new ArrayList();

		String withSql = "";
		String delWithSql = "";
		
		// The parent row's primary-key values keyed by upper-cased column name, placed in
		// private_var by the caller just before this call.
		Map keyMap = (Map)private_var.get("keyMap");

		List params = new ArrayList();
		// Each column pair of this relation adds "and slave_col = ?" bound to the parent keyMap
		// value under the upper-cased master column. A missing key binds the string "null" because
		// of the +"" concatenation. keyCodes keeps the slave columns, which the delete binds.
		for (Iterator iter = relationColumns.iterator(); iter.hasNext();) {
			LinkEntry entry = (LinkEntry) iter.next();
			// Only pairs of this relation count; a null relationId matches only pairs whose id is
			// also null.
			if (entry.getId() == null ? relationId == null : entry.getId().equals(relationId)) {
				String colName = entry.getCode();
				withSql = withSql + " and " + colName + " = ? ";
				keyCodes.add(colName);

				// delWithSql has no leading and, so for slave columns a and b it reads 'a = ? and
				// b = ? ', while withSql reads ' and a = ?  and b = ? ' to follow where 1=1.
				delWithSql = delWithSql + (delWithSql.isEmpty() ? "" : "and ") + colName + " = ? ";
				
				params.add(keyMap.get(entry.getName().toUpperCase())+"");
			}
		}

		//只取指定版本的历史数据
		withSql = withSql + "and version_no is not null and version_no = ? ";
		// params now holds the parent key values in pair order followed by the version, matching
		// the placeholders of withSql one to one.
		params.add(versionNo+"");
		
		if(params.get(0) == null){
			return stmLists;
		}
		
		// MultiRowMetaHandler yields five lists indexed by row: the values, a primary-key map, the
		// version number, the column names and the CLOB flags of each fetched rhis_ row.
		List dataList = (List) QueryRunner.query("select * from rhis_" + tableName + " where 1=1 " + withSql, params.toArray(),new MultiRowMetaHandler());
		List dataListList = (List) dataList.get(0);
		List primaryKeyList = (List) dataList.get(1);
		List versionNoList = (List) dataList.get(2);
		List typeList = (List) dataList.get(3);
		List clobFlagList = (List) dataList.get(4);

		for (int i = 0; i < dataListList.size(); i++) {

			List values = new ArrayList();
			List types = new ArrayList();
			List clobFlags=new ArrayList();
			List list = (List) dataListList.get(i);
			List colList = (List) typeList.get(i);
			List clobflagList = (List) clobFlagList.get(i);
			
			// 根据表名和字段动态生成表结构对象
			TableRegistry table = buildTableDef(tableName, colList,
					clobflagList);

			RowData delRow = new RowData();

			// The delete targets the live table, not rhis_, and matches only the relation keys,
			// binding the slave column values taken from this history row.
			String delSql = FreeMarkerUtil
					.render("delete from ${table.table_Name} where ${tableWhereExpression}",
							ByteVector.toMap(new String[] { "table",
									"tableWhereExpression" }, new Object[] {
									table, delWithSql }));

			List dataCode = new ArrayList();

			// The delete binds this row's value in each column of keyCodes. A column that is not
			// found has no bound value.
			for (int c = 0; c < keyCodes.size(); c++) {
				int k = colList.indexOf(keyCodes.get(c));
				if (k >= 0)
					dataCode.add(list.get(k).toString());
			}

			delRow.setValues(dataCode.toArray());
			delRow.setName(delSql.trim());
			stmLists.add(delRow);

			if (action != 3) {
				RowData row = new RowData();
				
				// 拼装insert语句
				String insertSql = FreeMarkerUtil
						.render("insert into ${table.table_Name} ("
								+ "  <#assign idx=0/>"
								+ "  <#list table.columns as i>"
								+ "  <#if idx&gt;0>,</#if> ${i.column_Name!} <#assign idx=idx+1/>"
								+ "  </#list>" + " ) values (" + "  <#assign idx=0/>" + "  <#list table.columns as j>"
								+ "  <#if idx&gt;0>,</#if>"
								+ "  ?" + "  <#assign idx=idx+1/>"
								+ "  </#list>" + " )",
								ByteVector.toMap(new String[] { "table" },new Object[] { table }));
				// Every value of the history row is bound in column order, the order buildTableDef
				// gave the template, so values and placeholders line up.
				row.setValues(list.toArray());
				row.setName(insertSql.trim());
				stmLists.add(row);
			}
			int no = Integer.parseInt(versionNoList.get(i).toString());
			// Recursion ends at a table with no entry in relationMap, so the relations must not
			// form a cycle; child statements follow the parent's, putting parent inserts first.
			if (relationMap.get(tableName.toUpperCase()) != null) {
        for (Iterator it = ((List) relationMap.get(tableName.toUpperCase()))
            .iterator(); it.hasNext();) {
          LinkInfo info = (LinkInfo) it.next();
          // keyMap is set to this row's keys before each child call, because child calls read
          // their parent keys from it and replace it with their own rows' keys.
          private_var.put("keyMap", primaryKeyList.get(i));
          List subStmLists = collectHistoryStatements(info.getCode(), no, info.getId(), action, private_var);
          stmLists.addAll(subStmLists);
        }
			}
		}
		return stmLists;
	}
	
	/**
	 * 收集当前配置数据库Delete、Insert语句
	 * 
	 * @param syscode
	 *            系统编码
	 * @param tablename
	 *            表名
	 * @param toVersion
	 *            截止版本号，为空或0时取最大版本号
	 * @param objID
	 *            对象ID
	 * @param private_var
	 *            私有变量
	 * @return
	 */
	private static List collectVersionStatements(String syscode,
			String tablename, Long toVersion, String objID, Map private_var) {
		
		if (private_var == null) {
			private_var = ByteVector.toMap((String[]) null, (Object[]) null);
		}
		
		List stmLists = new ArrayList();

		//表名
		String tablenameTemp = tablename.toUpperCase();

		Object version;
		
		if(toVersion == null || toVersion==0){
			version = QueryRunner.query("select max(version_no) from rdc_rev_versions", QueryRunner.OBJECT_HANDLER);
			toVersion = (Long) version;
		}else{
			version = toVersion;
		}


		//得到截止版本之前的数据
		List rows = (List) QueryRunner.query(FreeMarkerUtil.render(
				"select t.table_name,t.key_col,t.obj_id,t.action,t.version_no from rdc_rev_versions t where t.version_no is not null "
						+ "<#if version??> and t.version_no <= ${version} </#if> "
						+ "<#if syscode??> and t.sys_code = '${syscode}' </#if> "
						+ "<#if object??> and t.obj_id = '${object}' </#if> "
						+ "<#if tablename??> and t.table_name = '${tablename}' </#if> "
						+ "order by t.version_no desc,t.table_name desc",
				ByteVector.toMap(new String[] { "version", "syscode", "tablename", "object" },new Object[] { version, syscode, tablenameTemp, objID })),new InstallItemListHandler());

		for (Iterator it = rows.iterator(); it.hasNext();) {
			// As used below, getName gives the table, getLabel the key column, getType the key
			// value, getLength the action and getPrecision the version of this entry.
			ColumnMeta colMeta = (ColumnMeta) it.next();

			List values = new ArrayList();
			List deleteValues = new ArrayList();

			String tableWhereExpression = "";
			// For key column ID and version 7, the history query ends with 'ID = ?  and version_no
			// = ?' bound to the key value and 7, while the delete uses 'ID = ? ' alone.
			tableWhereExpression = tableWhereExpression + colMeta.getLabel()
					+ " = ? ";
			values.add(colMeta.getType());

			String delTableWhereExpression = "";
			delTableWhereExpression = delTableWhereExpression
					+ colMeta.getLabel() + " = ? ";
			deleteValues.add(colMeta.getType());

			String rhisTableName = colMeta.getName();
			// 加上versionNo要求数据的版本
			tableWhereExpression = tableWhereExpression + " and version_no = ?";
			values.add(colMeta.getPrecision());


			// ColumnMetaListHandler returns flat lists for a single row: element 0 its values, 1
			// the primary-key map handed to children, 2 the column names and 3 the CLOB flags. An
			// empty element 0 means no history row matched, and the entry adds nothing.
			List dataList = (List) QueryRunner.query("select * from " + "rhis_" + rhisTableName + " where version_no is not null and "
					+ tableWhereExpression, values.toArray(),new ColumnMetaListHandler());
			
			List history = (List) dataList.get(0);
			
			int optno = colMeta.getLength();
			// no + 1 below restores the entry's version, so a version of 7 gives no 6 and children
			// are read at version 7.
			int no = colMeta.getPrecision() - 1;

			List colList = (List) dataList.get(2);
			List clobList = (List) dataList.get(3);

			TableRegistry table = buildTableDef(rhisTableName, colList,clobList);

        if (history.size() != 0) {
					RowData row = new RowData();
					String sql = FreeMarkerUtil
							.render("delete from ${table.table_Name} where ${tableWhereExpression}",
									ByteVector.toMap(new String[] {"table","tableWhereExpression" },
											new Object[] { table,delTableWhereExpression }));
					row.setValues(deleteValues.toArray());
					row.setName(sql.trim());
					stmLists.add(row);
					if (optno != 3) {
						row = new RowData();
						// 拼装SQL语句
						String sqlInsert = FreeMarkerUtil
								.render("insert into ${table.table_Name} ("
										+ "  <#assign idx=0/>"
										+ "  <#list table.columns as i>"
										+ "  <#if idx&gt;0>,</#if> ${i.column_Name!} <#assign idx=idx+1/>"
										+ "  </#list>"
										+ " ) values ("
										+ "  <#assign idx=0/>"
										+ "  <#list table.columns as j>"
										+ "  <#if idx&gt;0>,</#if>"
										+ "  ?"
										+ "  <#assign idx=idx+1/>"
										+ "  </#list>" + " )",
										ByteVector.toMap(new String[] { "table" },new Object[] { table }));
						row.setValues(history.toArray());
						row.setName(sqlInsert.trim());
						stmLists.add(row);
					}
					// Looked up by upper-cased table name, matching the keys RelationResultHandler
					// stored.
					List array = (List)relationMap.get(colMeta.getName().toUpperCase());
					
					// 没有关联子表时跳过
					if (array != null) {
						for(Iterator it2 = array.iterator();it2.hasNext();){
							LinkInfo info = (LinkInfo)it2.next();
							// Stores this version row's primary keys so each child call can bind them.
							private_var.put("keyMap", dataList.get(1));
							List subStatementList = collectHistoryStatements(
									info.getCode(),
									no + 1,
									info.getId(),
									optno,
									private_var);

							stmLists.addAll(subStatementList);
						}
					}
			}
		}

		return stmLists;
	}

	/**
	 * 主方法，收集配置数据并导入到业务系统配置库
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		// private_var starts empty, so the DeleteAll branch below runs only if a Boolean true is
		// stored under that key before it.
		Map private_var = ByteVector.toMap(new String[] {}, new Object[] {});

		String syscode = "localhost";
		if (StringUtil.isEmpty(syscode)) {
			throw new Exception("[导出配置数据出错！必须传入系统编码!]");
		}
		String tablename = "RDC_CFG_QUERY";
		String object = null;
		
		if (StringUtil.isEmpty(tablename)) {
			tablename = "";
		}
	
		// Passing this non-zero maximum makes collectVersionStatements skip its own lookup; this
		// query and the collection both run before the config switch, on the source database.
		Long toVersion = (Long) QueryRunner.query(
				"select max(version_no) from rdc_rev_versions",
				QueryRunner.OBJECT_HANDLER);
		
		if(private_var == null){
			private_var = ByteVector.toMap((String[]) null, (Object[]) null);
		}
	
		// 收集当前配置数据库Delete、Insert语句
		List stmLists = ConfigDataHelper.collectVersionStatements(syscode,tablename,toVersion, object, private_var);
	
		//检查是否存在默认配置
		String cfyType = (String)QueryRunner.query("select t.sys_code from rdc_sys_dbconfig t where t.sys_code = ? and default_flag = 1",
				new Object[] { syscode }, QueryRunner.STRING_HANDLER);
		// Nothing is written unless rdc_sys_dbconfig has a default row for this system code.
		if(StringUtil.isEmpty(cfyType)){
			throw new Exception("[导出配置的业务系统配置必须存在！]");
		}
		ByteVector.loadDatabaseConfig(syscode);
		// QueryRunner calls after setConfigSource use the syscode source; the reset to null at the
		// end is reached only when no exception escaped.
		DBManager.setConfigSource(syscode);
		DBManager.beginTransaction();
		try {
			if (private_var.get("DeleteAll") != null
					&& ((Boolean)private_var.get("DeleteAll")).booleanValue()) {
				QueryRunner.update("delete from " + tablename);
			
				for (Iterator it = ((List)ConfigDataHelper.relationMap.get(tablename)).iterator();it.hasNext();){
					LinkInfo info = (LinkInfo) it.next();
					QueryRunner.update("delete from " + info.getCode());
				}
			}
	
			// 执行SQL，导入数据
			for (Iterator it = stmLists.iterator(); it.hasNext();) {
				RowData data = (RowData) it.next();
				QueryRunner.update(data.getName(), data.getValues());
			}
	
		} catch (Exception e) {
			DBManager.rollbackTransaction();
			throw e;
		} finally {
			DBManager.commitTransaction();
		}
		stmLists.clear();
		DBManager.setConfigSource(null);
	}
}
