package com.renletro.foundation.jsonpath;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONPath;

import java.text.ParseException;

/**
 * Evaluates a JSON path over lenient JSON text; handed on to fastjson, whose paths map over lists
 * ("$[0].assignees.id" gives the id of each assignee).
 */
public final class JsonPath {

    public static Object read(String json, String path) {
        return JSONPath.read(json, path);
    }

    /** Same as read; bad JSON or a bad path is a ParseException. */
    public static Object readChecked(String json, String path) throws ParseException {
        try {
            return read(json, path);
        } catch (JSONException e) {
            throw (ParseException) new ParseException(e.getMessage(), 0).initCause(e);
        }
    }
}
