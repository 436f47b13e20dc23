/*
 * Describes one row-column cell of a report with an optional scale. Unset row and column items
 * fall back to shared default items named "", so their getters never return null.
 */
package report.engine;

public final class ReportDescriptor {

    /**
     * Shared by all descriptors; ReportSchema hashes it to the same key it gives a null item.
     */
    private static final RowItem defaultRowItem = new DefaultRowItem();

    private static final ColumnItem defaultColumnItem = new DefaultColumnItem();

    private RowItem rowItem = null;

    private ScaleValue scale = null;

    private ColumnItem columnItem = null;

    public final RowItem getRowItem() {
        return rowItem == null ? defaultRowItem : rowItem;
    }

    public final void setColumnItem(ColumnItem columnItem) {
        this.columnItem = columnItem;
    }

    public final void setRowItem(RowItem rowItem) {
        this.rowItem = rowItem;
    }

    public final void setScale(ScaleValue scale) {
        this.scale = scale;
    }

    public final ScaleValue getScale() {
        return scale;
    }

    public final ColumnItem getColumnItem() {
        return columnItem == null ? defaultColumnItem : columnItem;
    }

}
