/*
 * Stores and reads single SharedPreferences values in a named private file. The typed accessor is
 * chosen from the runtime type of the value being written, or of the default being read.
 */
package com.example.qzqcapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，值的类型由默认值/写入值的类型决定(String, Boolean, Integer, Long, Float)
 */
public class SPUtils {

    public static void put(String fileName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text; null is stored as null, which removes
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(String fileName, Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default reads a string. A default of any other type, such as Double,
        // fails this cast, and a default whose type differs from the stored one makes
        // SharedPreferences throw ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
