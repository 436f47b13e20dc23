/*
 * Orders strings by their upper-case forms, so case is ignored. Null sorts before any string, and
 * two nulls compare equal.
 */
package com.renletro.framework.commonquery.exe;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
	
	CaseInsensitiveComparator(final AutoUpdateExecutor executor) {}
	
	@Override
	public final int compare(final Object o1, final Object o2) {
		final String s1 = (String) o1;
		final String s2 = (String) o2;
		return s1 == null ? (s2 == null ? 0 : -1) : (s2 == null ? 1 : s1.toUpperCase().
				compareTo(s2.toUpperCase()));
	}
	
}
