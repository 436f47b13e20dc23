/*
 * Node of a series group, holding its own name and its parent's name. The constructor sets only
 * those two; level, marked and index start at 0, false and -1.
 */
package com.renletro.service.report.impl;

final class SeriesGroupNode {

	String name;
	
	String parent;

	int level = 0;

	boolean marked = false;

	int index = -1;

	SeriesGroupNode(SeriesGroupStruct parent, String name, String parentName) {
		this.name = name;
		this.parent = parentName;
	}
	
	@Override
	public final String toString(){
		return "name: " + name + ", parent: " + parent;
	}

	
}
