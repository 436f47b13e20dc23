package app.bpm.context;

/**
 * 流程引擎的支持类
 */
public final class EngineSupport
{
}
