/*
 * Routes JSON through a TreeElement tree. Reading parses the next value into a tree and hands it
 * to the deserializer. Writing takes the serializer's tree and streams it out. When one side is
 * missing, that direction goes to a delegate adapter, which is looked up from the context with the
 * owning factory and cached on first use.
 */
package com.symevan;

import java.io.IOException;

/**
 * 使用已注册的序列化程序和反序列化程序的适配器，缺少其一时委托给下一个 TypeAdapter。
 */
public final class TreeTypeAdapter extends TypeAdapter {
    /**
     * 序列化程序
     */
    private final ElementSerializer serializer;
    /**
     * 反序列化程序
     */
    private final ElementDeserializer deserializer;
    /**
     * 上下文
     */
    private final ReaderStatusListener context;
    /**
     * 类型
     */
    private final TypeToken type;
    /**
     * 类型适配器工厂
     */
    private final TypeAdapterFactory factory;
    /**
     * 类型适配器委托
     */
    private TypeAdapter delegate;

    /**
     * The marker byte is not stored, and all other arguments go to the private constructor.
     */
    TreeTypeAdapter(ElementSerializer serializer, ElementDeserializer deserializer,
                    ReaderStatusListener context, TypeToken type, TypeAdapterFactory factory, byte marker) {
        this(serializer, deserializer, context, type, factory);
    }

    private TreeTypeAdapter(ElementSerializer serializer, ElementDeserializer deserializer,
                            ReaderStatusListener context, TypeToken type, TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.context = context;
        this.type = type;
        this.factory = factory;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        if (deserializer == null) return delegate().read(in);
        TreeElement value = TableRowHandler.parse(in);
        // A JSON null gives a Java null without calling the deserializer. Other values are passed
        // with the full generic type, not only the raw class.
        return value.isJsonNull() ? null : deserializer.deserialize(value, type.type, context.deserializationContext);
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        if (serializer == null) {
            delegate().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            TableRowHandler.write(serializer.serialize(value, type.type, context.serializationContext), out);
        }
    }

    private TypeAdapter delegate() {
        TypeAdapter delegate = this.delegate;
        // The delegate is fetched only the first time a missing serializer or deserializer needs
        // it.
        if (delegate == null){
            delegate = context.getDelegateAdapter(factory, type);
            this.delegate = delegate;
        }
        return delegate;
    }

    public static TypeAdapterFactory newFactory(TypeToken type, Object typeAdapter) {
        // Uses exact-type matching on the given token.
        return new SingleTypeFactory(typeAdapter, type, false, null, (byte) 0);
    }

}
