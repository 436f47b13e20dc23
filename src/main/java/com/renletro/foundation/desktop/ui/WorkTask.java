package com.renletro.foundation.desktop.ui;

/**
 * 工作任务方法接口定义
 * 
 * 
 */
public interface WorkTask {
	/**
	 * 执行任务
	 * 
	 * @return 任务执行的返回值
	 */
	public abstract Object execute();
}
