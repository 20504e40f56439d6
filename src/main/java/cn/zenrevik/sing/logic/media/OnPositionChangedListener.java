/*
 * Callback for reporting playback or recording progress as a time position.
 */
package cn.zenrevik.sing.logic.media;

/**
 * 播放/录音位置改变事件，位置单位为毫秒。
 */
public interface OnPositionChangedListener {
	void onPositionChanged(long position);
}
