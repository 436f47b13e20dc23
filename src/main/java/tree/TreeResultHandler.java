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

/**
 * Builds a tree of TreeNode from a whole result set, one node per row. Column names are matched
 * ignoring case.
 */
public final class TreeResultHandler implements RowConverter {
	private String idColumn;
	private String parentColumn;
	private String nameColumn;
	private String extraColumn1;
	private String extraColumn2;
	private String flagColumn1;
	private String flagColumn2;
	private String rootMarkerColumn;
	
	/**
	 * 支持1个附加属性
	 * 支持1个附加名称
	 * 支持2个标记属性
	 * 支持1个根路径标记
	 */
	public TreeResultHandler(String idColumn, String parentColumn, String nameColumn, String extraColumn1, String extraColumn2, String flagColumn1, String flagColumn2, String rootMarkerColumn) {
		this.idColumn = idColumn;
		this.parentColumn = parentColumn;
		this.nameColumn = nameColumn;
		this.extraColumn1 = extraColumn1;
		this.extraColumn2 = extraColumn2;
		this.flagColumn1 = flagColumn1;
		this.flagColumn2 = flagColumn2;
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
	    	if (column.equalsIgnoreCase(flagColumn1))
	    		continue;
	    	if (column.equalsIgnoreCase(flagColumn2))
	    		continue;
	    	// The two extra columns are not skipped here, so their values also end up as
	    	// attributes.
	    	attributeColumns.add(column);
	    }
		while (rs.next()) {
	    	TreeNode node = new TreeNode();
	    	node.setId(rs.getString(idColumn));
	    	node.setParentId(rs.getString(parentColumn));
	    	node.setExtraName(rs.getString(nameColumn));
	    	// If the extra column is unset, or the row's value is empty, the node property is left
	    	// as it was.
	    	if (!StringUtil.isEmpty(extraColumn1)) {
	    		String value = rs.getString(extraColumn1);
	    		if (!StringUtil.isEmpty(value))
	    			node.setBranch(value);
	    	}
	    	if (!StringUtil.isEmpty(extraColumn2)) {
	    		String value = rs.getString(extraColumn2);
	    		if (!StringUtil.isEmpty(value))
	    			node.setParentBranch(value);
	    	}
	    	if (!StringUtil.isEmpty(flagColumn1)) {
	    		String value = rs.getString(flagColumn1);
	    		if (!StringUtil.isEmpty(value)) {
	    			if ("true".equals(value))
	    				node.setChecked(Boolean.valueOf(true));
	    			else
	    				node.setChecked(Boolean.valueOf(false));
	    		}
	    	}
	    	if (!StringUtil.isEmpty(flagColumn2)) {
	    		String value = rs.getString(flagColumn2);
	    		if (!StringUtil.isEmpty(value)) {
	    			if ("true".equals(value))
	    				node.setExpanded(Boolean.valueOf(true));
	    			else
	    				node.setExpanded(Boolean.valueOf(false));
	    		}
	    	}
	    	// A row is a root when its parent id equals rootMarkerColumn as a plain string,
	    	// ignoring case.
	    	if (StringUtil.equals(node.getParentId(), rootMarkerColumn, true)) {
	    		roots.add(node);
	    	} else {
	    		children.add(node);
	    	}
	    	for(int i=0;i<attributeColumns.size();i++) {
	    		String column = (String)attributeColumns.get(i);
	    		String attributeValue = rs.getString(column);
	    		// Null values are stored as empty strings, so every node carries every attribute
	    		// key.
	    		if (attributeValue == null)
	    			attributeValue = ""; 
	    		node.putAttribute(column, attributeValue);
	    	} 
	    } 
		List rest;
	    List top;
	    // With no root rows, every node is passed as top level and nothing is left to attach
	    // beneath them.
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
