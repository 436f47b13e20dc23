package app.bpm.context;

/**
 * 流程变量值持有接口
 */
public interface ProcessVariables
{
}
