/*
 * Fallback column item named "" whose display name is simply its name.
 */
package report.engine;

final class DefaultColumnItem extends ColumnItem {

    DefaultColumnItem() {
        this.setName("");
    }

    public final String getDisplayName() {
        return this.getName();
    }

}
