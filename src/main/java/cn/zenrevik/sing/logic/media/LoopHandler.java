package cn.zenrevik.sing.logic.media;

import android.os.Handler;
import android.os.Message;

/**
 * 文件简述：循环定时器，不用通过Timer可以方便的循环执行一段代码
 */
public class LoopHandler extends Handler {
	@Override
	public void dispatchMessage(Message msg) {
		// While running, each delivered message runs the task and queues the next one interval ms
		// later. stop removes the queued message.
		super.dispatchMessage(msg);
		if (running) {
			task.run();
			sendEmptyMessageDelayed(0, interval);
		}
	}

	public int interval = 100;
	private Runnable task;
	public boolean running;

	public void start(Runnable runnable) {
		task = runnable;
		running = true;
		sendEmptyMessage(0);
	}

	public void stop() {
		running = false;
		removeMessages(0);
	}

}
