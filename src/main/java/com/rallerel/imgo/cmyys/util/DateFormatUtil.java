/*
 * Formats dates with fixed patterns under Locale.CHINA, creating a fresh SimpleDateFormat on each
 * call because instances are not safe to share between threads.
 */
package com.rallerel.imgo.cmyys.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * 按天格式化：yyyyMMdd
     */
    public static String formatToStringTimeDay(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
    }

    /**
     * 精确到秒、可用作文件名：yyyyMMddHHmmss
     */
    public static String formatToStringTimeDetail(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
    }

    /**
     * 显示用时间：yyyy-MM-dd HH:mm:ss
     */
    public static String formatToStringTime(Date date) {
        // Only this formatter returns "" for a null date; the other two would throw.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
