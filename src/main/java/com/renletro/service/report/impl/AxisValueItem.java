/*
 * Row item for an x-axis value whose display name is just its name.
 */
package com.renletro.service.report.impl;

import report.engine.RowItem;

final class AxisValueItem extends RowItem {

	@Override
	public final String getDisplayName() {
		return getName();
	}
}
