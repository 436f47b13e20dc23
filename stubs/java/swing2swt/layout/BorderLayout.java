// Stand-in for the BorderLayout helper of the WindowBuilder swing2swt library, which no registry
// serves: an SWT layout for children whose layout data is WEST, EAST or CENTER. WEST and EAST
// children get their preferred width and the full height, CENTER gets the width left between them.
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {
	public static final String WEST = "West";
	public static final String CENTER = "Center";
	public static final String EAST = "East";

	private final int hgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
	}

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = 0, height = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			width += size.x + hgap;
			height = Math.max(height, size.y);
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int left = area.x, right = area.x + area.width;
		Control center = null;
		for (Control child : composite.getChildren()) {
			Object data = child.getLayoutData();
			int width = child.computeSize(SWT.DEFAULT, area.height, flushCache).x;
			if (WEST.equals(data)) {
				child.setBounds(left, area.y, width, area.height);
				left += width + hgap;
			} else if (EAST.equals(data)) {
				right -= width;
				child.setBounds(right, area.y, width, area.height);
				right -= hgap;
			} else if (CENTER.equals(data)) {
				center = child;
			}
		}
		if (center != null) {
			center.setBounds(left, area.y, Math.max(0, right - left), area.height);
		}
	}
}
