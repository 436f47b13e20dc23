/*
 * Collects report descriptors into a grid. Each added descriptor is stored under its row and
 * column hash key, its row and column items are registered once by name in insertion-ordered
 * lists, and the largest scale seen is tracked. Renderers then look cells up with getDescriptor
 * and walk the item arrays. Item lists can also be replaced wholesale, which rebuilds the name
 * maps but leaves the descriptors alone.
 */
package report.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ReportSchema {

    /**
     * 行项目集合
     */
    private List rowItems = new ArrayList();

    private List columnItems = new ArrayList();

    /**
     * Name index over rowItems, which lets addDescriptor register each row name once.
     */
    private Map rowItemMap = new HashMap();

    private Map columnItemMap = new HashMap();

    /**
     * Descriptors keyed by keyOf's "rowHash:columnHash" string.
     */
    private Map descriptorMap = new HashMap();

    /** 最大数据刻度值 */
    private Number maxScale = 100;

    public final RowItem getRowItem(String itemName) {
        return (RowItem) rowItemMap.get(itemName);
    }

    /**
     * Descriptors are keyed by the row hash and the column hash, kept apart. A later descriptor
     * with an equal key replaces the earlier one.
     */
    public final void addDescriptor(ReportDescriptor key) {
        descriptorMap.put(keyOf(key.getRowItem(), key.getColumnItem()), key);
        // The maximum only ever rises from its start of 100, so it never falls below 100. For
        // example, scales 80 then 150 leave it at 150.
        if (key.getScale() != null && key.getScale().getValue() != null
                && maxScale.doubleValue() < key.getScale().getValue().doubleValue()) {
            maxScale = key.getScale().getValue();
        }
        // ReportDescriptor never returns a null item, so a descriptor without a row registers the
        // default item named "".
        if (key.getRowItem() != null) {
            if (!rowItemMap.containsKey(key.getRowItem().getName())) {
                rowItemMap.put(key.getRowItem().getName(), key.getRowItem());
                rowItems.add(key.getRowItem());
            }
        }
        if (key.getColumnItem() != null) {
            if (!columnItemMap.containsKey(key.getColumnItem().getName())) {
                columnItemMap.put(key.getColumnItem().getName(), key
                        .getColumnItem());
                columnItems.add(key.getColumnItem());
            }
        }
    }

    private static int indexOf(RowItem rowItem, ColumnItem columnItem) {
        int index = 0;
        if (rowItem == null && columnItem == null) {
            index = "".hashCode();
        } else if (rowItem == null) {
            index = columnItem.hashCode();
        } else if (columnItem == null) {
            index = rowItem.hashCode();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(rowItem.hashCode()).append(columnItem.hashCode());
            index = sb.toString().hashCode();
        }
        return index;
    }

    /** A null item stands for the default item, whose name is "", as ReportDescriptor gives it. */
    private static String keyOf(RowItem rowItem, ColumnItem columnItem) {
        // For example, a row named "a" with no column gives "97:0", since "a".hashCode() is 97 and
        // "".hashCode() is 0. Distinct items with equal names share a key.
        return (rowItem == null ? "".hashCode() : rowItem.hashCode()) + ":"
                + (columnItem == null ? "".hashCode() : columnItem.hashCode());
    }

    /** The descriptor of a row and a column (either may be null), as the report templates read it. */
    public final ReportDescriptor getDescriptor(RowItem rowItem, ColumnItem columnItem) {
        return (ReportDescriptor) descriptorMap.get(keyOf(rowItem, columnItem));
    }

    public final Number getMaxScale() {
        return maxScale;
    }

    /**
     * Empties the name index and adopts the given list itself, so later addDescriptor calls append
     * to the caller's list. Null yields an empty list. With duplicate names, the index keeps the
     * last item. Descriptors are left untouched.
     */
    public final void setRowItems(List rows) {
        rowItemMap.clear();
        rowItems = new ArrayList();
        if (rows != null) {
            rowItems = rows;
            for (Iterator iter = rowItems.iterator(); iter.hasNext();) {
                RowItem item = (RowItem) iter.next();
                rowItemMap.put(item.getName(), item);
            }
        }
    }

    /**
     * Copies into a new array in list order, so callers cannot reorder the schema's list through
     * it.
     */
    public final RowItem[] getRowItems() {
        return (RowItem[]) rowItems.toArray(new RowItem[rowItems.size()]);
    }

    public final ColumnItem getColumnItem(String itemName) {
        return (ColumnItem) columnItemMap.get(itemName);
    }

    public final ColumnItem[] getColumnItems() {
        return (ColumnItem[]) columnItems.toArray(new ColumnItem[columnItems
                .size()]);
    }

    /**
     * Works like setRowItems, but for columns.
     */
    public final void setColumnItems(List rows) {
        columnItemMap.clear();
        columnItems = new ArrayList();
        if (rows != null) {
            columnItems = rows;
            for (Iterator iter = columnItems.iterator(); iter.hasNext();) {
                ColumnItem item = (ColumnItem) iter.next();
                columnItemMap.put(item.getName(), item);
            }
        }
    }
}
