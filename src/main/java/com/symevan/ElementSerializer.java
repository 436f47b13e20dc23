package com.symevan;

import java.lang.reflect.Type;

/**
 * 为类型实现自定义序列化程序 该接口可用于定义或重写特定类型的序列化逻辑。
 */
public interface ElementSerializer {
    /**
     * 将该对象的JSON树表示形式转换
     * 
     * @param src
     *            源对象
     * @param typeOfSrc
     *            包括泛型类型信息的源类型
     * @param context
     *            序列化程序
     * @return TreeElement
     */
    TreeElement serialize(Object src, Type typeOfSrc, SerializationContext context);
}
