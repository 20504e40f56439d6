package cn.zenrevik.sing.logic.media;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import cn.zenrevik.sing.logic.media.OnStateChangedListener.MediaState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件简述：使用AudioRecord录音，并将录音数据写入临时文件
 */
@SuppressLint("NewApi")
public class DDAudioRecorder extends Recorder {

	private static DDAudioRecorder instance;

	private AudioRecord audioRecord;

	private int bufferSize;

	private Thread recordThread;

	private Player leftPlayer;
	private Player rightPlayer;

	private boolean playersNotified;

	private static final String TEMP_FILE_NAME = "record_temp.raw";

	private final String logTag = "AudioRecorder";

	private int position;

	/**
	 * Bytes of this take written to the temp file. Stays 0 while no audio arrives.
	 */
	public long recordedLength;

	/**
	 * Single shared instance, created on the first call.
	 */
	public static DDAudioRecorder getInstance() {
		if (instance == null) {
			instance = new DDAudioRecorder();
		}
		return instance;
	}// end function getInstance

	@Override
	public void setPlayer(Player player) {
		rightPlayer = player;
	}

	@Override
	public int prepare(Player left, Player right) {
		// release() runs first and, if an AudioRecord was held, sets state to Pause unless it is
		// Stop. The busy check below therefore only trips when no AudioRecord existed but state
		// was still Active.
		release();

		int result = 0;

		if (state == MediaState.Active) {
			return ERROR_BUSY;
		}

		// 22050 Hz stereo 16-bit PCM. The minimum buffer size is also the chunk size each read in
		// recordLoop uses.
		bufferSize = AudioRecord.getMinBufferSize(22050,
				AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Returns ERROR_BAD_VALUE for unsupported parameters, 0 if the AudioRecord failed to
		// initialise, otherwise the positive buffer size.
		if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
			result = AudioRecord.ERROR_BAD_VALUE;
		} else {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 22050,
					AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				leftPlayer = left;
				rightPlayer = right;

				// recordLoop opens the temp file in append mode, so it is cleared here to start
				// each take from an empty file.
				deleteTempFile();
				recordedLength = 0;
				result = bufferSize;
			}
		}

		return result;
	}

	/**
	 * Prepares a take without players. 0 means the device could not be opened.
	 */
	public int init() {
		return prepareRecording();
	}

	/**
	 * Same as prepare, but keeps the players already set.
	 */
	public int prepareRecording() {
		// The saved takes live in the app folders, the temp file in its own folder.
		com.qc.singing.utils.FileUtils.createDirs();
		getTempFile().getParentFile().mkdirs();
		release();

		int result = 0;

		if (state == MediaState.Active) {
			return ERROR_BUSY;
		}

		bufferSize = AudioRecord.getMinBufferSize(22050,
				AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);

		if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
			result = AudioRecord.ERROR_BAD_VALUE;
		} else {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 22050,
					AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				deleteTempFile();
				recordedLength = 0;
				result = bufferSize;
			}
		}

		return result;
	}

	@Override
	public int start() {
		// Stays -1 when nothing was prepared. Returns bufferSize on success.
		int result = -1;

		// 如果录音在进行中,不允许启动另一个录音实例
		if (state == MediaState.Active) {
			return ERROR_BUSY;
		}

		if (audioRecord != null) {
			// Listeners are told Active, but state is left unchanged and no thread is started.
			if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
				updateState(MediaState.Active, false);
			} else {
				recordThread = new Thread(new Runnable() {

					@Override
					public void run() {
						recordLoop();
					}
				});

				recordThread.setName("ThreadAudioRecord");

				// 启动录音
				audioRecord.startRecording();
				// State must be Active before the thread starts, because recordLoop only loops
				// while it is Active.
				updateState(MediaState.Active, true);

				// 启动录音文件写入线程
				recordThread.start();

				// Resets the timestamp that elapsedTime is measured from.
				super.start();

				result = bufferSize;
			}
		}

		return result;
	}// end function start

	@Override
	public void pause() {

		// When not recording, listeners hear Pause but the state field is untouched.
		if (state != MediaState.Active) {
			updateState(MediaState.Pause, false);
		} else if (audioRecord != null) {
			// Leaving Active ends recordLoop's loop.
			updateState(MediaState.Pause, true);
			audioRecord.stop();
			recordThread = null;
		}
	}// end function pause

	@Override
	public void stop() {
		// Does nothing if never started or already stopped.
		if (state == null || state == MediaState.Stop) {
			return;
		}

		if (audioRecord != null) {
			updateState(MediaState.Stop, true);
			release();
		}
	}

	@Override
	public void release() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				audioRecord.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			audioRecord = null;

			if (state != MediaState.Stop) {
				updateState(MediaState.Pause, true);
			}
		}

		recordThread = null;
	}// end function release

	@Override
	public void saveTo(String fileName) {
		// Needs a live AudioRecord, so it must run before stop(), which releases it. finish()
		// keeps that order.
		if (fileName != null && audioRecord != null) {
			File destFile = new File(fileName);
			// The old destination is removed, the temp file copied over, then the temp file
			// deleted; a failed copy keeps the temp file.
			destFile.delete();

			try {
				FileUtils.copyFile(getTempFile(), destFile);
				deleteTempFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}// end function saveTo

	public void save(String fileName) {
		saveTo(fileName);
	}

	private DDAudioRecorder() {

	}

	private void deleteTempFile() {
		File file = new File(getTempPath());
		file.delete();
	}// end function deleteTempFile

	public int getPosition() {
		return this.position;
	}

	/**
	 * 录音线程：读取录音数据并写入临时文件
	 */
	final void recordLoop() {
		// The first good read is not written. It only starts both players from 0, so the file and
		// the accompaniment begin together.
		playersNotified = false;
		String filePath = getTempPath();
		FileOutputStream os = null;

		try {
			os = new FileOutputStream(filePath, true);
			byte recBuffer[] = new byte[bufferSize];
			int iReadCount = -1;

			// 循环读取录音数据写入文件
			while (state == MediaState.Active && audioRecord != null) {
				synchronized (audioRecord) {
					iReadCount = audioRecord.read(recBuffer, 0, bufferSize);
				}

				// 读入数据出错时跳过本次数据
				if (iReadCount == AudioRecord.ERROR_INVALID_OPERATION
						|| iReadCount == AudioRecord.ERROR_BAD_VALUE) {
					continue;
				}

				if (!playersNotified) {
					// 第一次读到数据时从头开始播放伴奏
					if (leftPlayer != null) {
						leftPlayer.seekTo(0);
						leftPlayer.play();
					}

					if (rightPlayer != null) {
						rightPlayer.seekTo(0);
						rightPlayer.play();
					}

					playersNotified = true;
				} else {
					// 正常录音处理
					// 写入文件
					os.write(recBuffer, 0, iReadCount);
					recordedLength += iReadCount;
					dispatchData(recBuffer);
				}// end if playersNotified
			}// end while循环
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The file is flushed and closed on every exit, including exceptions.
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}// end function recordLoop

	/**
	 * Fixed path on external storage, shared by every recording.
	 */
	private String getTempPath() {
		String env = Environment.getExternalStorageDirectory().getAbsolutePath();
		String TEMP_PATH = env + "/qcSing/SoundRecording/soundrecording.raw";
		return TEMP_PATH;
	}

    private File getTempFile(){
        return new File(getTempPath());
    }
}// end class DDAudioRecorder
