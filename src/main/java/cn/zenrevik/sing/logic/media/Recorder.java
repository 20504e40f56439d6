/*
 * Base class for recorders that holds the state, the listeners and the elapsed-time count. A
 * subclass's start calls super.start to set the reference timestamp. Each dispatchData call then
 * adds the wall-clock time since the previous call to elapsedTime, which notifyPosition reports.
 * Every listener callback is posted to a Handler rather than called on the recording thread.
 * finish saves the take before stopping.
 */
package cn.zenrevik.sing.logic.media;

import android.os.Handler;
import android.view.Surface;

import cn.zenrevik.sing.logic.media.OnStateChangedListener.MediaState;

/**
 * 文件简述：定义录音抽象类，基于此抽象来实现不同的录音方式。</br>
 */
public abstract class Recorder {
	/**
	 * 其它录音正在进行中
	 */
	public static final int ERROR_BUSY = -100;

	public MediaState state;

    /**
     * A Handler created with no argument binds to the Looper of the thread that constructs the
     * recorder, so all callbacks run on that thread.
     */
    protected Handler handler = new Handler();

	protected OnStateChangedListener stateListener;

    protected OnDataProcessListener dataListener;

    private long lastTimestamp;

	/**
	 * 用时
	 */
	public long elapsedTime;

	protected OnPositionChangedListener positionListener;

	/**
	 * 准备录音左右声道播放对象
	 * 
	 * @param left
	 * @param right
	 * @return 成功时返回缓冲区大小
	 */
	public abstract int prepare(Player left, Player right);

	/**
	 * 设置伴奏的Player对象
	 * 
	 * @param player
	 */
	public abstract void setPlayer(Player player);

	/**
	 * 开始录音
	 */
	public int start() {
        // Resets the reference so that time before start is not counted; elapsedTime itself is not
        // reset, so it keeps summing across pause and start.
        lastTimestamp = System.currentTimeMillis();

		return 0;
	}// end function start

	/**
	 * 録音保存
	 * 
	 * @param fileName
	 */
	public abstract void saveTo(String fileName);

	/**
	 * 录音暂停
	 */
	public abstract void pause();

	/**
	 * 录音保存并停止
	 * 
	 * @param fileName
	 */
	public void finish(String fileName) {
		saveTo(fileName);
		stop();
	}

	/**
	 * 录音停止
	 */
	public abstract void stop();

	/**
	 * 录音停止，释放资源
	 */
	public abstract void release();

    /**
     * 设置预览窗口
     *
     * @param surface
     */
    public void setSurface(Surface surface) {

    }

    /**
     * 设置状态改变事件
     *
     * @param listener
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }// end function setOnStateChangedListener

    /**
     * 设置播放位置改变事件
     *
     * @param listener
     */
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }// end function setOnPositionChangedListener

    public void setOnDataProcessListener(OnDataProcessListener listener) {
        dataListener = listener;
    }

    /**
     * 发布数据处理消息。
     */
    protected void dispatchData(final byte[] data) {
        long timestamp = System.currentTimeMillis();
        // Example: chunks arriving at 1000 ms and 1046 ms add 46 to elapsedTime.
        elapsedTime += (timestamp - lastTimestamp);
        lastTimestamp = timestamp;

        // 通知数据
        if (dataListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dataListener.onDataProcess(data);
                }
            });
        }

    }

    /**
     * 发布播放位置改变事件
     */
    protected void notifyPosition() {
        if (positionListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // elapsedTime is read when the runnable runs, not when it is posted, so the
                    // reported value can be later than at the call.
                    positionListener.onPositionChanged(elapsedTime);
                }
            });
        }
    }// end function notifyPosition

    /**
     * 发布状态改变事件。shouldWait为true时同时更新对象状态。
     *
     * @param state
     */
    protected void updateState(final MediaState state, boolean shouldWait) {
        // With shouldWait false the listener is told of the state but the field keeps its old
        // value.
        if (shouldWait) {
            this.state = state;
        }

        if (stateListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stateListener.onStateChanged(state);
                }
            });
        }

    }// end function updateState

}// end class Recorder
