/*
 * Wraps Android's MediaPlayer behind the Player base class and turns its calls and callbacks into
 * MediaState changes through updateState. open or prepare resets the underlying player, loads a
 * file and installs completion and error handlers. play then starts playback and has loopHandler
 * run progressTask, which reports the position while Active and stops the loop in any other state.
 * stop and destroy release the MediaPlayer and set it to null, so the null-guarded methods then do
 * nothing and play returns -1.
 */
package cn.zenrevik.sing.logic.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class SystemPlayer extends Player {

	MediaPlayer player;
	MediaPlayer.OnErrorListener errorListener;

	private final String tag = "SystemPlayer";
	/**
	 * Last volume set through setVolume, reapplied by unmute; starts at full volume.
	 */
	private float volume = 1f;

	public SystemPlayer() {
		super();
		player = new MediaPlayer();
		player.reset();

	}

	/**
	 * open file resource
	 * 
	 * @param file
	 * @return -1-illegal argument; -2-illegal state; -3-io error; 0-success
	 */
	@Override
	public int open(String file) {

		// Completion sets the state to Complete, which makes progressTask stop the loop on its
		// next run.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				updateState(OnStateChangedListener.MediaState.Complete);
			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The loop is stopped and the player reset, so a file must be opened again before
				// play; returning true marks the error as handled, so MediaPlayer does not also
				// fire completion.
				loopHandler.stop();
				mp.reset();
				updateState(OnStateChangedListener.MediaState.Pause);
				if (errorListener != null)
					errorListener.onError(mp, what, extra);
				return true;
			}
		});

		try {
			// Marking an active player Pause lets play() accept the new file; reset returns
			// MediaPlayer to its idle state, which setDataSource requires.
			if (isActive())
				updateState(OnStateChangedListener.MediaState.Pause);
			player.reset();
			player.setDataSource(file);
			// Blocks until the file is ready; each failure kind maps to its own negative code.
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}

		return 0;

	}
	
	/**
	 * 
	 * 一个不会阻塞的prepare
	 * 
	 * @param file
	 * */
	@Override
	public int prepare(String file){
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				updateState(OnStateChangedListener.MediaState.Complete);
			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loopHandler.stop();
				mp.reset();
				updateState(OnStateChangedListener.MediaState.Pause);
				if (errorListener != null)
					errorListener.onError(mp, what, extra);
				return true;
			}
		});

		try {
			if (isActive())
				updateState(OnStateChangedListener.MediaState.Pause);
			player.reset();
			player.setDataSource(file);
			
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Returns at once; readiness arrives through the listener given to
			// setOnPreparedListener, which callers await before play().
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}

		return 0;
	}

	LoopHandler loopHandler = new LoopHandler();
	private Runnable progressTask = new Runnable() {
		public void run() {
			// state is held by Player and changed through updateState.
			switch (state) {
			case Active:
				if (player != null)
					updatePosition(player.getCurrentPosition());
				break;
			case Complete:
			case Stop:
			case Pause:
				loopHandler.stop();
				break;
			}
		}
	};

	/**
	 * play already load file
	 * 
	 * @return -1-illegal state, 0-success
	 */
	@Override
	public int play() {

		// Returns -1 when already Active or after Stop; from Pause or Complete it starts playback
		// and restarts the progress loop.
		if (player != null && !isActive()
				&& state != OnStateChangedListener.MediaState.Stop) {
			player.start();
			updateState(OnStateChangedListener.MediaState.Active);
			loopHandler.start(progressTask);
			return 0;
		} else {
			return -1;
		}

	}

	/**
	 * pause media resource
	 * 
	 * @return -1-illegal state; 0-success
	 */
	@Override
	public int pause() {
		if (player != null) {
			if (state == OnStateChangedListener.MediaState.Active) {

				try {
					// An IllegalStateException leaves the state unchanged and falls through to -1.
					player.pause();
					updateState(OnStateChangedListener.MediaState.Pause);
					return 0;
				} catch (IllegalStateException e) {

					e.printStackTrace();
				}
			}

		}

		return -1;
	}

	/**
	 * stop media
	 */
	@Override
	public void stop() {

		if (player != null) {
			try {
				// Exceptions here are only printed, and the state still becomes Stop.
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				player.release();
				player = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateState(OnStateChangedListener.MediaState.Stop);
		}

	}

	/**
	 * get media resource length
	 * 
	 */
	@Override
	public int getDuration() {
		if (player == null)
			return -1;
		return player.getDuration();
	}

	/**
	 * 
	 * 获取当前位置
	 */

	public int getCurrentPosition() {

		// Gives 0 while paused rather than the paused position.
		if (player == null || !isActive())
			return 0;
		return player.getCurrentPosition();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		player.setOnPreparedListener(listener);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		// Errors raised after open() or prepare() reach this listener.
		errorListener = listener;
	}

	public void setOnBufferingUpdateListener(
			MediaPlayer.OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener);
	}

	public boolean isActive() {
		return state == OnStateChangedListener.MediaState.Active;
	}

	/**
	 * 播放进度调整
	 * 
	 * @param pos
	 * */
	@Override
	public void seekTo(int pos) {
		if (player != null) {
			player.seekTo(pos);
		}
	}

	public void mute() {
		if (player != null)
			player.setVolume(0f, 0f);
	}

	public void unmute() {
		if (player != null)
			player.setVolume(volume, volume);
	}

	/**
	 * 设置音量 此音量在不是静音状态下有效
	 * 
	 * @param v
	 *            0-1
	 * */
	public void setVolume(float v) {
		if (player != null) {
			// The value is also kept for unmute().
			this.volume = v;
			// The same factor goes to the left and right channels.
			player.setVolume(v, v);
		}

	}

	public void destroy() {
		if (player != null) {
			// Unlike stop(), this releases without stopping or resetting first.
			player.release();
			player = null;
			updateState(OnStateChangedListener.MediaState.Stop);
		}
	}

	/**
	 * 
	 * 设置播放 media 的显示窗口
	 * 
	 * 
	 * @param holder
	 * */
	public void setDisplay(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}
}
