package com.symevan;

import java.io.IOException;

/**
 * 将Java对象转换为JSON对象，反之亦然。
 */
public abstract class TypeAdapter {

    /**
     * 将源对象转换为JSON树
     * 
     * @param value
     *            the Java object to convert
     * @return the converted JSON tree
     */
    public final TreeElement toJsonTree(Object value) {
        try {
            TreeWriter jsonWriter = new TreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new AdapterIOException(e);
        }
    }

    /**
     * 编写Java对象的JSON表示形式
     * 
     * @param out
     *            the writer to write the value to
     * @param value
     *            the Java object to write. May be null.
     * @throws IOException
     *             for I/O errors
     */
    public abstract void write(JsonWriter out, Object value) throws IOException;

    /**
     * 从JSON中读取并转换为Java对象
     * 
     * @param in
     *            the reader to read a value from
     * @return the converted Java object. May be null
     * @throws IOException
     *             for I/O errors
     */
    public abstract Object read(JsonReader in) throws IOException;
}
