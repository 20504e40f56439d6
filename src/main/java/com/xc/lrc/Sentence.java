/*
 * Holds one lyric sentence: its text, its position in the lyric, its start time and duration, the
 * words inside it and optional pitch and volume arrays, all set and read through plain accessors.
 */
package com.xc.lrc;

import java.util.Collection;

/**
 * 歌词中每一句话即每一个Sentence对象
 */
public class Sentence {
    // 句子中词语的集合
    private Collection<Word> words;
    private String text = "";// 句子的文本内容
    /**
     * NewLrcView compares this to its current line, so it must equal the sentence's position in
     * the lyric list.
     */
    private int index;// 句子在歌词中的位置
    /**
     * LyricLogic scans sentences expecting ascending start times, and NewLrcView's countdown
     * treats this value as milliseconds.
     */
    private long startTime;// 起始时间
    /**
     * Start plus duration is the end that findSentenceAt checks against the position.
     */
    private int duration;// 持续时长
    private double[] pitches;
    private double[] volumes;
    private double[] framePitches;// 每100ms一个的音高

    public Collection<Word> getWords() {
        return words;
    }

    public void setWords(Collection<Word> words) {
        this.words = words;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Takes a boxed Long, so a null argument throws NullPointerException on unboxing.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double[] getPitches() {
        return pitches;
    }

    public void setPitches(double[] pitches) {
        this.pitches = pitches;
    }

    public double[] getVolumes() {
        return volumes;
    }

    public void setVolumes(double[] volumes) {
        this.volumes = volumes;
    }

    public void setFramePitches(double[] framePitches) {
        this.framePitches = framePitches;
    }
}
