/*
 * Links flat lists of tree nodes into a tree. Each given root recursively collects every pool node
 * whose parent id and parent branch equal its own id and branch. The roots are returned in input
 * order, and nodes are changed in place as children are appended to them.
 */
package com.renletro.foundation.trees;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper {
	/**
	 * Scans the whole pool for each parent, so a node is attached under every parent that matches
	 * it. Every pool node needs a non-null parent id and parent branch for the equals calls.
	 */
	private static List buildChildren(TreeNode parent, List others) {
		List result = new ArrayList();
		for(int i = 0; i < others.size(); i++) {
			 TreeNode one = (TreeNode)others.get(i);
			// Branch tells apart nodes that share an id. In the demo, the node with id "1" and
			// branch "2" gets none of "11", "12" or "13", whose parent branch is the default "1",
			// so they go only under root "1".
			if(one.getParentId().equals(parent.getId()) && one.getParentBranch().equals(parent.getBranch())) {
				one.addChildren(buildChildren(one,others));
				result.add(one);
			}
		}
		return result;
	}
	
	public static List buildTree(List parents,List others) {
		List result = new ArrayList();
		for(int i = 0; i < parents.size(); i++) {
			TreeNode one = (TreeNode) parents.get(i);
			// Children are appended, not replaced, so running this twice on the same nodes lists
			// each child twice.
			one.addChildren(buildChildren(one,others));
			result.add(one);
		}
		return result;
	}
	
	private static void printTree(List build,String prefix) {
		for(int i = 0; i < build.size(); i++) {
			TreeNode one = (TreeNode)build.get(i);
			System.out.println(prefix + one.getId());
			// The prefix doubles at each level: "-", "--", "----".
			printTree(one.getChildren(),prefix + prefix);
		}
	}
	
	public static void main(String[] args) {
		TreeNode one_1 = new TreeNode();
		one_1.setId("1");
		
		TreeNode two_1 = new TreeNode();
		two_1.setId("11");
		two_1.setParentId("1");
		
		TreeNode three_1 = new TreeNode();
		three_1.setId("111");
		three_1.setParentId("11");

		TreeNode three_2 = new TreeNode();
		three_2.setId("1");
		three_2.setParentId("111");
		three_2.setBranch("2");
		three_2.setParentBranch("1");

		TreeNode two_2 = new TreeNode();
		two_2.setId("12");
		two_2.setParentId("1");
		
		TreeNode two_3 = new TreeNode();
		two_3.setId("13");
		two_3.setParentId("1");
		
		TreeNode one_2 = new TreeNode();
		one_2.setId("2");
		
		TreeNode two_4 = new TreeNode();
		two_4.setId("21");
		two_4.setParentId("2");
		
		TreeNode three_3 = new TreeNode();
		three_3.setId("211");
		three_3.setParentId("21");
		
		TreeNode two_5 = new TreeNode();
		two_5.setId("22");
		two_5.setParentId("2");
		
		TreeNode two_6 = new TreeNode();
		two_6.setId("23");
		two_6.setParentId("2");

		List parents = new ArrayList();
		parents.add(one_1);
		parents.add(one_2);
		
		List others = new ArrayList();
		others.add(two_1);
		others.add(three_1);
		others.add(three_2);
		others.add(two_2);
		others.add(two_3);
		others.add(two_4);
		others.add(three_3);
		others.add(two_5);
		others.add(two_6);
		
		List build = buildTree(parents,others);
		printTree(build, "-");
	}

}
