/*
 * Contract for a lyric display that takes parsed rows and follows playback time, with reset,
 * redraw and text scaling controls.
 */
package com.qc.singing.lrc;

import java.util.List;

public interface ILrcView {
	
	void setLrcRows(List<LrcRow> rows);
	
    void reset();

    void refresh();

    /**
     * 更新歌词
     *
     * @param time      当前时间
     */
    void updateTime(int time, boolean needSeek, boolean needRedraw);

	void setLrcScalingFactor(float lrcScalingFactor);
}
