/*
 * Wraps a parsed select body with an optional alias so it can stand where JSqlParser expects an
 * expression, an items list or a from item. Each accept hands this object to the given visitor's
 * visit method.
 */
package sql.subselect;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.expression.operators.relational.ItemsListVisitor;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.SelectBody;

public final class SubSelectReference implements Expression, ItemsList, FromItem {

    private SelectBody subSelect;

    private String alias;

    public final SelectBody getSubSelect() {
        return subSelect;
    }

    public final void setSubSelect(SelectBody subSelect) {
        this.subSelect = subSelect;
    }


    public final void accept(ExpressionVisitor expressionVisitor) {
        expressionVisitor.visit(this);
    }

    public final void accept(ItemsListVisitor itemsListVisitor) {
        itemsListVisitor.visit(this);
    }

    public final void accept(FromItemVisitor fromItemVisitor) {
        fromItemVisitor.visit(this);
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
        // For example, a body printing "SELECT a FROM t" with alias "x" gives "(SELECT a FROM t)
        // x", with three spaces before the alias. Without an alias, nothing follows the
        // parentheses.
        return "("+subSelect+")"+(alias != null?"   "+alias:"");
    }

}
