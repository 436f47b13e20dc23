/*
 * Names a table in a from clause by an optional schema, a table name and an alias, for JSqlParser
 * visitors. Schema and table are set only through the two-argument constructor; the alias is set
 * through its setter.
 */
package sql.tablealias;

import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.FromItemVisitor;

public final class TableReference implements FromItem {
    
    private String alias;
    
    private String schemaName;

    private String tableName;
    
    public TableReference() {
    }
    
    public TableReference(String schemaName, String tableName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public final String getTableName() {
        return tableName;
    }

    public final void accept(FromItemVisitor fromItemVisitor) {
        fromItemVisitor.visit(this);
    }

    /**
     * @return the schemaName
     */
    public final String getSchemaName() {
        return schemaName;
    }

    /**
     * @return the alias
     */
    public final String getAlias() {
        return alias;
    }

    /**
     * @param alias the alias to set
     */
    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        //表包含模式名
        String name = tableName==null?null:(schemaName != null ? (schemaName + "." + tableName) : tableName);
        // For example, schema "s", table "t" and no alias give "s.t " with a trailing space. A
        // null table prints "null".
        return name+" "+(alias != null?alias : "");
    }
}
