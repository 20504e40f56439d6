/*
 * Plays a raw 16-bit stereo PCM file at 22050 Hz through a streaming AudioTrack. open sizes the
 * buffer, creates the track and derives the duration from the file size. play starts the track and
 * a worker thread that runs streamFile. That thread reads the file in bufferSize chunks, applies
 * any pending seek, hands each chunk to the data listener, scales it by volume, writes it to the
 * track and publishes the position. seekTo, requestSeek, pause and stop reach the thread only
 * through the shared fields seekPending, pendingSeekMs, syncOffset, state and playThread.
 */
package cn.zenrevik.sing.logic.media;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.zenrevik.base.codec.IOUtils;
import cn.zenrevik.sing.logic.media.OnStateChangedListener.MediaState;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.FileUtils;

/**
 * 文件简述：播放raw格式的音频
 * 实现原理: 通过AudioTrack播放
 */
@SuppressLint("NewApi")
public class DQRawPlayer extends Player {
	public AudioTrack audioTrack;
	private int bufferSize;
	private final String logTag = "DQRawPlayer";

	protected OnDataProcessListener dataListener;

    private boolean muted;

	/**
	 * Target of the next seek in ms, or -1 when none is queued.
	 */
	private int pendingSeekMs;

    private float volume;

    /**
     * Sync correction in ms set by requestSeek; a negative value moves the read position later in
     * the file, a positive one earlier.
     */
    private int syncOffset;

	/**
	 * Byte offset in the file of the next chunk to read.
	 */
	private int bytePosition;

	private int duration;

	/**
	 * Set when the stream thread must re-position before its next read; that thread clears it once
	 * the seek has been applied.
	 */
	private boolean seekPending;

	/**
	 * Only the thread stored here keeps streaming; clearing or replacing this field makes a
	 * running loop exit after its current chunk.
	 */
	private volatile Thread playThread;

	String filePath;

	byte[] currentChunk = null;

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public DQRawPlayer() {
		bufferSize = 0;
		bytePosition = 0;
        syncOffset = 0;

		seekPending = false;

        volume = 1.0f;

		pendingSeekMs = -1;

		currentChunk = null;
	}// end constructor DQRawPlayer

	@Override
	public int open(String filePath) {

		// 暂停/完成的时候不允许再open
		if (state == MediaState.Pause || state == MediaState.Complete) {
			// Returns 0 without touching the existing track while paused or complete.
			return 0;
		}

		try {
			this.filePath = filePath;

			// Computed only while unset, as four times the minimum size. An error code from
			// getMinBufferSize stays negative and is returned below, and the next open computes it
			// again.
			if (bufferSize <= 0) {
				bufferSize = AudioTrack.getMinBufferSize(22050,
						AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_16BIT)
						* 4;
			}

			if (bufferSize < 0) {
				return bufferSize;
			}

			release();
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);

			bytePosition = 0;

			// 计算时长
			File file = new File(filePath);
			// Example: an 882000-byte file gives 882000 * 500 / 44100 = 10000 ms.
			duration = bytesToMs((int) FileUtils.sizeOf(file));

		} catch (Exception ex) {
			ex.printStackTrace();
			release();
			return -1;
		}
		return 0;
	}

	@Override
	public synchronized int play() {
		// 如果播放在进行中,不允许启动另一个播放实例
		if (state == MediaState.Active) {
			return -1;
		}

		try {
			if (audioTrack == null) {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
						AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize,
						AudioTrack.MODE_STREAM);
			}

			if (audioTrack == null) {
				return -1;
			}
			audioTrack.play();
			// Makes the stream thread position itself before its first read, at pendingSeekMs if
			// one is queued, else at the current position, so playback resumes where it left off.
			seekPending = true;
			updateState(MediaState.Active);

			if (playThread == null) {
				playThread = new Thread(new Runnable() {

					@Override
					public void run() {
						streamFile(filePath);
					}
				});

				playThread.setName("ThreadAudioTrack");
			}

			playThread.start();

			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	@Override
	public int pause() {
		if (audioTrack != null && state == MediaState.Active) {
			audioTrack.pause();
			// Clearing playThread ends the stream loop after its current chunk, while position
			// keeps the resume point.
			clearPlayThread();
			updateState(MediaState.Pause);

			return 0;
		}

		return -1;
	}

	@Override
	public void stop() {
		if (audioTrack == null || state == null || state == MediaState.Stop) {
			return;
		}

		Thread thread = playThread;
		clearPlayThread();

        audioTrack.stop();
        // Waiting lets the stream thread finish its current write before the track is flushed and
        // released; the thread never joins itself.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        audioTrack.flush();
        audioTrack.release();

        audioTrack = null;

		updateState(MediaState.Stop);
	}

	public void release() {
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public synchronized void seekTo(int ms) {
		if (audioTrack != null) {
			// 直接设置pending丢弃之前的requests
			seekPending = true;
			// Rounds down to a multiple of 100 ms, e.g. 1234 becomes 1200. The latest request
			// overwrites any earlier one that is still queued.
			pendingSeekMs = (ms / 100) * 100;
		}
	}

	public void setOnDataProcessListener(OnDataProcessListener listener) {
		dataListener = listener;
	}

	/**
	 * 发布数据处理消息。
	 */
	protected void dispatchData(byte[] data) {
		if (dataListener != null) {
			// Called on the stream thread rather than posted to a handler, so a slow listener
			// delays the next audio write.
			dataListener.onDataProcess(data);
		}
	}

	private void clearPlayThread() {
		playThread = null;
	}

	public boolean isSeekDone() {
		return !seekPending;
	}

	/**
	 * 流式播放并发布数据处理消息。
	 * 
	 * @param filePath
	 */
	private void streamFile(String filePath) {
		byte[] audioData = new byte[bufferSize];

		RandomAccessFile os = null;

		try {
			os = new RandomAccessFile(new File(filePath), "r");

			final long fileSize = os.length();
			int readCount = 0;

			while (this.state == MediaState.Active && playThread == Thread.currentThread()) {
				synchronized (audioData) {
					// 如果需要seek
					if (seekPending || pendingSeekMs > -1) {

                        long begin = System.currentTimeMillis();
						// Remembered so the pending flags are cleared only if no newer seekTo
						// arrived while this seek ran.
						int requestedMs = pendingSeekMs;
						int bytes = 0;
						// 直接设置位置的情况
						if (pendingSeekMs > -1) {
							bytes = msToBytes(pendingSeekMs);
						} else {
							// With no target queued, as after play or requestSeek, the new
							// position is taken from the current position.
							bytes = msToBytes((int) position);
						}
						int syncBytes = (syncOffset < 0 ? -syncOffset : syncOffset);
						// Example: syncOffset 100 gives 8820 bytes; at position 2000 ms (176400
						// bytes) the target becomes 167580.
						syncBytes = msToBytes(syncBytes);
						// 修正合成同步偏差
						if (syncOffset < 0) {
							bytes += syncBytes;
						} else {
							bytes -= syncBytes;
						}

						// 四字节对齐调节
						if (bytes % 4 != 0) {
							int v = bytes / 4;
							v++;
							bytes = v * 4;
						}

						bytePosition = bytes;

						// While the offset pushes the target before the start, playback starts
						// from the beginning.
						if (bytePosition < 0) {
							bytePosition = 0;
						}

						// 如果调节超过总长度,播放完成
						if (bytePosition >= fileSize) {
							bytePosition = 0;
							updateState(MediaState.Complete);
							break;
						}

						os.seek(bytePosition);
						// Drops audio already queued in the track so the old position is not heard
						// after the jump.
						audioTrack.flush();
						synchronized (this) {
							if (pendingSeekMs == requestedMs) {
								seekPending = false;
								pendingSeekMs = -1;
							}
						}

                        long endTime = System.currentTimeMillis();
                        System.out.println("调节花费时间--->>> " + (endTime - begin));
					}

					// 读取音频数据
					readCount = os.read(audioData);

					if (readCount == -1) {
						bytePosition = 0;
						updateState(MediaState.Complete);
						break;
					}

					// Copies exactly readCount bytes, so a short final read does not pass stale
					// tail bytes to the listener.
					currentChunk = new byte[readCount];
					System.arraycopy(audioData, 0, currentChunk, 0, readCount);

					// Muting only silences the data listener; the audio is still written to the
					// track.
					if (!muted) {
						dispatchData(currentChunk);
					}

                    // 播放并更新时间信息
                    if (audioTrack != null && currentChunk != null) {
                        short[] chunk = IOUtils.bytesToShorts(currentChunk, 0, readCount);

                        // Scales each sample and clamps it to the 16-bit range, e.g. 20000 at gain
                        // 2.0 gives 40000, which becomes 32767.
                        if (this.volume != 1.0) {
                            int retVolume = 0;

                            for (int i = 0; i < readCount / 2; i++) {
                                retVolume = (int) (chunk[i] * volume);

                                if (retVolume > 32767) {
                                    retVolume = 32767;
                                } else if (retVolume < -32768) {
                                    retVolume = -32768;
                                }

                                // 设置音量
                                chunk[i] = (short) retVolume;
                            }
                        }

                        byte[] outData = IOUtils.shortsToBytes(chunk, 0, readCount / 2);

                        if (outData == null)
                            break;

                        long begin = System.currentTimeMillis();
                        audioTrack.write(outData, 0, outData.length);

                        System.out.println(this.toString()+"end "+(System.currentTimeMillis()-begin));

                        this.currentChunk = null;

                        // 时间信息已经使用位置做为依据
                        bytePosition += readCount;
                        // Position is derived from the bytes consumed, not from the track's
                        // playback head.
                        position = bytesToMs(bytePosition);
                        updatePosition(position);
                    } else {
                        break;
                    }
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Clears playThread only if no newer thread has replaced this one.
			if (playThread == Thread.currentThread()) {
				clearPlayThread();
			}

			// 关闭文件访问
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}// end function streamFile

	/**
	 * Both conversions use 88200 bytes per second (22050 Hz, 2 channels, 2 bytes per sample), so
	 * 44100 bytes make 500 ms and 1000 ms make 88200 bytes. Results are truncated toward zero.
	 */
	public static int bytesToMs(int bytes) {
		// 每500ms对应44100字节
		long ms = (long) bytes * (long) 500 / (long) 44100;
		return (int) ms;
	}

	public static int msToBytes(int ms) {
		long bytes = (long) ms * (long) 22050 * (long) 2 / (long) 500;
		return (int) bytes;
	}

	@Override
	public int prepare(String filePath) {
		return open(filePath);
	}

	public boolean requestSeek(int sync) {
		// Returns false and leaves syncOffset unchanged while an earlier seek has not yet been
		// applied.
		if (seekPending) {
			return false;
		}

        syncOffset = sync;

        // 设置同步偏移并请求重新定位
        seekPending = true;

        return true;
	}

    public void setVolume(float gain) {
        volume = gain;
    }

}// end class DQRawPlayer
