/*
 * Background player controlled entirely through broadcasts: onStart registers one receiver for the
 * Constant actions, and each action acts on the MediaPlayer taken from MainApplication and on the
 * static playStatus. Next, previous and jump set currentIndex and then call playCurrent.
 * playCurrent picks the final index by the stored play mode, plays a cached file if one exists or
 * streams the URL otherwise, and reports with UPDATE, PLAY_START and PLAY_ERROR broadcasts. When a
 * song completes, the service moves to the next one, unless the last jump asked to stop after it;
 * in that case it broadcasts PLAY_END.
 */
package com.qc.singing.player;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.qc.singing.MainApplication;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

public class MediaPlayerService extends Service {
	private Context context = null;
	private MediaPlayer mediaPlayer = null;
	private MainApplication application = null;
	private MediaPlayerUtil playerUtil = null;
	private int seekPosition = 0;
	private Intent updateIntent;
	/**
	 * Shared with other classes; the receiver and playCurrent keep it in step with the player, and
	 * every UPDATE broadcast sends it as "status".
	 */
	public static int playStatus = 1; // 1:STOP 2:PAUSE 3:PLAY
	public static NotificationManager notificationManager = null;
	private int currentIndex;
	/**
	 * Track length in milliseconds, read from the player once it is prepared and 0 while a stream
	 * is still preparing; SEEK scales its percentage by it.
	 */
	int duration = 0;
	/**
	 * 播放模式：1=随机播放 2=单曲
	 */
	private int playMode = 0;
	/**
	 * 最近歌曲索引
	 */
	private int lastIndex = 0;

	/**
	 * 是否打断下一首
	 */
	boolean isBreakNext = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private List<MediaBean> playList = null;

	MediaBean currentBean = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		application = MainApplication.getInstance();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		playerUtil = application.playerUtil;
		mediaPlayer = application.getMediaPlayer();
		playerReceiver = new MediaPlayerReceiver();

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// A completion reported while the position is 0 is ignored, so no next song starts
				// and no PLAY_END is sent.
				if (mp.getCurrentPosition() == 0) {
					return;
				}

				// isBreakNext is set by the last JUMP; while it is true a finished song ends with
				// PLAY_END instead of moving on.
				if (!isBreakNext) {
					playNext();
				} else {
					sendPlayEndBroadcast();
				}
			}
		});
	}

	private class MediaPlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.ACTION_PLAY.equals(action)) {// 播放
				switch (playStatus) {
				// Stopped starts the song at currentIndex from the beginning; paused resumes where
				// it left off.
				case 1:
					playCurrent();
					break;
				case 2:
					mediaPlayer.start();
					break;
				// Playing pauses and returns early, so the assignment of 3 after the switch is
				// skipped.
				case 3:
					mediaPlayer.pause();
					playStatus = 2;
					return;
				default:
					break;
				}
				playStatus = 3;
				if (!isBreakNext) {
				}

			} else if (Constant.ACTION_PAUSE.equals(action)) {// 暂停
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					playStatus = 2;
				}
				if (!isBreakNext) {
				}

			} else if (Constant.ACTION_STOP.equals(action)) {// 停止
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				playStatus = 1;

			} else if (Constant.ACTION_NEXT.equals(action)) {// 下一首
				// playStatus becomes 3 whether or not the playlist had a song to start.
				playNext();
				playStatus = 3;
			} else if (Constant.ACTION_PREVIOUS.equals(action)) {// 上一首
				playPrevious();
				playStatus = 3;
			} else if (Constant.ACTION_JUMP.equals(action)) {// 跳跃到指定歌曲
				int position = intent.getIntExtra("position", 0);

				// Each JUMP replaces isBreakNext; an intent without the extra clears it.
				isBreakNext = intent.getBooleanExtra("is_break_next", false);

				// A missing position means index 0; playIndex also ignores indexes past the end of
				// the playlist.
				if (position >= 0) {
					playIndex(position);
				}
			} else if (Constant.ACTION_RELEASE.equals(action)) {// 释放
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					// Only this service's reference is cleared; playCurrent asks the application
					// for the player again, so a later PLAY still works.
					mediaPlayer = null;
					playStatus = 1;
				}
			} else if (Constant.ACTION_SEEK.equals(intent.getAction())) {// 拖动进度（百分比）
				try {
					int currentPosition = intent.getIntExtra("seekcurr", 0);
					// seekcurr is a percentage: with duration 200000 ms and seekcurr 25, the seek
					// goes to 200000 * 25 / 100 = 50000 ms. The product is computed in int before
					// the division.
					seekPosition = duration * currentPosition / 100;
					mediaPlayer.seekTo(seekPosition);
					// Seeking while paused resumes playback and sets playStatus to 3.
					if (playStatus == 2) {
						mediaPlayer.start();
						playStatus = 3;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (Constant.ACTION_UPDATE_ALL.equals(intent.getAction())) {
				// Answers UPDATE_ALL with the current song, index, status and duration.
				sendUpdateBroadcast(false, currentBean);
			} else if (Constant.ACTION_STOP_NOTIFY.equals(intent.getAction())) {
				notificationManager.cancelAll();
				// The stop goes out as a broadcast, which this same receiver then handles as
				// ACTION_STOP.
				Intent stopIntent = new Intent();
				stopIntent.setAction(Constant.ACTION_STOP);
				sendBroadcast(stopIntent);
			}
		}
	}

	private MediaPlayerReceiver playerReceiver = null;

	private boolean isReceiverRegistered = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart runs on every start request, so the flag keeps the receiver from being
		// registered twice.
		if (isReceiverRegistered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_LIST_CHANGED);
		filter.addAction(Constant.ACTION_PLAY);
		filter.addAction(Constant.ACTION_PAUSE);
		filter.addAction(Constant.ACTION_PREVIOUS);
		filter.addAction(Constant.ACTION_NEXT);
		filter.addAction(Constant.ACTION_SEEK);
		filter.addAction(Constant.ACTION_STOP);
		filter.addAction(Constant.ACTION_JUMP);
		filter.addAction(Constant.ACTION_JUMP_OTHER);
		filter.addAction(Constant.ACTION_UPDATE_ALL);
		filter.addAction(Constant.ACTION_FIND);
		filter.addAction(Constant.ACTION_NET_PLAY);
		filter.addAction(Constant.ACTION_PLAY_MODE);
		filter.addAction(Constant.ACTION_START_THREAD);
		filter.addAction(Constant.ACTION_STOP_NOTIFY);
		filter.addAction(Constant.ACTION_RELEASE);
		registerReceiver(playerReceiver, filter);
		isReceiverRegistered = true;
	}

	/*
	 * 发送播放状态更新广播
	 */
	private void sendUpdateBroadcast(boolean isNet, MediaBean bean) {
		// One Intent is reused for every update, so extras put by an earlier call, such as
		// "isnet", stay on it in later broadcasts.
		if (updateIntent == null) {
			updateIntent = new Intent(Constant.ACTION_UPDATE);
		}

		if (isNet) {
			updateIntent.putExtra("status", playStatus);
			updateIntent.putExtra("music", bean);
			updateIntent.putExtra("isnet", true);
		} else {
			// The bean argument is used only in the network branch; this branch always sends
			// currentBean.
			updateIntent.putExtra("status", playStatus);
			updateIntent.putExtra("music", currentBean);
			updateIntent.putExtra("position", currentIndex);
			updateIntent.putExtra("totalms", duration);
		}
		sendBroadcast(updateIntent);
		if (!isBreakNext) {
		}
	}

	final void sendPlayEndBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_PLAY_END);
		sendBroadcast(intent);
	}

	private void sendPlayStartBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_PLAY_START);
		sendBroadcast(intent);
	}

	private void sendPlayErrorBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_PLAY_ERROR);
		sendBroadcast(intent);
	}

	/**
	 * 播放当前索引歌曲
	 */
	private void playCurrent() {
		// The mode is read again on each play, so a change takes effect with the next song.
		playMode = playerUtil.getPlayMode(this.context);
		playList = application.getPlaylist();
		if (playList != null && playList.size() > 0) {
			// Random mode picks any index from 0 to size - 1 unless playIndex just chose one; with
			// 5 songs, nextInt(5) yields 0 to 4.
			if (playMode == 1) {// 随机
				if (!isIndexChosen) {
					currentIndex = new Random().nextInt(playList.size());
				}
			} else if (playMode == 2) {// 单曲
				// Single mode always replays the index last set by playIndex, so next and previous
				// land on the same song again.
				currentIndex = lastIndex;
			}
			currentBean = playList.get(currentIndex);

			Log.i("music", "当前播放的歌曲: " + currentBean.songName);
			Log.i("musicUrl", "当前播放的歌曲Url: " + currentBean.songOriginalUrl);
			application.setCurrentMedia(currentBean);
			application.playerUtil.setPlayingSongId(this.context, currentBean.songId);

			if (!isBreakNext) {
				sendPlayStartBroadcast();
			}

			// Reset here so that in random mode the next play not started by playIndex picks a
			// random index again.
			isIndexChosen = false;

			// A null or empty URL plays nothing and sends PLAY_ERROR, even though PLAY_START may
			// already have gone out.
			if (currentBean.songOriginalUrl != null && !currentBean.songOriginalUrl.equals("")) {

				// 查询缓存中是否此歌曲，有：播放缓存，否则网络
				String fileName = FileUtils.getCachedFileName(application, currentBean.songId);
				File file = null;
				// An empty name from the cache lookup counts as not cached and leaves file null.
				if (!"".equals(fileName)) {
					file = new File(Constants.MUSIC_CACHE_PATH, fileName);
				}

				// 播放歌曲控制
				if (file != null && file.exists()) { // 不为空且存在则播放缓存

					try {
						mediaPlayer = application.getMediaPlayer();
						mediaPlayer.reset();
						mediaPlayer.setDataSource(file.getAbsolutePath());
						// A local file is prepared synchronously, so the duration is known right
						// after prepare().
						mediaPlayer.prepare();
						mediaPlayer.start();
						playStatus = 3;
						duration = mediaPlayer.getDuration();
						sendUpdateBroadcast(false, null);
					} catch (IllegalArgumentException e) {
						sendPlayErrorBroadcast();
						e.printStackTrace();
					} catch (IllegalStateException e) {
						sendPlayErrorBroadcast();
						e.printStackTrace();
					} catch (Exception e) {
						sendPlayErrorBroadcast();
						e.printStackTrace();
					}

				} else {

					try {
						mediaPlayer = application.getMediaPlayer();
						mediaPlayer.reset();
						mediaPlayer.setDataSource(currentBean.songOriginalUrl);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// Streaming prepares asynchronously, so duration updates only in
						// onPrepared, which sends another update once it is known.
						duration = 0;
						mediaPlayer.prepareAsync();

						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								duration = mp.getDuration();
								sendUpdateBroadcast(false, null);
							}
						});

						// playStatus becomes 3 before the stream is prepared, and this first
						// update carries duration 0.
						playStatus = 3;
						sendUpdateBroadcast(false, null);
					} catch (IllegalArgumentException e) {
						sendPlayErrorBroadcast();
						e.printStackTrace();
					} catch (IllegalStateException e) {
						sendPlayErrorBroadcast();
						e.printStackTrace();
					} catch (Exception e) {
						sendPlayErrorBroadcast();
						e.printStackTrace();
					}
				}
			} else {
				sendPlayErrorBroadcast();
			}
		}
	}

	boolean isIndexChosen = false;

	/**
	 * 播放指定索引歌曲
	 * 
	 * @param index
	 */
	private void playIndex(int index) {
		this.playList = application.getPlaylist();
		// Out-of-range indexes are ignored, and current playback carries on unchanged.
		if (playList != null && playList.size() > 0 && index >= 0 && index < playList.size()) {
			currentIndex = index;
			// Marks the index as chosen so random mode keeps it, and stores it in lastIndex for
			// single mode.
			isIndexChosen = true;
			lastIndex = currentIndex;
			playCurrent();
		}
	}

	/**
	 * 播放上一个
	 */
	private void playPrevious() {
		playList = application.getPlaylist();
		if (playList != null && playList.size() > 0) {
			// Wraps around: from index 0 in a 5-song list, the previous song is index 4.
			if (currentIndex == 0) {
				currentIndex = playList.size() - 1;
			} else {
				currentIndex = currentIndex - 1;
			}
			playCurrent();
		}
	}

	/**
	 * 播放下一个
	 */
	final void playNext() {
		playList = application.getPlaylist();
		if (playList != null && playList.size() > 0) {
			// Wraps around: from the last index (4 of 5), the next song is index 0. In random or
			// single mode, playCurrent then replaces this index.
			if (currentIndex == playList.size() - 1) {
				currentIndex = 0;
			} else {
				currentIndex = currentIndex + 1;
			}
			playCurrent();
		}
	}

	/**
	 * 释放MediaPlayer
	 */
	@Override
	public void onDestroy() {
		// The receiver must already have been registered by onStart, since unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(playerReceiver);
		notificationManager.cancelAll();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		mediaPlayer = null;
		super.onDestroy();
	}
}
