/*
 * Contract for turning raw lyric text into a list of timed rows.
 */
package com.qc.singing.lrc;

import java.util.List;

public interface ILrcParser {
	
	/**
	 * 解析歌词
	 */
	List<LrcRow> parse(String lrcStr);
}
