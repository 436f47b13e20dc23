/*
 * Converts a whole result set into a tree. Each row becomes a TreeNode filled from the configured
 * columns, and every other column becomes a string attribute. Rows whose parent id matches
 * rootMarkerColumn are collected as roots, the rest as children, and both lists go to
 * TreeHelper.buildTree.
 */
package tree;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.trees.TreeHelper;
import com.renletro.foundation.trees.TreeNode;
import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class TreeResultHandler implements RowConverter {
	private String idColumn;
	private String parentColumn;
	private String nameColumn;
	private String typeColumn;
	private String parentTypeColumn;
	private String checkedColumn;
	private String expandedColumn;
	/**
	 * Used two ways: a column with this label is kept out of the attributes, and a row whose
	 * parent id matches this value is a root.
	 */
	private String rootMarkerColumn;
	
	/**
	 * 支持1个附加属性
	 * 支持1个附加名称
	 * 支持2个标记属性
	 * 支持1个根路径标记
	 */
	public TreeResultHandler(String idColumn, String parentColumn, String nameColumn, String typeColumn, String parentTypeColumn, String checkedColumn, String expandedColumn, String rootMarkerColumn) {
		this.idColumn = idColumn;
		this.parentColumn = parentColumn;
		this.nameColumn = nameColumn;
		this.typeColumn = typeColumn;
		this.parentTypeColumn = parentTypeColumn;
		this.checkedColumn = checkedColumn;
		this.expandedColumn = expandedColumn;
		this.rootMarkerColumn = rootMarkerColumn;
	}
	
	@Override
    public final Object convert(ResultSet rs)  throws SQLException {
		List<TreeNode> roots = new ArrayList();
		List<TreeNode> children = new ArrayList<TreeNode>();
		ResultSetMetaData metaData = rs.getMetaData();
	    List<String> attributeColumns = new ArrayList();
	    // every column that is not mapped to a node property becomes an attribute
	    for (int i = 1; i <= metaData.getColumnCount(); i++) {
	    	String column = RowCursor.getColumnLabelOrName(metaData, i);
	    	if (column.equalsIgnoreCase(idColumn))
	    		continue;
	    	if (column.equalsIgnoreCase(nameColumn))
	    		continue;
    		if (column.equalsIgnoreCase(rootMarkerColumn))
    			continue;
	    	if (column.equalsIgnoreCase(parentColumn))
	    		continue;
	    	if (column.equalsIgnoreCase(checkedColumn))
	    		continue;
	    	if (column.equalsIgnoreCase(expandedColumn))
	    		continue;
	    	// The two type columns are not skipped here, so their values also end up as
	    	// attributes.
	    	attributeColumns.add(column);
	    }
		while (rs.next()) {
	    	TreeNode node = new TreeNode();
	    	// These three must name columns in the result set; JDBC getString throws SQLException
	    	// for an unknown label.
	    	node.setId(rs.getString(idColumn));
	    	node.setParentId(rs.getString(parentColumn));
	    	node.setExtraName(rs.getString(nameColumn));
	    	// If a column is unset, or the row's value is empty, the node property is left
	    	// as it was.
	    	if (!StringUtil.isEmpty(typeColumn)) {
	    		String value = rs.getString(typeColumn);
	    		if (!StringUtil.isEmpty(value))
	    			node.setBranch(value);
	    	}
	    	if (!StringUtil.isEmpty(parentTypeColumn)) {
	    		String value = rs.getString(parentTypeColumn);
	    		if (!StringUtil.isEmpty(value))
	    			node.setParentBranch(value);
	    	}
	    	if (!StringUtil.isEmpty(checkedColumn)) {
	    		String value = rs.getString(checkedColumn);
	    		if (!StringUtil.isEmpty(value)) {
	    			// Only the exact lowercase "true" sets true, so "TRUE", "1" or "yes" all give
	    			// false.
	    			if ("true".equals(value))
	    				node.setChecked(Boolean.valueOf(true));
	    			else
	    				node.setChecked(Boolean.valueOf(false));
	    		}
	    	}
	    	if (!StringUtil.isEmpty(expandedColumn)) {
	    		String value = rs.getString(expandedColumn);
	    		if (!StringUtil.isEmpty(value)) {
	    			if ("true".equals(value))
	    				node.setExpanded(Boolean.valueOf(true));
	    			else
	    				node.setExpanded(Boolean.valueOf(false));
	    		}
	    	}
	    	// The marker is compared with StringUtil.equals(..., true); a match puts the node in
	    	// roots.
	    	if (StringUtil.equals(node.getParentId(), rootMarkerColumn, true)) {
	    		roots.add(node);
	    	} else {
	    		children.add(node);
	    	}
	    	for(int i=0;i<attributeColumns.size();i++) {
	    		String column = attributeColumns.get(i);
	    		String attributeValue = rs.getString(column);
	    		// A SQL NULL is stored as an empty string, so attribute values are never null.
	    		if (attributeValue == null)
	    			attributeValue = ""; 
	    		node.putAttribute(column, attributeValue);
	    	} 
	    } 
		List rest;
	    List top;
	    // If no row matched the root marker, all rows are passed as the top list with an empty
	    // rest.
	    if (roots.size() == 0) {
	    	rest = new ArrayList();
	    	top = children;
	    } else {
	    	rest = children;
	    	top = roots;
	    } 
	    return TreeHelper.buildTree(top, rest);
    } 
}
