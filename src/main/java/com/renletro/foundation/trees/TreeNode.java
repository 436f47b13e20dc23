/*
 * Holds one tree node: its id and parent id, branch labels that tell apart nodes sharing an id, a
 * string attribute map and a child list that TreeHelper fills. The node defines no equals of its
 * own; TreeHelper matches nodes by comparing these string fields.
 */
package com.renletro.foundation.trees;

import com.renletro.foundation.utils.StringHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TreeNode {

    private String id;

    private String parentId;
    private String extraName;

    /**
     * Both branches default to "1", so nodes that never set them match each other in TreeHelper by
     * id alone.
     */
    private String branch = "1"; // 自身同级节点的分支
    
    private String parentBranch = "1"; // 父节点的分支

	private Map attributes;

	private List children;

    private Boolean isChecked = false;
    
    private Boolean isCascadeChecked = false;
    
    /**
     * Left null until set, unlike the checked flag, which starts false.
     */
    private Boolean isExpanded;
    
	public TreeNode() {
		attributes = new StringHashMap(true);
		children = new ArrayList();
	}
	
    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void putAttribute(String name, String value) {
    	attributes.put(name, value);
    }

    /**
     * Appends the given nodes after any existing children; the list passed in is not kept itself.
     */
    public final void addChildren(List childrens) {
    	children.addAll(childrens);
    }

    public final String getParentId() {
        return parentId;
    }

    public final void setParentId(String parentId) {
        this.parentId = parentId;
    }

	public final String getBranch() {
		return branch;
	}

	public final void setBranch(String branch) {
		this.branch = branch;
	}

	public final String getParentBranch() {
		return parentBranch;
	}

	public final void setParentBranch(String parentBranch) {
		this.parentBranch = parentBranch;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this node's children.
	 */
	public final List getChildren() {
		return children;
	}

	public final Map getAttributes() {
		return attributes;
	}

	public final Boolean getChecked() {
		return isChecked;
	}

	public final void setChecked(Boolean checked) {
		this.isChecked = checked;
	}

	public final Boolean getExpanded() {
		return isExpanded;
	}

	public final void setExpanded(Boolean expanded) {
		this.isExpanded = expanded;
	}

	public final String getExtraName() {
		return extraName;
	}

	public final void setExtraName(String extraName) {
		this.extraName = extraName;
	}
	
}
