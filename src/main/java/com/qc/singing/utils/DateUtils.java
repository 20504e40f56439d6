/*
 * Formats and parses dates for display, mostly as relative Chinese labels such as "2小时前". Callers
 * go through getInstance, which lazily builds one shared object, though the public constructor
 * also overwrites that shared reference each time it runs. Every method builds a fresh
 * SimpleDateFormat with the default locale and time zone. The relative-time methods compare
 * against System.currentTimeMillis at call time, and inputs are in seconds unless the method name
 * says millis.
 */
package com.qc.singing.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期时间工具类
 * 
 */
public class DateUtils {

    /**
     * Shared instance returned by getInstance; the constructor assigns it too, so the most
     * recently constructed object wins.
     */
    private static DateUtils instance = null;

    public DateUtils() {
        instance = this;
        // Double-brace initialisation: an anonymous HashMap subclass whose initializer block fills
        // the twelve month entries.
        monthNames = new HashMap<String, String>() {
            {
                put("01", "一月");
                put("02", "二月");
                put("03", "三月");
                put("04", "四月");
                put("05", "五月");
                put("06", "六月");
                put("07", "七月");
                put("08", "八月");
                put("09", "九月");
                put("10", "十月");
                put("11", "十一月");
                put("12", "十二月");
            }
        };
    }

    public static DateUtils getInstance() {
        // Creates the instance on the first call and returns it afterwards, unless the constructor
        // is invoked directly elsewhere.
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    /**
     * 格式化日期，传入毫秒数
     * 
     * @param millis
     *            传入要格式化的毫秒时间戳，传小于等于0的毫秒数返回现在的时间。
     * @param pattern
     *            要格式化的pattern
     * @return 格式化后的日期时间
     * 
     */
    public String formatDate(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        if (millis > 0) {
            Date date = new Date(millis);
            return format.format(date);
        }

        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * 把指定格式的时间转换成毫秒时间
     * 
     * @param timestamp
     *            要转换的时间戳
     * @param pattern
     *            时间戳的pattern
     * @return 毫秒数
     */
    public long parseTimeMillis(String timestamp, String pattern) {
        // A null or empty timestamp and any parse failure (bad text or bad pattern) all fall back
        // to the current time, so the result alone does not show which case happened.
        if (StringUtils.isNotEmpty(timestamp)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                return format.parse(timestamp).getTime();
            } catch (Exception e) {
                // 转换错误，返回当前时间戳
                return System.currentTimeMillis();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Maps two-digit month strings "01" to "12" to Chinese month names; filled in the constructor.
     */
    private Map<String, String> monthNames;

    /**
     * 格式化时间为 xxx前
     * 
     * @param lastTime
     *            秒数
     * @return 计算好的时间
     */
    public String formatTimeAgo(long lastTime) {
        try {
            // Seconds are scaled to milliseconds, and interval is the elapsed time in whole
            // seconds.
            Date date = new Date(lastTime * 1000);
            long interval = (System.currentTimeMillis() - date
                    .getTime()) / 1000;
            // Bands: a day or more prints date and time; more than 3600 s prints whole hours, e.g.
            // 7200 gives "2小时前"; anything else prints minutes, so exactly 3600 s gives "60分钟前".
            if (interval >= 24 * 60 * 60) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "MM-dd HH:mm");
                return format.format(date);
            } else if (interval > 3600) {
                return ((int) (interval / 3600)) + "小时前";
            } else {
                int minutes = (int) (interval / 60);
                // Anything under a minute, including future times whose interval is negative, is
                // shown as 1 minute.
                if (minutes < 1) {
                    minutes = 1;
                }
                return minutes + "分钟前";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 格式化时间为 xxx前
     * 
     * @param lastTime
     *            毫秒数
     * @return 计算好的时间
     */
    public String formatTimeAgoMillis(long lastTime) {
        // Same bands as formatTimeAgo, but the input is already in milliseconds and dates older
        // than a day show only month and day.
        try {
            Date date = new Date(lastTime);
            long interval = (System.currentTimeMillis() - date
                    .getTime()) / 1000;
            if (interval >= 24 * 60 * 60) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "MM-dd");
                return format.format(date);
            } else if (interval > 3600) {
                return ((int) (interval / 3600)) + "小时前";
            } else {
                int minutes = (int) (interval / 60);
                if (minutes < 1) {
                    minutes = 1;
                }
                return minutes + "分钟前";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String formatTimestamp(long timestamp) {
        try {
            // Zero or negative seconds mean now, which then always prints as HH:mm.
            if (timestamp <= 0) {
                timestamp = System.currentTimeMillis() / 1000;
            }
            Date date = new Date(timestamp * 1000);
            String pattern = "HH:mm";
            long interval = (System.currentTimeMillis() - date
                    .getTime()) / 1000;
            // Times within the last day show only the clock time; older ones add month and day,
            // e.g. 25 hours ago uses "MM-dd HH:mm".
            if (interval >= 24 * 60 * 60) {
                pattern = "MM-dd HH:mm";
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(date);
        } catch (Exception e) {
        }
        return "";
    }

    public long toMillis(long second) {
        // Equivalent to second * 1000; e.g. 1 gives 1000.
        return new Date(second * 1000).getTime();
    }
}
