package app.bpm.context;

import config.ValueHolder;

/**
 * 流程变量值持有接口
 */
public interface ProcessVariables extends ValueHolder
{
}
