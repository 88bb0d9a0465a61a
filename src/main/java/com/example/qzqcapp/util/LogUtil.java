/*
 * Thin wrappers over android.util.Log at debug and info level. The one-argument forms use the
 * app-wide tag, and String.valueOf turns a null message into "null" instead of failing.
 */
package com.example.qzqcapp.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    private static final String TAG = "qzqcapp";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
