/*
 * Unchecked exception raised when evaluating a JSON path expression fails, with or without a
 * message.
 */
package com.renletro.foundation.jsonpath;

/**
 * 计算json表达式时发生的错误。
 */
public final class JsonPathException extends RuntimeException {

    /**
     * @param message 错误消息。
     */
    public JsonPathException(String message) {
        super(message);
    }

    public JsonPathException() {
    }
}
