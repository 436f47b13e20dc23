/*
 * Mutable holder for one numeric scale value, which may be null.
 */
package report.engine;

public final class ScaleValue {

    private Number value;

    public final Number getValue() {
        return value;
    }

    public final void setValue(Number v) {
        this.value = v;
    }

}
