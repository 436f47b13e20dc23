/*
 * Base for report row items. Subclasses supply a display name, while the name set here drives
 * hashing and the schema's name lookups.
 */
package report.engine;

public abstract class RowItem implements Comparable {

    /** 行项目名称 */
    private String name;

    /**
     * 获取行项目的显示名称
     */
    public abstract String getDisplayName();

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Orders by display name. A null display name sorts before any non-null one and ties with
     * another null.
     */
    public int compareTo(Object arg0) {
        RowItem item = (RowItem) arg0;
        if (getDisplayName() == null) {
            return item.getDisplayName() == null ? 0 : -1;
        } else {
            return getDisplayName().compareTo(item.getDisplayName());
        }
    }

    public int hashCode() {
        return name == null ? super.hashCode() : name.hashCode();
    }
}
