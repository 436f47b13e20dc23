/*
 * Deletes child-table rows level by level from two relation maps built elsewhere. For each
 * parent-to-child link it reads the child rows' own link values, recurses into grandchildren with
 * those values, and then deletes the child rows by the link column. Both maps are only read, so
 * one instance serves the whole recursion.
 */
package com.renletro.rdcp.version;

import beans.LinkEntry;
import beans.LinkInfo;
import com.renletro.foundation.dbutil.QueryRunner;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

//删除相关从表记录
final class CascadeDeleter {
	/**
	 * Keyed by relation id; each LinkEntry holds the parent column as name and the child column as
	 * code.
	 */
	private final Map columnRelations;
	/**
	 * Keyed by parent table name; each value is the list of LinkInfo links to that table's child
	 * tables.
	 */
	private final Map relationsByTable;

	CascadeDeleter(Map colRels, Map tabRels) {
		columnRelations = colRels;
		relationsByTable = tabRels;
	}

	final public void deleteRows(List relRows, Map valueRows) {
		if (relRows.size() <= 0) {
			return;
		}
		LinkInfo rel;

		for (Iterator it = relRows.iterator(); it.hasNext();) {
			rel = (LinkInfo) it.next();
			//获取字段关系信息
			LinkEntry ce = (LinkEntry) columnRelations.get(rel.getId());

			List valueList = (List) valueRows.get(rel.getCode());
			Object[] keyValues = valueList.toArray();
			String arrPara = "";
			// For three key values the loop yields "?,?,?", one placeholder per value bound from
			// keyValues.
			for (int i = 0; i < keyValues.length; i++) {							//构造in参数
				if (i > 0) {
					arrPara += ",";
				}
				arrPara += "?";
			}

			//存在下级表时，先递归删除下级表记录
			if (relationsByTable.get(rel.getCode()) != null) {
				//查找需要递归的从表值
				String fields = "";
				for (Iterator ic = ((List) relationsByTable.get(rel.getCode()))
						.iterator(); ic.hasNext();) {
					LinkInfo item = (LinkInfo) ic.next();
					LinkEntry cei = (LinkEntry) columnRelations.get(item.getId());
					if (fields.length() > 0) {
						fields += ",";
					}
					// Each child link's parent column is aliased as that child's table name, for
					// example "ID T_CHILD", so ColumnValuesHandler can read the values back under
					// the key used at the next level.
					fields += cei.getName() + " " + item.getCode();
				}
				Object obj = QueryRunner.query("select " + fields + " from "
						+ rel.getCode() + " where " + ce.getCode() + " in(" + arrPara + ")",
						keyValues, new ColumnValuesHandler(this, relationsByTable, rel));
				Map subRows = (Map) obj;
				if (subRows.size() > 0) {
					// Recursing before the delete below removes the deepest rows first.
					deleteRows((List) relationsByTable.get(rel.getCode()),
							subRows);
				}
			}

			//删除数据
			QueryRunner
					.update("delete " + rel.getCode() + " where " + ce.getCode() + " in (" + arrPara + ")", keyValues);
		}
	}
}
