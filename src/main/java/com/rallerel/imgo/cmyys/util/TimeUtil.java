/*
 * Parses date-time strings in two accepted formats. It uses them to test whether a moment has
 * passed and to express the gap between two moments in its largest whole unit. Both public methods
 * rely on parse, which returns null instead of throwing, so input that cannot be parsed yields
 * false or an empty string.
 */
package com.rallerel.imgo.cmyys.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间比较与时间差
 */
public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间：yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间是否已到 time（yyyy-MM-dd HH:mm 或 yyyy-MM-dd HH:mm:ss）
     */
    public static boolean compareNowTime(String time) {
        Date date = parse(time);
        // True when now equals or is after the parsed time.
        return date != null && !new Date().before(date);
    }

    /**
     * startTime 到 endTime 的时间差，如 "3天"、"2小时"、"5分钟"、"10秒"；
     * endTime 不晚于 startTime 或无法解析时返回 ""。
     */
    public static String getTimeDifference(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            return "";
        }
        // Milliseconds are converted to whole seconds, truncated.
        long diff = (end.getTime() - start.getTime()) / 1000;
        if (diff <= 0) {
            return "";
        }
        // Only the largest unit is kept, truncated: 90000 s gives 1天 (the extra hour is dropped),
        // and 3599 s gives 59分钟.
        if (diff >= 24 * 3600) {
            return diff / (24 * 3600) + "天";
        } else if (diff >= 3600) {
            return diff / 3600 + "小时";
        } else if (diff >= 60) {
            return diff / 60 + "分钟";
        }
        return diff + "秒";
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss（多余的毫秒部分忽略）或 yyyy-MM-dd HH:mm
     */
    private static Date parse(String time) {
        if (StringUtil.isEmpty(time)) {
            return null;
        }
        // The seconds format is tried first, because the minute-only pattern would also accept a
        // string with seconds and silently drop them.
        String[] formats = {FORMAT, "yyyy-MM-dd HH:mm"};
        for (String format : formats) {
            try {
                // A fresh formatter per call avoids sharing SimpleDateFormat, which is not
                // thread-safe; parse ignores trailing text, so a millisecond suffix does not cause
                // a failure.
                return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }
}
