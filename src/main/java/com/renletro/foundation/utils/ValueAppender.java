/*
 * Callback that appends the value for a named parameter to a StringBuilder.
 */
package com.renletro.foundation.utils;

public interface ValueAppender {

    void appendTo(String paramName, StringBuilder sb);
}
