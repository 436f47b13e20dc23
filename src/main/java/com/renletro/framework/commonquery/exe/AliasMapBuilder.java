/*
 * Groups dotted key/value pairs into per-alias maps. The part before the first dot is looked up in
 * aliasNames, the second part becomes a key in the matching map inside aliasMaps, and that map is
 * created on first use.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.utils.KeyValueHandler;
import com.renletro.foundation.utils.StringHashMap;

import java.util.Map;

final class AliasMapBuilder implements KeyValueHandler {
	
	private final Map aliasNames, aliasMaps;
	
	AliasMapBuilder(final AutoUpdateExecutor executor, final Map aliasNames, final Map aliasMaps) {
		this.aliasNames = aliasNames;
		this.aliasMaps = aliasMaps;
	}
	
	@Override
	public final void accept(final String key, final String value) {
		final String[] pair = key.split("\\.");
		// Keys without a dot are ignored.
		if (pair.length < 2) return;
		
		final String aliasName = (String) aliasNames.get(pair[0].trim());
		final Map aliasMap = (Map) aliasMaps.get(aliasName);
		if (aliasMap == null) {
			final Map map = new StringHashMap(true);
			aliasMaps.put(aliasName, map);
			map.put(pair[1].trim(), value);
		} else 
			aliasMap.put(pair[1].trim(), value);
	}
}
