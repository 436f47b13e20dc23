/*
 * Keeps per-user process state in a HashMap held as an attribute of ContextHolder's user context.
 * getCurrent creates the map lazily and then returns the same instance on each later call in that
 * context. Typed getters and setters read and write fixed keys such as the engine and the driven
 * info. put blocks those reserved keys unless the invoking class is ProcessContext itself, so
 * outside code must go through the setters.
 */
package app.bpm.context;

import com.renletro.foundation.utils.ClassUtils;
import com.renletro.framework.core.ContextHolder;

import app.model.CompletingTask;
import app.model.DrivenInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ProcessContext extends HashMap
{
	/**
	 * The attribute name under which the map is stored in the user context. It is not a map key,
	 * so reservedKeys does not list it.
	 */
	private static String contextKey = "_com.renletro.bpm.CONTEXT_KEY";
	/** 获取执行引擎 */
	private static String engineKey = "engine";
	/** 获取当前正在执行流程实例 */
	private static String procInstKey = "procInst";
	/** 获取当前正在执行的任务 */
	private static String taskKey = "task";
	/** 获取当前正在执行的活动 */
	private static String activityKey = "activity";
	/** 提交完成的任务 */
	private static String completingTaskKey = "completingTask";
	/**获取待完成的活动*/
	private static String completingActivityKey = "completingActivity";
	/**获取驱动节点信息*/
	private static String drivenInfoKey = "drivenInfo";

	/** 保留键 */
	private static List reservedKeys = Arrays.asList(new String[] 
			{engineKey, 
			procInstKey, 
			taskKey, 
			activityKey,
			completingTaskKey,
			completingActivityKey,
			drivenInfoKey});

	
	/**
	 * Private, so instances come only from getCurrent.
	 */
	private ProcessContext(){}
	/**
	 * 获取当前流程上下文
	 * @return
	 */
	public static ProcessContext getCurrent()
	{
		// The first call in a user context stores a new empty map, and later calls return that
		// stored map.
		ProcessContext context = (ProcessContext)ContextHolder.getUser().getAttribute(contextKey);
		if(context == null)
		{
			context = new ProcessContext();
			ContextHolder.getUser().setAttribute(contextKey,context);
		}
		return context;
	}

	/**
	 * 设置执行引擎
	 * @param engine
	 */
	public final void setEngine(BpmEngine engine)
	{
		ClassUtils.implementsInterface(BpmEngine.class,null);
		put(engineKey,engine);
	}

	/**
	 * 获取执行引擎
	 * @return
	 */
	public final BpmEngine getEngine()
	{
		return (BpmEngine)get(engineKey);
	}
	
	/**
	 * 获取提交完成的任务
	 * @return
	 */
	public final CompletingTask getCompletingTask()
	{
		return (CompletingTask)get(completingTaskKey);
	}
	
	/**
	 * 获取驱动信息
	 * @return
	 */
	public final DrivenInfo getDrivenInfo()
	{
		return (DrivenInfo)get(drivenInfoKey);
	}

	/**
	 * 设置驱动信息
	 * @param drivenInfo
	 */
	public final void setDrivenInfo(DrivenInfo drivenInfo)
	{
		put(drivenInfoKey,drivenInfo);
	}

	/**
	 * 设置变量
	 * @return
	 */
	public final Object put(Object key,Object value)
	{
		// For example, put("task", x) called from another class throws, while put("foo", x) from
		// anywhere stores the value normally.
		if(reservedKeys.contains(key)
				&& !this.getClass().getName().equals(ClassUtils.getInvokerClassName()))
			throw new RuntimeException("不允许通过put方法设置保留键 [" + key + "] 的值");
		return super.put(key, value);
	}
}
