/*
 * Formats timestamps and dates as text in the device locale and default time zone. Message times
 * are shortened relative to the current day.
 */
package com.example.qzqcapp.util;

import android.content.Context;

import com.example.qzqcapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具类
 */
public class TimestampTool {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";

    private static String format(String pattern, Date date) {
        // A new formatter is built on every call, so no formatter instance is shared between calls
        // or threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 消息时间：今天显示时分，昨天显示"昨天 时分"，今年显示月日时分，否则显示完整日期
     */
    public static String formatLastMsgTime(long time, Context context) {
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // Setting the current time back to midnight gives the start of today, which is the
        // boundary for the today and yesterday cases.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        Date date = msg.getTime();
        if (time >= dayStart) {
            return format("HH:mm", date);
        } else if (time >= dayStart - 24L * 3600 * 1000) {
            // Reached when the time falls in the 24 hours before today's midnight. For example,
            // with midnight at 1,000,000,000 ms, a time of 950,000,000 lands here because
            // 1,000,000,000 - 86,400,000 = 913,600,000.
            return context.getString(R.string.yesterday) + " " + format("HH:mm", date);
        } else if (msg.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", date);
        }
        return format(DATE_MINUTE, date);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentDateTime() {
        return format(DATE_TIME, new Date());
    }

    /** 日期时间 yyyy-MM-dd HH:mm */
    public static String parseDate(Date date) {
        return format(DATE_MINUTE, date);
    }

    /**
     * 由日期时间选择器的值得到 yyyy-MM-dd HH:mm
     * @param month 月份(从0开始，与DatePicker一致)
     */
    public static String parseDateTime(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // The month is zero-based, so January is 0. Seconds are set to zero, and the leftover
        // milliseconds are dropped by the minute pattern.
        c.set(year, month, day, hour, minute, 0);
        return format(DATE_MINUTE, c.getTime());
    }
}
