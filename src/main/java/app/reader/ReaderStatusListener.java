package app.reader;

/**
 * 阅读器状态监听器
 */
public interface ReaderStatusListener 
{
}
