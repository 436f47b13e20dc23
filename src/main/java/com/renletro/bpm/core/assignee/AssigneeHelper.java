/*
 * Reads and writes the assignee and copy-receiver selections kept in the current ProcessContext.
 * The assignee cache maps an activity id to a list of chosen user ids; setAssigneeCache installs
 * it, and the other methods answer whether an activity or user was chosen and which ids. The parse
 * listener's rewritten expressions call these methods through a bean named __AssigneeHelper.
 */
package com.renletro.bpm.core.assignee;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.LogUtil;

import java.util.List;
import java.util.Map;

import app.bpm.context.ProcessContext;

public class AssigneeHelper {

	/**
     * 当前流程的启动 或者 流转时 ，用来存储运算成功的assignee列表的session名称.
     */
    private static String assigneeCacheKey  = "_com.renletro.bpm.assignee_cache";
    
	/**
     * 当前流程的启动 或者 流转时 ，用来存储运算成功的copy receivers的session名称.
     */
    private static String copyReceiverCacheKey = "_com.renletro.bpm.copy_receiver_cache";
	
	/**
	 *  获取下个环节的选定的抄送人的连接变量session key
	 *
	 * @param activityId  下个环节的id .
	 * @return the stored copy receiver ids
	 */
	public static List getCopyReceivers(String activityId) {
		LogUtil.debug("获取环节选定的抄送人: "+activityId);
        Map copyReceiverMap = (Map) ProcessContext.getCurrent().get(copyReceiverCacheKey);
        //如果该连接上没有设置抄送人的情况，操作不应该受到影响
        return copyReceiverMap == null ? null : (List) copyReceiverMap.get(activityId);
	}
	
	public static void setAssigneeCache(Map assigneeCache) {
        ProcessContext.getCurrent().put(assigneeCacheKey, assigneeCache);
    }
	
    /**
     * 抄送后删除抄送人.
     *
     * @param vars not used
     */
	@SuppressWarnings("rawtypes")
    public static void clearCopyReceiverCache(Map vars) {
        // Storing null makes getCopyReceivers return null until a new map is stored.
        ProcessContext.getCurrent().put(copyReceiverCacheKey, null);
    }

	/**
	 * 环节是否已选定处理人
	 */
	public static boolean isUserSet(String activityId) {
		// False when no cache is stored, the activity is missing, or its list is empty.
		List ids = getAssigneeIds(activityId);
		return ids != null && !ids.isEmpty();
	}

	/**
	 * 环节选定的处理人：多实例环节为id列表，单实例环节为第一个id
	 */
	public static Object getAssignees(String activityId, boolean multi) {
		List ids = getAssigneeIds(activityId);
		// With multi false, ids must hold at least one entry or get(0) throws; callers check
		// isUserSet first, as the rewritten expressions do.
		return multi ? ids : StringUtil.asString(ids.get(0));
	}

	public static Object getAssignees(String activityId) {
		return getAssignees(activityId, false);
	}

	/**
	 * 本次流转是否已选定后续环节
	 */
	public static boolean isActivitySet() {
		// True once any cache map is stored, even an empty one, in which case isActivitySet(id) is
		// false for every id.
		return ProcessContext.getCurrent().get(assigneeCacheKey) != null;
	}

	/**
	 * 本次流转是否选定了该环节
	 */
	public static boolean isActivitySet(String activityId) {
		Map assigneeCache = (Map) ProcessContext.getCurrent().get(assigneeCacheKey);
		// containsKey counts an activity whose list is null as selected.
		return assigneeCache != null && assigneeCache.containsKey(activityId);
	}

	private static List getAssigneeIds(String activityId) {
		Map assigneeCache = (Map) ProcessContext.getCurrent().get(assigneeCacheKey);
		return assigneeCache == null ? null : (List) assigneeCache.get(activityId);
	}

	public static void main(String[] args) {

	}

}
