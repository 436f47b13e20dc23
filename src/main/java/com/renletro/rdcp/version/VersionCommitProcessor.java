/*
 * Query processor "version-commit" that copies one row of a table into a history table named with
 * the RHIS_ prefix. It does this only when RDC_REV_VERSIONS holds an unpublished version, meaning
 * a null VERSION_NO, for that table, key column and object id. Before copying, it makes sure the
 * history table exists. If the table is missing, it builds one from the source table's metadata
 * with four leading version columns and creates a matching sequence. If the table exists, it adds
 * any source column the history table lacks. The insert fills the history row by position: the
 * version id, version number, submitter and time come first, followed by every source column. This
 * makes the schema step a precondition of the insert.
 */
package com.renletro.rdcp.version;

import beans.LinkInfo;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.LongHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.TableDdlBuilder;
import com.renletro.foundation.dbutil.meta.TableDdlWriter;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryField;
import com.renletro.framework.commonquery.proc.QueryProcessor;
import com.renletro.framework.core.LoginManager;
import com.renletro.framework.core.UserInfo;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

/**
 * [功能说明]：版本提交组件
 * ------------------
 */
public class VersionCommitProcessor implements QueryProcessor {
	//用来存放版本数据的表前缀
	private static String tablePrefix = "RHIS_";
	
	/**
	 * The DDL builder is shared by every call and is used both to create history tables and to add
	 * columns to them.
	 */
	private static TableDdlWriter schemaCreator = new TableDdlBuilder();
	
	private static ColumnInfo newColumnMeta(String columnName, int dataType, String typeName, int columnSize, int decimalDigits,
			String defaultValue, String nullable) {
		ColumnInfo column = new ColumnInfo();
		column.setColumnName(columnName);
        column.setDataType(dataType);
        column.setTypeName(typeName);
        column.setColumnSize(columnSize);
        column.setDecimalDigits(0);
        column.setColumnDefault(null);
        column.setNullable(nullable);
        return column;
	}

	private static TableMeta buildVersionTable(TableMeta srcTable) throws IOException, ClassNotFoundException {
		// Deep-copies the metadata so that renaming the table and replacing its columns do not
		// alter the source metadata.
		TableMeta verTable = (TableMeta) ClassUtils.deepCopy(srcTable);
		verTable.setTableName(tablePrefix + srcTable.getTableName());
		// For a source table of 10 columns, this makes a 14-slot array: slots 0–3 hold the version
		// columns and slots 4–13 hold the copied source columns.
		ColumnInfo[] columns = new ColumnInfo[verTable.getColumns().length + 4];
		columns[0] = newColumnMeta("VERSION_ID", Types.BIGINT, "NUMBER", 8, 0, null, "NO");			//版本id：主表BO行的主键
        columns[1] = newColumnMeta("VERSION_NO", Types.BIGINT, "NUMBER", 8, 0, null, "YES");		//版本号
        columns[2] = newColumnMeta("SUBMIT_USER", Types.BIGINT, "NUMBER", 8, 0, null, "NO");		//修改人id
        columns[3] = newColumnMeta("SUBMIT_TIME", Types.DATE, "DATE", 0, 0, null, "NO");			//提交时间
        
        // Source columns keep their order after the four version columns; the positional "select
        // ?,?,?,?, mTable.*" insert relies on this layout.
        System.arraycopy(verTable.getColumns(), 0, columns, 4, columns.length - 4);
        for(int i=5; i<columns.length; i++) {
        	columns[i].setNullable("YES");
        }
        verTable.setColumns(columns);
        // several versions of one source row stand side by side
        verTable.setPrimaryKeys(null);
		return verTable;
	}
	
	public static void main(String[] args) {
		// Lists the relation rows whose master table is RDC_CFG_QUERY and prints each one's code.
		List result = QueryRunner.queryList("select ror.ID, ror.MASTER_TABLE,ror.slave_table,ror.REL_TYPE type "
				+ "FROM rdc_rev_obj_rel ror "
				+ "where ror.MASTER_TABLE = ?", 
				new Object[]{"RDC_CFG_QUERY"}, LinkInfo.class);
		if(result!=null && result.size()>0) { 
			for(int i=0; i<result.size(); i++) {
				System.out.println("~~~"+((LinkInfo)result.get(i)).getCode());
			}
			return;
		}
		
	}
	
	@Override
	public final String getName() {
		return "version-commit";
	}

	@Override
	public final void process(QueryContext ctx, QueryField data)throws IOException, ClassNotFoundException {
		// Each attribute is rendered as a FreeMarker template against the context extras, so
		// values can be filled in per request.
		String key = FreeMarkerUtil.render(data.getAttribute("key"), ctx.getExtras());//对象的主键
		String keyValue = FreeMarkerUtil.render(data.getAttribute("key-value"), ctx.getExtras());//保存的具体值
		FreeMarkerUtil.render(data.getAttribute("object-name"), ctx.getExtras());

		String tableName = FreeMarkerUtil.render(data.getAttribute("table-name"), ctx.getExtras());//表名称
		String type = FreeMarkerUtil.render(data.getAttribute("type"), ctx.getExtras());
				
		//获取到版本号表中当前未发布的版本数据
		Long version = (Long) QueryRunner.query(
				"select ID from RDC_REV_VERSIONS rv "
				+ "where rv.VERSION_NO is null and rv.TABLE_NAME = ? and rv.KEY_COL = ? and rv.OBJ_ID = ?", 
				new Object[]{tableName, key, keyValue}, 
				new LongHandler());
		// With no unpublished version, nothing is written.
		if(version!=null) { //存在未发布的版本
			List result = QueryRunner.queryList("select ror.ID, ror.MASTER_TABLE,ror.slave_table,ror.REL_TYPE type "
					+ "FROM rdc_rev_obj_rel ror "
					+ "where ror.MASTER_TABLE = ?", 
					new Object[]{tableName}, LinkInfo.class);
			Long versionNo = null;
			if(type.equals("commit")) {
				// A "commit" type stores version number 0, and any other type leaves the version
				// number null.
				versionNo = 0L;
			}
			
			if(!StringUtil.isEmpty(tableName))  {
				//1）若主数据的(版本数据表)物理表不存在
				Connection conn = null;
				try {
					conn = DBManager.getConnection();
					// Both tables are looked up by the name as it was rendered; a missing history
					// table is reported as null, which triggers creation.
					TableMeta versionTable = MetaDataHelper.loadTableInfo(conn, null, null, tablePrefix+tableName);
					TableMeta srcTable = MetaDataHelper.loadTableInfo(conn, null, null, tableName);
					if(srcTable==null) {
						throw new IOException("表不存在: " + tableName);
					}
					//使用数据库元数据中的实际表名
					tableName = srcTable.getTableName();
					if(versionTable==null) {
						//物理表不存在
						TableMeta verTable = buildVersionTable(srcTable);
						//创建物理表
						schemaCreator.createTable(conn, verTable);
						// For a table ORDERS, this creates sequence RHIS_ORDERS_SEQ.
						QueryRunner.update("CREATE SEQUENCE "+tablePrefix+tableName+"_SEQ START WITH 1 INCREMENT BY 1 CACHE 20");
					} else {
						//2)物理表存在则判断字段是否是最新(已经绑定的属性是否较模板多)
						ColumnInfo[] columns = versionTable.getColumns();
						boolean existed;
						for(ColumnInfo srcColumn:srcTable.getColumns()) {
							existed = false;
							for(ColumnInfo column:columns) {
								// Column names are compared without regard to case, so a change
								// only in case does not add a column.
								if(column.getColumnName().equalsIgnoreCase(srcColumn.getColumnName())) {
									existed = true;
									break;
								}
							}
							if(!existed) {
								// Added columns are nullable, so history rows written before the
								// column existed stay valid.
								srcColumn.setNullable("YES");
								schemaCreator.createTableWithColumns(conn, versionTable, new ColumnInfo[]{srcColumn}, null, null);
							}
						}
					}
				} finally {
					// Runs even when table creation fails, so the metadata connection is always
					// released.
					DBManager.closeConnection( conn );
				}
				
			}
			// With no logged-in user, SUBMIT_USER is written as null.
			UserInfo user = LoginManager.getCurrentUser();
			// Copies every source row whose key column matches keyValue. For example, version 42
			// with type "commit" writes the values (42, 0, user id, now, followed by the row's own
			// columns). The table and key names are placed into the SQL text, while the values are
			// bound as parameters.
			QueryRunner.update("insert into "+tablePrefix+tableName+" (select ?,?,?,?, mTable.* from "+tableName+" mTable where mTable."+key+"=?)", 
					version, versionNo, user == null ? null : user.getUserId(), new Timestamp(System.currentTimeMillis()), keyValue);
			//若指定的对象存在引用关系
			if(result!=null && result.size()>0) { 
				for(int i=0; i<result.size(); i++) {
					
				}
			}
			
		}		

		
	}

}
