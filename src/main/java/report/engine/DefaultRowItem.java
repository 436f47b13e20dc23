/*
 * Fallback row item named "" whose display name is simply its name.
 */
package report.engine;

final class DefaultRowItem extends RowItem {

    DefaultRowItem() {
        this.setName("");
    }

    public final String getDisplayName() {
        return this.getName();
    }

}
