/*
 * Converts dp to pixels and reports the display's width and height in pixels from the Context's
 * display metrics.
 */
package com.example.qzqcapp.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the cast round; for example, 11dp at density 1.5 gives 16.5 + 0.5,
        // which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
