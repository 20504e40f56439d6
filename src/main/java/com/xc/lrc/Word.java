/*
 * Holder for one word of a lyric line: its text, start time, duration, pitch and the offset of its
 * first character in the line's text.
 */
package com.xc.lrc;

/**
 * 句子中的一个词语
 */
public class Word {
    private String text = "";// 词语的文本内容
    private long startTime;// 起始时间
    private int duration;// 持续时长
    private int pitch;// 音高
    private int charOffset;// 词语在句子文本中的字符位置

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setCharOffset(int charOffset) {
        this.charOffset = charOffset;
    }

    /**
     * 词语结束处在句子文本中的字符位置
     */
    public int getEndIndex() {
        // Exclusive end: charOffset 3 with text "ab" gives 5. Text starts as the empty string, so
        // an unset word ends where it starts.
        return charOffset + text.length();
    }
}
