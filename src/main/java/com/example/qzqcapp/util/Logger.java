/*
 * Logs under the caller's tag; the error form logs the throwable's text plus its stack trace.
 */
package com.example.qzqcapp.util;

import android.util.Log;

/**
 * 日志工具类(权限请求使用)
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
