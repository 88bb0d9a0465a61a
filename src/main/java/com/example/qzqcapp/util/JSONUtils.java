/*
 * Reads single values from a JSON object given as text or already parsed. It returns the caller's
 * default when the text is empty or invalid, the key is missing, or the value cannot be converted.
 * Each text overload parses the whole text again, so reading several keys parses it several times.
 */
package com.example.qzqcapp.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON读取工具类：JSON为空、无效或没有该键时返回默认值；嵌套的对象/数组以JSON文本返回
 */
public class JSONUtils {

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        // The explicit null check is needed because optString would turn a JSON null into the text
        // "null".
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return defaultValue;
        }
        return obj.optString(key, defaultValue);
    }

    public static String getString(String json, String key, String defaultValue) {
        return getString(parse(json), key, defaultValue);
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            // getInt also accepts other numbers and numeric strings, truncating 3.7 to 3.
            return obj.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getInt(parse(json), key, defaultValue);
    }

    public static long getLong(String json, String key, long defaultValue) {
        JSONObject obj = parse(json);
        if (obj == null) {
            return defaultValue;
        }
        try {
            return obj.getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String json, String key, boolean defaultValue) {
        JSONObject obj = parse(json);
        if (obj == null) {
            return defaultValue;
        }
        try {
            // getBoolean also accepts the strings "true" and "false" in any letter case.
            return obj.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
