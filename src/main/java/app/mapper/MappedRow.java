/*
 * A tree node for one mapped database row: an id, display text, a code, a parent code, string
 * attributes and an ordered list of child rows. TreeResultMapper sets the scalar fields and
 * attributes and links children as rows arrive.
 */
package app.mapper;

import com.renletro.foundation.utils.StringHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MappedRow {
	private String id;
	private String text;

	private String code;

	private String parentCode;

	private Map attributes = new StringHashMap(true);

	private List children = new ArrayList();

	public final String getId() {
		return id;
	}

	public final void addChild(MappedRow child) {
		children.add(child);
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void putAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/**
	 * Appends each element in list order through addChild. Any element that is not a MappedRow
	 * causes a ClassCastException, and elements before it stay added.
	 */
	public final void addChildren(List list) {
		MappedRow row;
		for (Iterator it = list.iterator(); it.hasNext(); addChild(row)) {
			row = (MappedRow) it.next();
		}
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes alter this row's attributes.
	 */
	public final Map getAttributes() {
		return attributes;
	}

	/**
	 * Returns the live child list, so callers see children linked later and can modify the tree.
	 */
	public final List getChildren() {
		return children;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String string) {
		code = string;
	}

	public final String getParentCode() {
		return parentCode;
	}

	public final void setParentCode(String string) {
		parentCode = string;
	}
}
