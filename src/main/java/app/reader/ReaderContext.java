package app.reader;

/**
 * 阅读器会话的上下文（由读卡器实现类提供）
 */
public interface ReaderContext 
{
}
