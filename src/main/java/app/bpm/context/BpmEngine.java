package app.bpm.context;

/**
 * 流程引擎
 */
public interface BpmEngine
{
	/** 获取当前的执行上下文 */
	ProcessContext getContext();
}
