/*
 * Static facade over a SqlGenerator chosen when the class loads, from the dbms setting in
 * jdbc.properties with oracle as default; each public method forwards to it. Only the exact value
 * oracle assigns a generator.
 */
package com.renletro.rdcp.helper.db;

import com.renletro.foundation.utils.ResourceConfig;

import java.util.List;

/**
 * 数据库辅助函数
 * 
 */
public class DBHelper {
    
    static {
        String dbms = ResourceConfig.getInstance("jdbc.properties").readString("dbms", "oracle");
        if(dbms.equals("oracle")) {
            generator = new OracleSqlGenerator();
        }
    }
    
    public static String getAllInsertSql(String tableName) {
        return generator.getAllInsertSql(tableName);
    }
    
    public static List listTables() {
        return generator.listTables();
    }

    public static String getDeleteSql(String tableName) {
        return generator.getDeleteSql(tableName);
    }

    public static String getUpdateSql(String tableName) {
        return generator.getUpdateSql(tableName);
    }

    public static String getSelectSql(String tableName) {
        return generator.getSelectSql(tableName);
    }
    
    public static String formatSql(String orgSql) {
        return generator.formatSql(orgSql);
    }
    
    /**
     * Prints every table name, then each statement kind for SYS_P_USER, formatted; the
     * required-columns insert has no static wrapper, so it calls the generator directly.
     */
    public static void main(String[] args) {
        List tables = listTables();
        
        for(Object table : tables) {
            TableInfo tableInfo = (TableInfo) table;
            
            System.out.println(tableInfo.getName());
        }
        
        System.out.println("-----------插入语句(所有)-----------");
        System.out.println(formatSql(getAllInsertSql("SYS_P_USER")));
        System.out.println("-----------插入语句(必要)-----------");
        System.out.println(formatSql(generator.getRequiredInsertSql("SYS_P_USER")));
        System.out.println("-----------删除语句-----------");
        System.out.println(formatSql(getDeleteSql("SYS_P_USER")));
        System.out.println("-----------更新语句-----------");
        System.out.println(formatSql(getUpdateSql("SYS_P_USER")));
        System.out.println("-----------查询语句-----------");
        System.out.println(formatSql(getSelectSql("SYS_P_USER")));
    }
    
    /**
     * Declared after the static block, which may assign it before this point; adding an
     * initializer here would run after the block and overwrite its choice.
     */
    private static SqlGenerator generator;
}
