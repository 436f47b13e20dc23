/*
 * Struts action for BPM requests whose main method is a demo: it reads every activityId from a
 * JSON array, then for each index reads that activity's assignee ids and maps the activity id to
 * that result before printing both.
 */
package com.renletro.bpm.action;

import com.renletro.foundation.jsonpath.JsonPath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BpmAction extends BaseBpmAction {
	
	public static void main(String[] args) {
		String json = "  [  {      'activityId':'Activity_A',      'assignees':[{'id':'1','name':'a'},{'id':'2','name':'b'}]  }]";
		Map map = new HashMap();
		List activityIds = (List) JsonPath.read(json, "$[*].activityId");
		for (int i = 0; i < activityIds.size(); i++) {
			List ids = (List) JsonPath.read(json, "$["+i+"].assignees.id");
			map.put((String)activityIds.get(i), ids);
		}
		System.out.println(activityIds.toString());
		System.out.println(map);

	}
}
