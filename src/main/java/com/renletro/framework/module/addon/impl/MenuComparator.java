/*
 * Sorts MenuItem objects by ascending order number; any other type fails the cast.
 */
package com.renletro.framework.module.addon.impl;

import java.util.Comparator;

/**
 * 按菜单排序号比较菜单条目
 *
 */
final class MenuComparator implements Comparator {
	
	@Override
	public final int compare(Object a, Object b) {
		MenuItem m1 = (MenuItem) a;
		MenuItem m2 = (MenuItem) b;
		//按照排序号排序，此时具有用户定制的排序号都在前列
		return m1.getOrder() - m2.getOrder();
	}
}
