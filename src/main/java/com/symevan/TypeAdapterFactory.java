package com.symevan;

/**
 * 工厂类，为特定类型创建TypeAdapter
 */
public interface TypeAdapterFactory {
    /**
     * 为 {@code type} 创建 TypeAdapter，不支持该类型时返回 null。
     * 
     * @param context
     *            上下文
     * @param type
     *            要创建的适配器类型
     * @return TypeAdapter
     */
    TypeAdapter create(ReaderStatusListener context, TypeToken type);
}
