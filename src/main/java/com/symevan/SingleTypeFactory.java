/*
 * Wraps a registered object that is an ElementSerializer, an ElementDeserializer or both, and
 * creates a TreeTypeAdapter when asked for a matching type. The adapter also receives this
 * factory, so it can later ask the context for the next adapter in line.
 */
package com.symevan;

/**
 * 仅为匹配的类型创建 TreeTypeAdapter 的工厂。
 */
final class SingleTypeFactory implements TypeAdapterFactory {
    /**
     * 确切类型
     */
    private final TypeToken exactType;
    /**
     * 匹配原始类型
     */
    private final boolean matchRawType;
    /**
     * 层次结构类型
     */
    private final Class hierarchyType;
    /**
     * 序列化程序
     */
    private final ElementSerializer serializer;
    /**
     * 反序列化程序
     */
    private final ElementDeserializer deserializer;

    /**
     * The matchRawType and hierarchyType arguments are dropped, so raw-type matching is off and
     * the hierarchy type is null.
     */
    SingleTypeFactory(Object typeAdapter, TypeToken exactType, boolean matchRawType, Class hierarchyType, byte marker) {
        // 始终不匹配原始类型且不使用层次结构类型
        this(typeAdapter, exactType, false, null);
    }

    private SingleTypeFactory(Object typeAdapter, TypeToken exactType, boolean matchRawType, Class hierarchyType) {
        this.serializer = typeAdapter instanceof ElementSerializer ? (ElementSerializer) typeAdapter : null;
        this.deserializer = typeAdapter instanceof ElementDeserializer ? (ElementDeserializer) typeAdapter : null;
        // Rejects an object that implements neither interface.
        TableRowHandler.checkArgument(serializer != null || deserializer != null);
        this.exactType = exactType;
        this.matchRawType = matchRawType;
        this.hierarchyType = hierarchyType;
    }

    @Override
    public final TypeAdapter create(ReaderStatusListener context, TypeToken type) {
        // When an exact type is set, a match needs equals on the whole token, because matchRawType
        // is false. Otherwise any subtype of hierarchyType matches.
        boolean matches = exactType != null
                ? exactType.equals(type) || matchRawType && exactType.type == type.rawType
                : hierarchyType.isAssignableFrom(type.rawType);
        // Returning null tells the caller that this factory does not handle the type.
        return matches ? new TreeTypeAdapter(serializer, deserializer, context, type, this, (byte) 0) : null;
    }
}
