/*
 * Defines parsing of raw lyric bytes: parseHeader yields the metadata header, and parse builds a
 * Lyric from the bytes plus that header, possibly throwing IOException.
 */
package com.xc.lrc;

import java.io.IOException;

public interface LyricParser {
    /**
     * 未知时间
     */
    int UNKNOWN_TIME = 9999;

    Lyric parse(LyricsHeader header, byte[] data) throws IOException;

    LyricsHeader parseHeader(byte[] data);

    class LyricsHeader {
        public String title;
        public String album;
        public String artist;
        public String creator;
        public String length;
        public String version;
    }

    class LyricLineInfo {
        public String timeTag;
        public String text;
        public String extra;
    }
}
