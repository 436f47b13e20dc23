/*
 * Keeps prefixed backup copies of related tables and rolls recorded changes back. On class load it
 * makes sure each table named in RDC_REV_OBJ_REL has a backup table and adds any missing columns
 * to it. rollbackMatching finds unnumbered RDC_REV_VERSIONS rows for given (table, key, object id,
 * system code) entries and hands each to rollbackVersion. That method, by the version's action
 * code, combines a cascading delete of live rows, removal of the version's backup rows and record,
 * and reinsertion of the previous version's backup rows. All SQL goes through QueryRunner's static
 * methods.
 */
package com.renletro.rdcp.version;

import beans.LinkInfo;
import beans.RevVersion;
import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StringArrayHandler;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableDdlBuilder;
import com.renletro.foundation.dbutil.meta.TableDdlWriter;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 历史版本管理
 */
public class VersionControl {
	
	/**
	 * Prepended to a source table name to name its backup table, so RDC_CFG_PAGE is backed up in
	 * RHIS_RDC_CFG_PAGE.
	 */
	private static String tablePrefix = "RHIS_";//管理版本数据表前缀
	/**
	 * Shared DDL writer that syncTable uses both to create backup tables and to add columns to
	 * them.
	 */
	private static TableDdlWriter tableCreator;
	
	static{
		new HashMap();
		tableCreator = new TableDdlBuilder();
		
		try {
			// The inner union lists every parent and child table of the relation table; distinct
			// then returns each name once, under the column name MASTER_TABLE.
			String[] strings = (String[]) QueryRunner.query("select distinct MASTER_TABLE from(select MASTER_TABLE from RDC_REV_OBJ_REL union all select SLAVE_TABLE from RDC_REV_OBJ_REL)", new StringArrayHandler());
			for(String s : strings){
				// Each table is synced in its own try, so a failing table only prints its trace
				// and the remaining tables are still processed.
				try {
					syncTable(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 生成字段信息
	 * @param name
	 * @param dataType
	 * @param typeName
	 * @param columnSize
	 * @param decimalDigits
	 * @param columnDefault
	 * @param nullable
	 * @return
	 */
	private static ColumnInfo createColumn(String name, int dataType, String typeName,  int columnSize, int decimalDigits, String columnDefault, String nullable){
		ColumnInfo column = new ColumnInfo();
		column.setColumnName(name);
		column.setDataType(dataType);
		column.setTypeName(typeName);
		column.setColumnSize(columnSize);
		column.setDecimalDigits(0);
		column.setColumnDefault(null);
		column.setNullable(nullable);
		return column;
	}
	
	
	
	
	
	
	/**
	 * 根据一张表的信息，生成备份版本表信息
	 * @return
	 * @throws IOException 
	 * @throws ClassNotFoundException 
	 */
	private static TableMeta buildVersionTable(TableMeta refTb) throws IOException, ClassNotFoundException{
		// The deep copy lets the name and columns change without altering refTb's metadata.
		TableMeta versionTb = (TableMeta) ClassUtils.deepCopy(refTb);
		versionTb.setTableName(new StringBuilder(tablePrefix).append(refTb.getTableName()).toString());

		// Four version columns go in front of all the source columns, so a 6-column table gives 10
		// columns, with VERSION_ID at index 0 and the source columns at 4 to 9.
		ColumnInfo[] columns = new ColumnInfo[versionTb.getColumns().length + 4];
		int numberType = Types.BIGINT;
		columns[0] = createColumn("VERSION_ID", numberType, "NUMBER", 8, 0, null, "NO");//备份版本号
		columns[1] = createColumn("VERSION_NO", numberType, "NUMBER", 8, 0, null, "YES");
		columns[2] = createColumn("SUBMIT_USER", numberType, "NUMBER", 8, 0, null, "NO");
		columns[3] = createColumn("SUBMIT_TIME", Types.DATE, "DATE", 0, 0, null, "NO");
		System.arraycopy(versionTb.getColumns(), 0, columns, 4, columns.length - 4);
		for(int i = 5; i < columns.length; i ++){
			columns[i].setNullable("YES");
		}
		versionTb.setColumns(columns);
		// Without primary keys, the same source row can be stored once for each version that holds
		// it.
		versionTb.setPrimaryKeys(null);

		return versionTb;
	}
	
	
	/**
	 * 同步备份表结构
	 * @param tableName
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 */
	private static void syncTable(String tableName) throws IOException, ClassNotFoundException{
		if(StringUtil.isEmpty(tableName)) return;
		
		Connection conn = null;
		try{
			conn = DBManager.getConnection();
			
			//1. 查询原表及备份表信息
			TableMeta srcTb = null;
			TableMeta versionTb = null;
			// A NullPointerException while loading metadata is swallowed and leaves srcTb or
			// versionTb null; a null versionTb leads to creating the backup table below.
			try{
				srcTb = MetaDataHelper.loadTableInfo(conn,null,null,tableName);
				versionTb = MetaDataHelper.loadTableInfo(conn,null,null,new StringBuilder(tablePrefix).append(tableName).toString());
			} catch (NullPointerException e) {}

			if(versionTb == null){
				versionTb = buildVersionTable(srcTb);
				tableCreator.createTable(conn, versionTb);
			}else{
				//存在，但是检查子表字段数是否和表信息不一样，不一样的直接加入
				ColumnInfo[] versionCi = versionTb.getColumns();
				// Source columns not found by case-insensitive name in the backup table are made
				// nullable and added, so existing backup rows need no value for them; columns that
				// exist only in the backup table are left alone.
				for(ColumnInfo ci : srcTb.getColumns()){
					boolean exists = false;
					for (ColumnInfo b : versionCi) {
						if (b.getColumnName().equalsIgnoreCase(ci.getColumnName())) {
							exists = true;
							break;
						}
					}
					if(!exists){
						ci.setNullable("YES");
						tableCreator.createTableWithColumns(conn, versionTb, new ColumnInfo[]{ci}, null, null);
					}
				}
			}
		}finally{
			DBManager.closeConnection(conn);
		}
		
	}
	
	
	
	/**
	 * 查找 补录的配置记录 版本，若存在正式的删除其版本记录，否则把其修改内容恢复回去。
	 * @param keyCols
	 */
	private static void rollbackMatching(List keyCols){
		//构造in参数
		int keySize = keyCols.size();
		// keyArr holds the four values of each entry side by side. For
		// example, 2 entries give [t0,k0,v0,s0,t1,k1,v1,s1].
		int keyLength = keySize << 2;
		// A String[] typed as Object[] serves directly as the bind array; each map value is cast
		// to String, so a non-String value throws ClassCastException.
		Object[] keyArr = new String[keyLength];
		String arrPara = "";
		for(int i = 0; i < keyCols.size(); i ++){
			Map item = (Map) keyCols.get(i);
			keyArr[(i << 2)] = (String) item.get("tablename");
			keyArr[(i << 2) + 1] = (String) item.get("key");
			keyArr[(i << 2) + 2] = (String) item.get("keyvalue");
			keyArr[(i << 2) + 3] = (String) item.get("syscode");
			// arrPara has one "(?,?,?,?)" tuple per entry, so a row matches only the four values
			// of a single entry.
			if(i > 0) arrPara += ",";
			arrPara += "(?,?,?,?)";
		}
		
		//查询待补录的配置
		
		List vList = QueryRunner.queryList(
				"select * from RDC_REV_VERSIONS where (table_Name, KEY_COL, OBJ_ID, SYS_CODE) in (" + arrPara +")" +
				" and version_no is null", keyArr, RevVersion.class);
		for(Iterator i = vList.iterator(); i.hasNext();){
			rollbackVersion(((RevVersion) i.next()).getId());
		}
	}
	
	/**
	 * 指定版本回退，(注意：之间的版本将会被删除)
	 * @param verId
	 */
	private static void rollbackVersion(Long verId){
		RevVersion cmpVer = (RevVersion) QueryRunner.queryBean("select * from RDC_REV_VERSIONS rv where rv.id = ?", new Object[]{verId}, RevVersion.class);
		
		// Action 1 deletes the live object and its child rows, then drops this version. Action 2
		// deletes the live object through the previous version's identifiers, drops this version
		// and reinserts the previous backup. Action 3 does the same without the delete. Any other
		// action does nothing.
		int rollbackStyle = cmpVer.getAction();
		switch (rollbackStyle) {
		case 1://正式删除，需要级联删除子表记录
            //1.1 查询相关的所有下级表，1.2 修改版本表记录，1.3 按子表顺序删除记录
            formalDelete(cmpVer);
            deleteVersionRows(cmpVer);
            break;
		case 2:
			//1.1查找上次的版本记录
			RevVersion lastVer = findPreviousVersion(cmpVer);
			
			//1.2 执行正式删除
            formalDelete(lastVer);
			
			//1.3 从版本表中移除指定版本记录（递归子表）
			deleteVersionRows(cmpVer);
			
			//1.4 将上次的记录插入至主从表中
            restoreRows(lastVer);
			break;
        case 3:
            //1.1查找上次的版本记录
            lastVer = findPreviousVersion(cmpVer);

            //1.2从版本表中移除指定版本记录（递归子表）
            deleteVersionRows(cmpVer);

            restoreRows(lastVer);	//1.3 将上次记录插入至主从表中
            break;
		default:
			break;
		}
	}
	
	/**
	 * 根据指定的retVer，将其补录中的数据清除掉
	 * @param retVer
	 */
    private static void deleteVersionRows(RevVersion retVer){
        //根据主从表关系表得出所有受影响的表，删除表对应的备份记录
        Object obj = QueryRunner.query("select to_char('" + retVer.getTableName() + "') SLAVE_TABLE from dual union select to_char(ror.SLAVE_TABLE)" +
                " from RDC_REV_OBJ_REL ror " +
                "connect by prior ror.SLAVE_TABLE = ror.MASTER_TABLE start with ror.MASTER_TABLE = ?", new Object[]{retVer.getTableName()}, new StringArrayHandler());
        // The query returns the version's own table plus every table below it in the hierarchy,
        // with union removing duplicates. Each name is prefixed and its backup rows for this
        // version id are deleted before the version record itself.
        for(int i = 0; i < ((String[])obj).length; i++){
            QueryRunner.update(
                    "delete " + tablePrefix + ((String[])obj)[i] + "  where version_id = ?", new Object[]{retVer.getId()});
        }
        QueryRunner.update("delete RDC_REV_VERSIONS where id = ?", new Object[]{retVer.getId()});
    }
	
	/**
	 * 从主表中删除指定记录
	 * @param cleanVer
	 */
	private static void formalDelete(RevVersion cleanVer){
        // The elapsed time is printed in whole milliseconds, e.g. 1250 ms
        // elapsed prints 1250.
        SimpleDateFormat sdf=new SimpleDateFormat("SSSS");
        Date begin=new Date();
        //1.1 查询出相关的从表
        Object obj = QueryRunner.query("select ror.* from RDC_REV_OBJ_REL ror" +
				" connect by prior ror.SLAVE_TABLE = ror.MASTER_TABLE start with ror.MASTER_TABLE = ?", new Object[]{cleanVer.getTableName()}, new RelationRowsHandler());
		// Maps each parent table in the hierarchy below cleanVer's table to its child links, which
		// CascadeDeleter walks.
		Map relRows = (Map) obj;
        
		//1.2 查询出字段关系表
		obj = QueryRunner.query("select rorc.*,ror.MASTER_TABLE from RDC_REV_OBJ_REL_COL  rorc, RDC_REV_OBJ_REL ror" +
				" where ror.id = rorc.REL_ID and rorc.REL_ID in (select ror.id" +
				" from RDC_REV_OBJ_REL ror connect by prior ror.SLAVE_TABLE = ror.MASTER_TABLE start with ror.MASTER_TABLE = ?)", new Object[]{cleanVer.getTableName()}, new ColumnRelationHandler());
		// Maps each relation id in the same hierarchy to its parent and child link columns.
		Map relColumns = (Map) obj;
		
		//1.3 按子表顺序删除记录
		CascadeDeleter deleter = new CascadeDeleter(relColumns, relRows);
		Map valuesSet = new HashMap();
		// Every direct child of the top table is seeded with the single object id, so objId 743
		// gives each child the list [743].
		for(Iterator it = ((List) relRows.get(cleanVer.getTableName())).iterator(); it.hasNext(); ){
			LinkInfo link = (LinkInfo) it.next();
			List idList = new ArrayList();
			idList.add(cleanVer.getObjId());
			valuesSet.put(link.getCode(), idList);
		}
		deleter.deleteRows((List) relRows.get(cleanVer.getTableName()), valuesSet);	//删除从表记录(递归)
		// The top row is deleted only after deleteRows has removed its child rows.
		QueryRunner.update("delete " + cleanVer.getTableName() + " where " + cleanVer.getKeyCol() + "=?", new Object[]{cleanVer.getObjId()});	//删除主表记录
        Date end=new Date();
        Date date=new Date(end.getTime()-begin.getTime());
        System.out.println("\nformalDateDel方法执行花费时间：" + (end.getTime()-begin.getTime()) + "毫秒\n");
	}
	
	/**
	 * 从版本表中恢复指定记录(至主从表，递归插入所有的信息（与级连删除相反，按父表->子表的顺序）)
	 * @param retVer
	 */
	private static void restoreRows(RevVersion retVer){
		Connection conn = DBManager.getConnection();
		try{
			//1. 查询出相关的从表
			Object obj = QueryRunner.query("select to_char('" + retVer.getTableName() + "') SLAVE_TABLE from dual union select to_char(ror.SLAVE_TABLE)" +
					" from RDC_REV_OBJ_REL ror " +
					"connect by prior ror.SLAVE_TABLE = ror.MASTER_TABLE start with ror.MASTER_TABLE = ?", new Object[]{retVer.getTableName()}, new StringArrayHandler());
			for(int i = 0; i < ((String[])obj).length; i++){
				String tableName = ((String[])obj)[i];
				TableMeta tableMeta = MetaDataHelper.loadTableInfo(conn,null,null,tableName);
				ColumnInfo[] cols = tableMeta.getColumns();
				String ver_tableName = new StringBuilder(tablePrefix).append(tableName).toString();
				String insertCols = "";
				// The column list comes from the live table, so the version columns in front are
				// neither selected nor inserted; columns A, B and C give "A,B,C".
				for(int ic = 0; ic < cols.length; ic ++){
					if(ic == 0){
						insertCols += cols[ic].getColumnName();
					}else{
						insertCols += "," + cols[ic].getColumnName();
					}
				}
				
				// Only this version's backup rows with a non-null VERSION_NO are restored.
				List rows = (List) QueryRunner.query(
						"select " + insertCols + " from " + ver_tableName + " where version_id = ? and VERSION_NO is not null"
						, new Object[]{retVer.getId()}, new RowMapListHandler(cols));
				
				PrimaryKeyColumn[] prims = tableMeta.getPrimaryKeys();
				List fields = new ArrayList();
				for(int j = 0; j < prims.length; j ++){
					for(int i1 = 0; i1 < cols.length; i1++){
						if(!prims[j].getColumnName().equals(cols[i1].getColumnName())){
							fields.add(cols[i1].getColumnName());
						}
					}
				}
				
				// Each backup row becomes one insert that binds values in column order; a column
				// missing from the row map binds null.
				for(int ir = 0; ir < rows.size(); ir ++){
					Map row = (Map) rows.get(ir);
					List values = new ArrayList();
					String insertSql = "insert into " + tableName + " (";
					String valueSql = "";
					for(int ic = 0; ic < cols.length; ic ++){
						if(ic > 0){
							insertSql += ",";
							valueSql += ",";
						}
						insertSql += cols[ic].getColumnName();
						valueSql += "?";
						values.add(row.get(cols[ic].getColumnName()));
					}
					
					QueryRunner.update(insertSql + ") values(" + valueSql + ")", values.toArray());
				}
			}
		}catch(Exception e){
			// On failure the transaction is rolled back and the exception rethrown, and the
			// finally block closes the connection either way.
			DBManager.rollbackTransaction();
			throw e;
		}finally{
			DBManager.closeConnection(conn);
		}
	}
	
	/**
	 * 查询当前cmpversion对比的上一个版本记录
	 * @param cmpVer
	 * @return
	 */
	private static RevVersion findPreviousVersion(RevVersion cmpVer){
		// Rows with the same table, key column and object id are ranked by version_no descending
		// in a single partition, since the constant '' puts them all in one group. The row ranked
		// 2 is returned, so with versions 5, 4 and 3 this is version 4.
		return (RevVersion) QueryRunner.queryBean(
				"select * from(SELECT " +
				"rv.* , ROW_NUMBER() OVER(PARTITION BY '' ORDER BY rv.version_no DESC) ROWN" +
				" FROM rdc_rev_versions rv" +
				" WHERE rv.table_name = ?" +
				" AND rv.key_col = ?" +
				" AND rv.obj_id = ?)" +
				" where rown = 2"
				, new Object[]{cmpVer.getTableName(), cmpVer.getKeyCol(), cmpVer.getObjId()}, RevVersion.class);
	}
	
	
	/**
	 * Sample run with the four keys rollbackMatching reads: tablename, key, keyvalue and syscode.
	 * Using the class first runs its static block, which syncs the backup tables before the
	 * rollback.
	 */
	public static void main(String[] args) {
		Map newEntry = new HashMap();
		newEntry.put("tablename", "RDC_CFG_PAGE");
		newEntry.put("key", "ID");
		newEntry.put("keyvalue", "743");
		newEntry.put("syscode", "YJSJCSXT");
		List cols = new ArrayList();
		cols.add(newEntry);
		rollbackMatching(cols);
	}
}
