/*
 * Turns registered field definitions into DDL column definitions. main looks up CUS_TEST_TABLE
 * and, only when it does not exist, builds an AUTOGEN_ID key column plus one column per TEST_TABLE
 * field. It then creates the table through the DDL writer, runs the field-relations update, and
 * evicts the cached table info.
 */
package com.renletro.rdcp.modeling;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableDdlBuilder;
import com.renletro.foundation.dbutil.meta.TableDdlWriter;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.framework.commonquery.CommonQueryHelper;

import java.util.HashMap;
import java.util.Map;

public class TableCreator {
  /**
   * The DDL writer that main uses to issue the create-table statement.
   */
  private TableDdlWriter metaService = new TableDdlBuilder();
  
  /**
   * The column name is the field's code, and every column is nullable. The type is chosen from
   * dbType ignoring case: int is NUMBER with scale 0, float is NUMBER with no scale, text is
   * NVARCHAR2, date is DATE reported as TIMESTAMP, and file is BLOB. Any other value, including
   * null, throws with the field's name.
   */
  private static ColumnInfo buildColumn(FieldDefinition field) throws Exception {
    ColumnInfo column = new ColumnInfo();
    column.setColumnName(field.getCode());
    column.setColumnSize((Integer) null);
    column.setNullable("YES"); //全部字段可为空
    
    //数据库类型映射
    if("int".equalsIgnoreCase(field.getDbType())) {
      column.setTypeName("NUMBER");
      column.setDataType(java.sql.Types.NUMERIC);
      column.setDecimalDigits(0);
    } else if("float".equalsIgnoreCase(field.getDbType())) {
      column.setTypeName("NUMBER");
      column.setDataType(java.sql.Types.NUMERIC);
      // A null scale, versus 0 for int, is what separates float from int in the generated column.
      column.setDecimalDigits(null);
    } else if("text".equalsIgnoreCase(field.getDbType())) {
      column.setTypeName("NVARCHAR2");
      column.setDataType(java.sql.Types.NVARCHAR);
    } else if("date".equalsIgnoreCase(field.getDbType())) {
      column.setTypeName("DATE");
      column.setDataType(java.sql.Types.TIMESTAMP);
    } else if("file".equalsIgnoreCase(field.getDbType())) {
      column.setTypeName("BLOB");
      column.setDataType(java.sql.Types.BLOB);
    } else {
      throw new Exception("字段 [" + field.getName() + "] 的类型 [" + field.getDbType() + "] 不正确");
    }
    
    return column;
  }
  
  /**
   * Runs the named Q_UPDATE_FIELD_RELATIONS statement with the caller's parameters, here
   * table_code.
   */
  private static void updateFieldRelations(Map params) throws DbException {
    CommonQueryHelper.executeNamed(
        "/com/renletro/rdcp/modeling/Q_RDC_MOD.xml",
        "Q_UPDATE_FIELD_RELATIONS",
        params);
  }
  
  /**
   * The array is one longer than fields: slot 0 is the AUTOGEN_ID NVARCHAR2(50) column and field i
   * goes to slot i+1. Three fields give four columns, and zero fields give only the key column.
   * One bad dbType aborts the whole build.
   */
  private ColumnInfo[] buildColumns(FieldDefinition... fields) throws Exception {
    ColumnInfo[] columns = new ColumnInfo[fields.length + 1];
    ColumnInfo column = new ColumnInfo();
    column.setColumnName("AUTOGEN_ID");
    column.setColumnSize(50);
    column.setTypeName("NVARCHAR2");
    column.setDataType(java.sql.Types.NVARCHAR);
    columns[0] = column;
    for(int i = 0; i < fields.length; i++) {
      columns[i + 1] = buildColumn(fields[i]);
    }
    return columns;
  }
  
  public static void main(String[] args) throws Exception {
    TableCreator me = new TableCreator();
    
    // This stays true only on the path that creates the table, so eviction below happens just
    // after a create.
    boolean createTable = true;
    
    // Physical table names are the code prefixed with "CUS_". Null means the table is absent,
    // which selects the create branch.
    TableMeta originTable = MetaDataHelper.getTableInfo(null, null, "CUS_" + "TEST_TABLE");
    
    Map mParams = new HashMap();
    mParams.put("table_code", "TEST_TABLE");
    if(originTable != null) {
      for(FieldDefinition field : FieldRegistry.getFieldsByTable("TEST_TABLE")) {
      }
      
      createTable = false;
    } else {
      // The first call to getFieldsByTable triggers FieldRegistry's static loading of all
      // definitions.
      ColumnInfo[] columns = me.buildColumns(FieldRegistry.getFieldsByTable("TEST_TABLE"));
      
      TableMeta modifiedTable = new TableMeta();
      modifiedTable.setTableName("CUS_" + "TEST_TABLE");

      PrimaryKeyColumn pkc = new PrimaryKeyColumn();
      // The primary key is the generated AUTOGEN_ID column at index 0.
      pkc.setColumnName(columns[0].getColumnName());
      modifiedTable.setColumns(columns);
      modifiedTable.setPrimaryKeys(pkc);
      
      //建表
      me.metaService.createTable(null, modifiedTable);
      
      //更新字段相关信息
      updateFieldRelations(mParams);
    }
    
    if(createTable) {
      // Drops MetaDataHelper's stored info for the newly created table.
      MetaDataHelper.evictTableInfo("CUS_" + "TEST_TABLE");
    }
  }

}
