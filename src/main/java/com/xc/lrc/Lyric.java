/*
 * Holds a parsed lyric in memory: the ordered sentence list, a display mode compared with the
 * TYPE_ constants, a current-sentence index that starts at -1, and a time offset, all read and
 * written through plain accessors.
 */
package com.xc.lrc;

import java.util.List;

/**
 * 歌词文件的内存对象
 */
public class Lyric {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_LINE = 0;
    public static final int TYPE_SENTENCE = 1;
    /**
     * LyricLogic.isWordMode reports word mode only when mode equals this value.
     */
    public static final int TYPE_WORD = 2;
    private List<Sentence> sentences = null;
    // 当前句子索引
    private int currentIndex = -1;
    // 句子显示模式，2为逐字模式
    private int mode = 0;
    private double offset;

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

}
