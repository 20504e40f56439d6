package com.qc.singing.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Index letters of names for the alphabetical lists.
 */
public class PinyinUtils {

    /**
     * The first letter of the name, for a Chinese character the first letter of its pinyin; "#"
     * when there is none.
     */
    public static String getInitial(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char first = name.trim().charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            first = pinyin[0].charAt(0);
        }
        return (first < 128 && Character.isLetter(first)) ? String.valueOf(first) : "#";
    }
}
