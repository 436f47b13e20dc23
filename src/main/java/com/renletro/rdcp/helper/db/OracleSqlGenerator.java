/*
 * Builds SQL statement text for one Oracle table from the column list the data dictionary gives
 * for it. Each statement method calls queryColumns and keeps the columns it needs. It joins them
 * into fragments, turning column names into camelCase placeholders in square brackets; all
 * statements but insert use the camelCase table name as alias. FreeMarkerUtil then fills the
 * fragments into a template string. listTables reads table names with their comments, and
 * formatSql lays out finished SQL.
 */
package com.renletro.rdcp.helper.db;

import SQLinForm_200.SQLForm;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Generate sql for oracle database
 * 
 */
public final class OracleSqlGenerator implements SqlGenerator {
    
    /**
     * Each key column adds "AND alias.COL = [field]" after WHERE 1=1, so the first condition needs
     * no special case, and with no columns the condition is 1=1 alone. With alias sysPUser and key
     * USER_ID the result is DELETE FROM SYS_P_USER sysPUser WHERE 1=1 AND sysPUser.USER_ID =
     * [userId].
     */
    @SneakyThrows
    private String buildDeleteSql(String tableName, String abbr, List columns) {
        StringBuilder builder = new StringBuilder("");
        Map params = new HashMap();
        
        for(int i=0; i<columns.size(); i++) {
            builder.append("AND ").append(abbr + ".");
            
            builder.append(((ColumnInfo)columns.get(i)).getName());
            
            builder.append(" = "); builder.append("[" + this.toFieldName( ((ColumnInfo) columns.get(i)).getName() ) + "]");
        }
        
        params.put("tableName", tableName + " " + abbr);
        params.put("deleteCondition", builder.toString());
        
        return FreeMarkerUtil.render(
                "DELETE FROM ${tableName} WHERE 1=1 ${deleteCondition}", 
                params);
    }
    
    /**
     * Column names and placeholders are built in step, with a comma only before a following
     * column; columns ID and USER_NAME give INSERT INTO T (ID, USER_NAME) VALUES([id],
     * [userName]), and an empty list leaves both parentheses empty.
     */
    @SneakyThrows
    private String buildInsertSql(String tableName, List columns) {
        StringBuilder builderField = new StringBuilder("");
        StringBuilder builderValue = new StringBuilder("");
        
        Map params = new HashMap();
        
        for(int i=0; i<columns.size(); i++) {
            builderField.append(((ColumnInfo) columns.get(i)).getName());
            builderValue.append("[" + this.toFieldName( ((ColumnInfo) columns.get(i)).getName() ) + "]");
            
            if((i + 1) < columns.size()) {
                builderField.append(", ");
                builderValue.append(", ");
            }
        }
        
        params.put("tableName", tableName);
        params.put("insertCols", builderField.toString());
        params.put("insertVals", builderValue.toString());
        
        return FreeMarkerUtil.render("INSERT INTO ${tableName} (${insertCols}) VALUES(${insertVals})", 
                params);
    }
    
    /**
     * Reads only the connected user's own tables through the user_ views; with no ORDER BY, the
     * order the rows arrive in is the column order of every generated statement.
     */
    private static List queryColumns(String tableName) {
        // pk is "true" for the columns of the primary key constraint, and nullable is "true" for NULLABLE
        // 'Y'. UPPER(?) lets callers pass the table name in any case.
        String sql = "SELECT " +
                    "tc.TABLE_NAME as tableName, " +
                    "tc.COLUMN_NAME as name, " + 
                    "cm.COMMENTS as comments, " + 
                    "decode((SELECT count(*) FROM user_constraints uc, user_cons_columns ucc " +
                        "WHERE uc.CONSTRAINT_NAME = ucc.CONSTRAINT_NAME " +
                        "and uc.CONSTRAINT_TYPE = 'P' " +
                        "and ucc.TABLE_NAME = tc.TABLE_NAME " +
                        "and ucc.COLUMN_NAME = tc.COLUMN_NAME), 0, 'false', 'true') as pk, " +
                    "decode(tc.NULLABLE, 'Y', 'true', 'false') as nullable " +
                "FROM user_tab_columns tc, user_col_comments cm " + 
                "WHERE tc.TABLE_NAME = cm.TABLE_NAME " +
                "and tc.COLUMN_NAME = cm.COLUMN_NAME " +
                "and tc.TABLE_NAME = UPPER(?)";
        // The aliases tableName, name, comments, pk and nullable match the ColumnInfo properties.
        return QueryRunner.queryList(sql, 
                new Object[]{tableName}, 
                ColumnInfo.class);
    }
    
    /**
     * Lowercases, splits on underscores and capitalizes the first letter of every part after the
     * first: SYS_P_USER gives sys, p, user and then sysPUser. An empty inner part, as in A__B,
     * makes substring throw.
     */
    private static String toCamelCase(String tableName) {
        String lowerName = tableName.toLowerCase();
        StringBuilder result = new StringBuilder();
        int i = 0;
        for(String str : lowerName.split("_")) {
            if(i != 0) {
                // replaceFirst treats the first letter as a regular expression; a letter matches
                // itself, so only that first letter changes.
                result.append(str.replaceFirst(str.substring(0, 1), str.substring(0, 1).toUpperCase()));
            } else {
                result.append(str);
            }
            i++;
        }
        return result.toString();
    }
    
    /**
     * Placeholder names are the camelCase column names, so USER_NAME becomes [userName] wherever
     * it is bound.
     */
    private String toFieldName(String columnName) {
        return toCamelCase(columnName);
    }
    
    @Override
    public final String getAllInsertSql(String tableName) {
        return buildInsertSql(tableName, this.queryColumns(tableName));
    }
    
    @Override
    public final List listTables() {
        // Joins every owned table with its comment row; the aliases name and comments match
        // TableInfo.
        return QueryRunner.queryList("SELECT " +
        		"tb.TABLE_NAME as name, " + 
        		"tc.COMMENTS as comments " +
        	"FROM user_all_tables tb, user_tab_comments tc " + 
        	"WHERE tb.TABLE_NAME = tc.TABLE_NAME", 
                new Object[0], 
                TableInfo.class);
    }

    @Override
    public final String getRequiredInsertSql(String tableName) {
        List columns = this.queryColumns(tableName);
        List requires = new ArrayList(0);
        for(int i=0; i<columns.size(); i++) {
            String nullable = ((ColumnInfo) columns.get(i)).getNullable();
            // Keeps the NOT NULL columns; a null nullable value also counts as required.
            if(!"true".equals(nullable)) {
                requires.add(columns.get(i));
            }
        }
        return buildInsertSql(tableName, requires);
    }

    @Override
    public final String getDeleteSql(String tableName) {
        // The camelCase table name is the alias, so every column reference reads sysPUser.COL for
        // SYS_P_USER.
        String abbr = toCamelCase(tableName);
        List columns = this.queryColumns(tableName);
        List pks = new ArrayList(0);
        for(int i=0; i<columns.size(); i++) {
            String isPK = ((ColumnInfo) columns.get(i)).getPk();
            // pk comes from a decode with a default, so it is always true or false and never null
            // here.
            if(isPK.equals("true")) {
                pks.add(columns.get(i));
            }
        }
        return buildDeleteSql(tableName, abbr, pks);
    }

    /**
     * Every column appears in SET, and key columns also in WHERE, with the same placeholder; the WHERE parts need
     * no separator because each starts with "AND ".
     */
    @Override
    @SneakyThrows
    public final String getUpdateSql(String tableName) {
        String abbr = toCamelCase(tableName);
        List columns = this.queryColumns(tableName);
        StringBuilder builderUp = new StringBuilder("");
        StringBuilder builderWh = new StringBuilder("");
        Map params = new HashMap();
        
        for(int i=0; i<columns.size(); i++) {
            builderUp.append(abbr + ".");
            builderUp.append(((ColumnInfo) columns.get(i)).getName());
            builderUp.append(" = "); builderUp.append("[" + this.toFieldName( ((ColumnInfo) columns.get(i)).getName() ) + "]");
            
            if("true".equals(((ColumnInfo) columns.get(i)).getPk())) {
                builderWh.append("AND ").append(abbr + ".");
                builderWh.append(((ColumnInfo) columns.get(i)).getName());
                builderWh.append(" = "); builderWh.append("[" + this.toFieldName( ((ColumnInfo) columns.get(i)).getName() ) + "]");
            }
            
            // Only SET items need a comma; for key ID and column NAME of table T the result is
            // UPDATE T t SET t.ID = [id], t.NAME = [name] WHERE 1=1 AND t.ID = [id].
            if((i + 1) < columns.size()) {
                builderUp.append(", ");
            }
        }
        
        params.put("tableName", tableName + " " + abbr);
        params.put("updateColumns", builderUp.toString());
        params.put("updateCondition", builderWh.toString());
        
        return FreeMarkerUtil.render(
                "UPDATE ${tableName} SET ${updateColumns} WHERE 1=1 ${updateCondition}", 
                params);
    }

    /**
     * Unlike delete and update, every column goes into the WHERE clause, and each is selected AS
     * its camelCase name; columns ID and NAME of T give SELECT t.ID AS id, t.NAME AS name FROM T t
     * WHERE 1=1 AND t.ID = [id] AND t.NAME = [name].
     */
    @Override
    @SneakyThrows
    public final String getSelectSql(String tableName) {
        String abbr = toCamelCase(tableName);
        List columns = this.queryColumns(tableName);
        StringBuilder builderFld = new StringBuilder("");
        StringBuilder builderWh = new StringBuilder("");
        Map params = new HashMap();
        
        for(int i=0; i<columns.size(); i++) {
            builderFld.append(abbr + ".");
            builderFld.append(((ColumnInfo) columns.get(i)).getName());
            builderFld.append(" AS " + this.toFieldName( ((ColumnInfo) columns.get(i)).getName()) );
            
            builderWh.append("AND ").append(abbr + ".");
            builderWh.append(((ColumnInfo) columns.get(i)).getName());
            builderWh.append(" = "); builderWh.append("[" + this.toFieldName( ((ColumnInfo) columns.get(i)).getName() ) + "]");
            
            if((i + 1) < columns.size()) {
                builderFld.append(", ");
            }
        }
        
        params.put("tableName", tableName + " " + abbr);
        params.put("selectColumns", builderFld.toString());
        params.put("selectCondition", builderWh.toString());
        
        return FreeMarkerUtil.render("SELECT ${selectColumns} FROM ${tableName} WHERE 1=1 ${selectCondition}", 
                params);
    }
    
    @Override
    public final String formatSql(String orgSql) {
        // Aligns keywords only, with operator, equals and comma alignment off, and wraps at a page
        // width of 200.
        SQLForm sqlform = new SQLForm();
        sqlform.setAlignmentKeyword(true);
        sqlform.setAlignmentOperator(false);
        sqlform.setAlignmentEqual(false);
        sqlform.setAlignmentComma(false);
        sqlform.setPageWidth(200);
        return sqlform.formatSQLAsString(orgSql);
    }
}
