/*
 * Copies key/value pairs into a target map and skips any pair whose value StringUtil.isEmpty
 * reports as empty, so blank values neither add nor overwrite entries.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.utils.KeyValueHandler;
import com.renletro.foundation.utils.StringUtil;

import java.util.Map;

final class NonBlankMapFiller implements KeyValueHandler {
	
	private final Map target;
	
	NonBlankMapFiller(final AutoUpdateExecutor executor, final Map target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final String key, final String value) {
		if (!StringUtil.isEmpty(value))
			target.put(key, value);
	}
}
