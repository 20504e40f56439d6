/*
 * A timed lyric line, plus parsing of one raw line into rows and ordering by time. parseLine turns
 * each timestamp tag into a row with the same text and uses parseTimestamp to get milliseconds.
 * compareTo orders rows by time, so a parser can sort them and then fill in durations.
 */
package com.qc.singing.lrc;

import android.text.TextUtils;

import com.calderia.xplibrary.utils.XPLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LrcRow implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	/** 持续时间. */
	private int duration;

	/** 时间点信息. */
	private String timeStr;

	/** 以毫秒为单位的时间轴. */
	private int time;

	/** 歌词文本. */
	private String content;
		
	@Override
	public int compareTo(Object another) {
		return compareTime((LrcRow) another);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public LrcRow() {
		super();
	}

	public LrcRow(String timeString, int timeInMillis, String content) {
		super();
		this.timeStr = timeString;
		this.time = timeInMillis;
		this.content = content;
	}

	/**
	 * 解析每一行歌词
	 * 
	 * @param oneLineStr 一行歌词，如：[03:33.95]不知不觉你已经离开我
	 * @return 歌词对象
	 */
	public static final List<LrcRow> parseLine(String oneLineStr) {
		// [00:00.00]第1行&quot;+&quot;[01:15.289]第2行
		if (!oneLineStr.startsWith("[")) {
			return null;
		}
		// The text after the last ']' is the lyric, so a line with several tags gives one row per
		// tag, all with the same text.
		int indexOfContent = oneLineStr.lastIndexOf("]");
		String content = oneLineStr.substring(indexOfContent + 1,
				oneLineStr.length());
		oneLineStr = oneLineStr.substring(0, indexOfContent+1)
				.replace("[", "-").replace("]", "-");
		// For example, '[00:01.00][00:05.00]hi' becomes '-00:01.00--00:05.00-' and splits into an
		// empty piece, '00:01.00', another empty piece and '00:05.00'. The empty pieces are
		// skipped.
		String[] timeStrs = oneLineStr.split("-");
		List<LrcRow> oneLineRows = new ArrayList<LrcRow>();
		for (String time : timeStrs) {
			if (!TextUtils.isEmpty(time.trim())) {
				try {
					oneLineRows.add(new LrcRow(time, parseTimestamp(time),
							content));
				} catch (Exception e) {
					XPLog.logError("LrcRow");
					XPLog.logException(e, "LrcRow");
				}
			}
		}
		return oneLineRows;
	}

	/**
	 * Example: '03:33.95' becomes '03:33:95', which gives 3*60000 + 33*1000 + 950 = 213950 ms.
	 * Appending '00' and keeping three digits turns a two-digit fraction into milliseconds.
	 */
	private static int parseTimestamp(String str) {
		// 03:33.95
		str = str.replace('.', ':');
		String[] times = str.split(":");
		return Integer.parseInt(times[0]) * 60 * 1000
				+ Integer.parseInt(times[1]) * 1000
				+ Integer.parseInt((times[2] + "00").substring(0, 3));
	}

	public int compareTime(LrcRow another) {
		return this.time - another.time;
	}

	@Override
	public String toString() {
		return "LrcRow [timeStr=" + timeStr + ", time=" + time + ", content="
				+ content + "]";
	}

}
