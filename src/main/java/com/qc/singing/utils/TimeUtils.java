package com.qc.singing.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Times as the screens show them: play and record lengths, dates, file sizes.
 */
public class TimeUtils {

    /**
     * A length in milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long millis) {
        return DateUtils.getInstance().formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * A size in bytes as B, KB or MB with up to two decimals, e.g. 1572864 gives "1.5MB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return trim(bytes / 1024.0) + "KB";
        }
        return trim(bytes / (1024.0 * 1024)) + "MB";
    }

    private static String trim(double value) {
        String text = String.format(Locale.US, "%.2f", value);
        return text.replaceAll("\\.?0+$", "");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The month as Calendar counts it, 0 for January.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whether today is Singles' Day (11 November), when sharing shows the event's title.
     */
    public static boolean isSingleDay() {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.MONTH) == Calendar.NOVEMBER && today.get(Calendar.DAY_OF_MONTH) == 11;
    }
}
