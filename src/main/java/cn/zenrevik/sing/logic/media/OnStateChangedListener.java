/*
 * Callback through which players and recorders report a change of MediaState; the enum lists the
 * four states they move between.
 */
package cn.zenrevik.sing.logic.media;

/**
 * 文件简述：定义状态改变事件回调接口</br>
 */
public interface OnStateChangedListener {
	public void onStateChanged(MediaState state);

	/***
	 * 媒体对象状态
	 */
	public static enum MediaState {
		/**
		 * 播放或录音状态。正在进行播放或录音。
		 */
		Active,

		/**
		 * 暂停状态。已暂停播放或录音。
		 */
		Pause,
		/***
		 * 停止状态。已停止播放或录音。
		 */
		Stop,
		/***
		 * 完成状态。播放完成。
		 */
		Complete
	}
}
