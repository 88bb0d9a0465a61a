/*
 * Case-insensitive substring test for search filtering, plus the display text for a match: the
 * text itself, or empty for null.
 */
package com.example.qzqcapp.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 字符串工具类(搜索过滤)
 */
public class StringUtil {

    /**
     * 文本是否包含关键词(忽略大小写)
     */
    public static boolean containLetter(String text, String key) {
        if (text == null || key == null) {
            return false;
        }
        // An empty key matches any non-null text, since contains("") is true.
        return text.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()));
    }

    /**
     * 搜索结果的显示文本。返回值是String，不带样式，所以匹配部分以原文显示
     */
    public static String changeMatchFilterStyle(String text, String key) {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
