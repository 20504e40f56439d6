package com.xc.lrc;

import java.util.Collection;

/**
 * 搜索歌词
 */
public class LyricLogic {
    private String path = "";

    public LyricLogic(String path) {
        this.path = path;
    }

    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_CURRENT = 0;
    public static final int DIRECTION_BACKWARD = -1;

    /**
     * 搜索position所在的词语
     */
    public Word findWordAt(long position, Sentence sentence) {
        // Keeps the last word whose start time is not after position. This relies on words being
        // in start-time order. It is null when position is before the first word.
        Word result = null;
        for (Word word : sentence.getWords()) {
            if (position < word.getStartTime()) {
                break;
            }
            result = word;
        }
        if (result != null) {
            return result;
        }
        return null;
    }

    /**
     * 搜索position所在的已演到的文字
     */
    public String getPlayedText(long pos, Sentence to) {
        // Example: if the last started word ends at index 5, the first five characters are
        // returned. It is null when no word has started.
        Word previous = null;
        for (Word word : to.getWords()) {
            if (pos < word.getStartTime()) {
                break;
            }
            previous = word;
        }

        if (previous != null) {
            return to.getText().substring(0, previous.getEndIndex());
        }

        return null;
    }

    /**
     * Find sentence which should play at given time.
     * If there is no sentence which should play at given time, return null
     * if direction is current, or return a nearest sentence base on the
     * direction.
     *
     * @param pos       : search time
     * @param direction :
     *                  DIRECTION_FORWARD for first sentence with which startTime > given time;
     *                  DIRECTION_BACKWARD for last sentence with which start time < given time;
     *                  DIRECTION_CURRENT for sentence with which start time < given time and
     *                  endTime > given time. If there is no such sentence, return null;
     * @return Sentence found.
     */
    public Sentence findSentenceAt(long pos, Lyric l, int direction) {
        Collection<Sentence> sentences = l.getSentences();
        Sentence previous = null;

        for (Sentence s : sentences) {
            if (pos < s.getStartTime()) {
                // 当前时间小于它的起始时间
                if (previous == null) {
                    // A position before the first sentence returns the first sentence whatever the
                    // direction.
                    return sentences.iterator().next();
                } else if (pos > previous.getStartTime() + previous.getDuration() && direction >= 0)
                // 当前时间大于前一个句子的结束时间，且方向不是向后
                {
                    // In the gap after the previous sentence ends, CURRENT gets null and FORWARD
                    // gets the next sentence.
                    return (direction == DIRECTION_CURRENT) ? null : s;
                } else if (pos <= previous.getStartTime() + previous.getDuration() || direction < 0)
                // 当前时间不超过前一个句子的结束时间，或者方向向后
                {
                    return previous;
                }
            }
            previous = s;
        }
        // Past the last start the last sentence is returned; an empty list gives null.
        return previous;
    }

    /**
     * 搜索position所在的已播放句子的索引
     */
    public int findSentenceIndex(long pos, Lyric to) {
        // Counts sentences already started, so the result is the last started index. Example:
        // starts 0, 5000, 9000 and pos 6000 give 1; pos below the first start gives -1.
        int result = -1;
        for (Sentence s : to.getSentences()) {
            if (s.getStartTime() <= pos) {
                ++result;
            } else {
                break;
            }
        }
        return result;
    }

    public boolean isWordMode(Lyric lyric) {
        if (lyric != null && lyric.getMode() == Lyric.TYPE_WORD) {
            return true;
        }

        return false;
    }


    /**
     * 获取offset之后一句的文本
     */
    public String getSentenceText(int offset, Lyric lyric) {
        int index = 0;
        for (Sentence s : lyric.getSentences()) {
            // Returns the sentence after offset, so offset -1 gives the first. It is "" when
            // offset + 1 is out of range.
            if (index == offset + 1) {
                return "" + s.getText();
            }
            index++;
        }
        return "";
    }

    /**
     * 获取句子中前offset个词语拼接的文本
     */
    public String getLeadingText(int offset, Sentence sentence) {
        int index = 0;
        String result = "";
        for (Word word : sentence.getWords()) {
            // offset 0 gives ""; an offset past the word count gives all words joined.
            if (index == offset) {
                return result;
            }
            result += word.getText();
            index++;
        }
        return result;
    }
}
