/*
 * Lays out a nested series-group definition as levels of nodes, each with a depth and a leaf
 * count. main makes one node per name with its parent. For each node it computes the 1-based depth
 * (stored in index) and the number of leaves beneath it (stored in level). It then buckets the
 * nodes by depth into a jagged array, printed one line per level. index -1 marks an uncomputed
 * depth and marked a finished leaf count, so shared results are computed once.
 */
package com.renletro.service.report.impl;

import com.renletro.foundation.utils.ToString;
import com.renletro.service.report.config.ReportConfig;
import report.engine.ReportContext;
import report.engine.ReportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeriesGroupStruct {
	// depth of the node's parent chain, computed lazily
	private int computeLevel(Map nodes, SeriesGroupNode node) {
		SeriesGroupNode parent = (SeriesGroupNode) nodes.get(node.parent);

		int level = 0;

		if (parent == null)
			level = 0;
		else {
			if (parent.index == -1)
				parent.index = (computeLevel(nodes, parent) + 1);
			level = parent.index;
		}

		return level;
	}

	// sum of the children's weights, or 1 for a leaf
	private void computeWeight(Map nodes, SeriesGroupNode node) {
		int weight = 0;

		for (Iterator it = nodes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			SeriesGroupNode child = (SeriesGroupNode) entry.getValue();

			if (node.name.equalsIgnoreCase(child.parent)) {
				if (!(child.marked))
					computeWeight(nodes, child);

				weight += child.level;
			}
		}

		if (weight == 0)
			node.level = 1;
		else {
			node.level = weight;
		}

		node.marked = true;
	}

	public static void main(String[] args) throws ReportException {
		ReportContext ctx = new ReportContext();
		ReportConfig config = new ReportConfig();
		config.putParameter("series-group", "{'a':['1','2'],'b':['3','4','c'],'c':['d','e','f']}");
		ctx.setConfig(config);

		new SeriesDataProvider();
		Map groups = SeriesDataProvider.getSeriesGroups(ctx);

		System.out.println(ToString.describe(groups));

		SeriesGroupStruct gr = new SeriesGroupStruct();

		Map nodes1 = new HashMap();

		for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Each name gets exactly one node. A node created with an empty parent takes the group
			// that later lists it as a child.
			SeriesGroupNode node = (SeriesGroupNode) nodes1.get(entry.getKey());

			if (node == null) {
				// A node first created from a group key starts as a root with an empty parent.
				SeriesGroupNode sgn = new SeriesGroupNode(gr, (String) entry.getKey(), "");

				nodes1.put(entry.getKey(), sgn);
			}

			for (String c : (String[]) entry.getValue()) {
				SeriesGroupNode sgn1 = (SeriesGroupNode) nodes1.get(c);
				if (sgn1 == null) {
					sgn1 = new SeriesGroupNode(gr, c, (String) entry.getKey());
					nodes1.put(c, sgn1);
				} else if ("".equals(sgn1.parent)) {
					sgn1.parent = (String) entry.getKey();
				}
			}
		}

		Map nodes = new HashMap();

		// Starts at 1, so the array always has at least one level.
		int size = 1;

		for (Iterator it = nodes1.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			SeriesGroupNode node = (SeriesGroupNode) entry.getValue();
			if (node.index == -1) {
				node.index = (gr.computeLevel(nodes1, node) + 1);
			}
			size = Math.max(size, node.index);

			gr.computeWeight(nodes1, node);

			// Buckets are keyed by the boxed Integer depth, matching the get(i + 1) lookups below.
			List list = (List) nodes.get(node.index);
			if (list == null) {
				list = new ArrayList();

				nodes.put(node.index, list);
			}
			list.add(node);
		}

		// arr[i] holds the nodes at depth i+1, with an empty array for an unused depth. Order
		// within a level follows HashMap iteration, not definition order.
		SeriesGroupNode[][] arr = new SeriesGroupNode[size][];

		for (int i = 0; i < arr.length; ++i) {
			List list = (List) nodes.get(i + 1);
			arr[i] = new SeriesGroupNode[list == null ? 0 : list.size()];

			for (int j = 0; j < arr[i].length; ++j)
				arr[i][j] = ((SeriesGroupNode) list.get(j));
		}

		for (SeriesGroupNode[] arrs : arr) {
			System.out.println("");
			for (SeriesGroupNode node : arrs)
				System.out.print(node.name + "(" + node.level + ")" + "\t\t");
		}
	}
}
