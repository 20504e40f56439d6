package com.qc.singing.utils;

import android.content.Context;

import com.qc.singing.MainApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's two picture sets, read from the app's mipmaps: emoji (mipmap emoji_1, emoji_2, ...;
 * key "[emoji_N]", inserted into the text) and funny pictures (mipmap funny_1, funny_2, ...; key
 * "funny_N", sent as a picture message). Each is also split into pages of the 7 x 3 panel grid:
 * an emoji page ends with the delete key "Kill", and short pages are filled with "null".
 */
public class EmojiUtil {

    public static final String DELETE_KEY = "Kill";
    private static final String FILLER_KEY = "null";
    private static final int PAGE_SIZE = 21;

    private static EmojiUtil instance;

    private final Map<String, Integer> emojiIcons = new LinkedHashMap<>();
    private final Map<String, Integer> funnyIcons = new LinkedHashMap<>();
    private final List<List<String>> emojiPages;
    private final List<List<String>> funnyPages;

    private EmojiUtil(Context context) {
        load(context, "emoji_", true, emojiIcons);
        load(context, "funny_", false, funnyIcons);
        emojiPages = paginate(new ArrayList<>(emojiIcons.keySet()), PAGE_SIZE - 1, DELETE_KEY);
        funnyPages = paginate(new ArrayList<>(funnyIcons.keySet()), PAGE_SIZE, null);
        emojiIcons.put(DELETE_KEY, context.getResources().getIdentifier("emoji_delete", "mipmap", context.getPackageName()));
    }

    public static EmojiUtil getInstance() {
        if (instance == null) {
            instance = new EmojiUtil(MainApplication.getInstance());
        }
        return instance;
    }

    private static void load(Context context, String prefix, boolean bracket, Map<String, Integer> icons) {
        for (int i = 1; ; i++) {
            int id = context.getResources().getIdentifier(prefix + i, "mipmap", context.getPackageName());
            if (id == 0) {
                return;
            }
            icons.put(bracket ? "[" + prefix + i + "]" : prefix + i, id);
        }
    }

    private static List<List<String>> paginate(List<String> keys, int perPage, String lastKey) {
        List<List<String>> pages = new ArrayList<>();
        for (int start = 0; start < keys.size(); start += perPage) {
            List<String> page = new ArrayList<>(keys.subList(start, Math.min(start + perPage, keys.size())));
            while (page.size() < perPage) {
                page.add(FILLER_KEY);
            }
            if (lastKey != null) {
                page.add(lastKey);
            }
            pages.add(page);
        }
        return pages;
    }

    public Map<String, Integer> getEmojiIcons() {
        return emojiIcons;
    }

    public Map<String, Integer> getFunnyIcons() {
        return funnyIcons;
    }

    public List<List<String>> getEmojiPages() {
        return emojiPages;
    }

    public List<List<String>> getFunnyPages() {
        return funnyPages;
    }
}
