/*
 * Column item for a series value whose display name is its name.
 */
package com.renletro.service.report.impl;

import report.engine.ColumnItem;

final class SeriesValueItem extends ColumnItem {

	@Override
	public final String getDisplayName() {
		return getName();
	}
}
