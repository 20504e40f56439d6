package cn.zenrevik.sing.logic.media;

import android.os.Handler;

import cn.zenrevik.sing.logic.media.OnStateChangedListener.MediaState;

public abstract class Player {

	/**
	 * 播放位置
	 */
	public long position;

	public OnStateChangedListener.MediaState state;

	protected OnStateChangedListener stateListener;

	protected OnPositionChangedListener positionListener;

	private final String logTag = "Player";

	/**
	 * Bound to the Looper of the thread that constructs the Player. Listener callbacks run on that
	 * thread, and construction fails on a thread without a Looper.
	 */
	protected Handler handler = new Handler();

	/**
	 * 设置状态改变事件
	 * 
	 * @param listener
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		stateListener = listener;
	}

	/**
	 * 设置播放位置改变事件
	 * 
	 * @param listener
	 */
	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		positionListener = listener;
	}

	/**
	 * The field is set at once. The listener gets the captured value later, on the handler's
	 * thread.
	 */
	protected void updatePosition(long p) {
		position = p;

		if (positionListener != null) {
			final long position = p;
			handler.post(new Runnable() {

				@Override
				public void run() {
					positionListener.onPositionChanged(position);
				}
			});
		}
	}// end function updatePosition

	/***
	 * 更新播放对象处理状态
	 * 
	 * @param p
	 */
	protected void updateState(MediaState p) {
		// Written on the calling thread before listeners are notified. Worker loops read this
		// field directly to decide whether to keep running.
		state = p;

		if (stateListener != null) {
			final MediaState state = p;

            handler.post(new Runnable() {
				@Override
				public void run() {
					stateListener.onStateChanged(state);
                }
            });

        }
	}// end function updateState

	/**
	 * 打开媒体文件
	 * 
	 * @param fileName
	 * @return
	 */
	public abstract int open(String fileName);

	/**
	 * 开始播放
	 * 
	 * @return 成功时返回零；当发生错误时返回负值。
	 */
	public abstract int play();

	/***
	 * 准备播放
	 * 
	 * @param filePath
	 * @return
	 */
	public abstract int prepare(String filePath);

	/**
	 * 停止播放
	 */
	public abstract void stop();

	/**
	 * 暂停播放
	 * 
	 * @return
	 */
	public abstract int pause();

	/**
	 * 调整播放位置
	 * 
	 * @param ms
	 */
	public abstract void seekTo(int ms);

	/**
	 * 获取时长
	 * 
	 * @return
	 */
	public abstract int getDuration();

}// end class Player
