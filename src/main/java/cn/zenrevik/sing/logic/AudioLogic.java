/*
 * Gives a singing recording reverb and mixes it with an accompaniment into an encoded file. mix
 * first decodes the accompaniment through Resampler into a temporary .pcm file placed beside the
 * output. It then walks the output timeline in chunks: it reads the offset slice of the voice,
 * runs revProcess on it, reads the same number of accompaniment bytes, scales and sums both, and
 * passes the result to the encoder. The reverb delay lines are instance state carried from one
 * revProcess call to the next, so the echo continues across chunks. revInit, revSet and mix clear
 * this state by setting combs to null.
 */
package cn.zenrevik.sing.logic;

import cn.zenrevik.base.codec.Encoder;
import cn.zenrevik.base.codec.NativeAACEncoder;
import cn.zenrevik.sing.logic.media.DQRawPlayer;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 文件简述：音效与合成。录音格式为22050Hz、双声道、16位小端PCM（每秒88200字节）。
 * 混响：revInit重置，revSet选择预设（0原声 1KTV 2剧院 3音乐会 4广场），revProcess原地处理一块PCM数据。
 * 合成：mix把伴奏解码为录音格式，人声按偏移对齐（与DQRawPlayer.requestSeek相同）并加混响，
 * 按两个音量相加（截断到16位）后交给编码器写入输出文件。
 */
public class AudioLogic {

	/**
	 * 合成进度：type为PROCESS_MIX，cur/total为已合成/总字节数，结束时cur等于total。
	 */
	public interface ProcessListener {
		/**
		 * mix calls this only when the whole-number percentage changes, so a run makes at most 101
		 * calls. cur is derived from the percentage rather than from the byte position: with total
		 * 1000 at 33%, cur is 330.
		 */
		void onProcess(int type, int cur, int total);
	}

	public static final int PROCESS_MIX = 0;

	private static final int SAMPLE_RATE = 22050;

	private static final int CHANNELS = 2;

	// 每次合成100ms的数据
	private static final int CHUNK_SIZE = 8820;

	// 各预设的梳状滤波器延时（毫秒）、反馈系数和湿声比例，下标为预设号
	private static final float[][] COMB_DELAYS = {
			{},
			{19.1f, 21.7f, 23.9f, 26.3f},
			{29.7f, 37.1f, 41.1f, 43.7f},
			{41.3f, 47.9f, 53.3f, 59.9f},
			{61.1f, 73.7f, 83.9f, 97.3f}};
	/**
	 * Every feedback value used by a reverb preset is below 1, so each pass through a comb loop
	 * makes the echo quieter. Index 0 is never read, because revProcess returns early for preset
	 * 0.
	 */
	private static final float[] COMB_FEEDBACK = {0f, 0.55f, 0.7f, 0.8f, 0.75f};
	private static final float[] WET = {0f, 0.25f, 0.3f, 0.35f, 0.4f};
	/**
	 * At 22050 Hz these delays give lines of 110 and 37 samples, run one after the other.
	 */
	private static final float[] ALLPASS_DELAYS = {5.0f, 1.7f};
	private static final float ALLPASS_GAIN = 0.5f;

	/**
	 * revSet stores any value, and revProcess indexes the three tables with it, so only 0 to 4
	 * work.
	 */
	private int preset;

	// 延时线：[声道][滤波器][采样]，为null时在下次处理时按采样率和声道数重建
	private float[][][] combs;
	/**
	 * Ring-buffer index for each comb line; it wraps with modulo the line length.
	 */
	private int[][] combPos;
	private float[][][] allpasses;
	private int[][] allpassPos;
	/**
	 * Sample rate and channel count the current lines were built for; a different value rebuilds
	 * the lines and discards the echo tail.
	 */
	private int reverbRate;
	private int reverbChannels;

	private float accompanyVolume = 1.0f;

	private float voiceVolume = 1.0f;

	// 人声偏移（毫秒），正值人声后移，负值前移
	private int voiceOffset;

	private ProcessListener processListener;

	public void setProcessListener(ProcessListener listener) {
		processListener = listener;
	}

	/**
	 * 伴奏音量，1为原音量
	 */
	public void setAccompanyVolume(float volume) {
		accompanyVolume = volume;
	}

	/**
	 * 人声音量，1为原音量
	 */
	public void setVoiceVolume(float volume) {
		voiceVolume = volume;
	}

	/**
	 * 人声相对伴奏的偏移（毫秒），与DQRawPlayer.requestSeek的参数相同
	 */
	public void setVoiceOffset(int ms) {
		voiceOffset = ms;
	}

	/**
	 * 同setVoiceOffset
	 */
	public void setOffset(int ms) {
		setVoiceOffset(ms);
	}

	/**
	 * 重置混响：清空延时线并回到原声
	 */
	public void revInit() {
		// Setting combs to null is enough to reset: revProcess rebuilds all four arrays together,
		// with zeroed lines.
		preset = 0;
		combs = null;
	}

	public void revSet(int preset) {
		this.preset = preset;
		// A new preset needs lines of different lengths, so the old lines and their echo are
		// dropped.
		combs = null;
	}

	/**
	 * 对16位小端PCM数据原地加混响，原声预设不改变数据
	 */
	public void revProcess(int sampleRate, int channels, byte[] buffer) {
		if (preset == 0) {
			return;
		}
		// Lines are built lazily, and rebuilt when the caller switches format.
		if (combs == null || reverbRate != sampleRate || reverbChannels != channels) {
			createDelayLines(sampleRate, channels);
		}
		float feedback = COMB_FEEDBACK[preset];
		float wet = WET[preset];
		// Rounds down to whole frames: 4098 stereo bytes give 2049 samples, trimmed to 2048, and
		// the trailing partial frame is left untouched.
		int samples = buffer.length / 2 / channels * channels;
		for (int i = 0; i < samples; i++) {
			// Samples are interleaved, so sample i belongs to channel i % channels, and each
			// channel keeps its own lines.
			int c = i % channels;
			float in = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
			float out = 0;
			for (int k = 0; k < combs[c].length; k++) {
				float[] line = combs[c][k];
				int p = combPos[c][k];
				// y was written one full line length ago, so it is the input delayed by this
				// comb's time. Storing input plus y × feedback makes the echo repeat and fade. For
				// 19.1 ms at 22050 Hz the line is 421 samples long.
				float y = line[p];
				line[p] = in + y * feedback;
				combPos[c][k] = (p + 1) % line.length;
				out += y;
			}
			// Averaging the combs keeps the reverb near the level of the input instead of summing
			// four echoes.
			out /= combs[c].length;
			for (int k = 0; k < allpasses[c].length; k++) {
				float[] line = allpasses[c][k];
				int p = allpassPos[c][k];
				float delayed = line[p];
				// All-pass stage: the line stores the input plus the delayed value × 0.5, and the
				// stage outputs the delayed value minus the input.
				line[p] = out + delayed * ALLPASS_GAIN;
				allpassPos[c][k] = (p + 1) % line.length;
				out = delayed - out;
			}
			// Dry/wet blend: KTV (wet 0.25) gives 0.75 × dry + 0.25 × reverb, then clips to 16
			// bits.
			int v = clip(in * (1 - wet) + out * wet);
			buffer[2 * i] = (byte) v;
			buffer[2 * i + 1] = (byte) (v >> 8);
		}
	}

	private void createDelayLines(int sampleRate, int channels) {
		float[] delays = COMB_DELAYS[preset];
		combs = new float[channels][delays.length][];
		combPos = new int[channels][delays.length];
		allpasses = new float[channels][ALLPASS_DELAYS.length][];
		allpassPos = new int[channels][ALLPASS_DELAYS.length];
		for (int c = 0; c < channels; c++) {
			for (int k = 0; k < delays.length; k++) {
				// Length is delay ms × rate / 1000, truncated and at least 1, so the modulo never
				// divides by zero. New arrays start as silence.
				combs[c][k] = new float[Math.max(1, (int) (delays[k] * sampleRate / 1000))];
			}
			for (int k = 0; k < ALLPASS_DELAYS.length; k++) {
				allpasses[c][k] = new float[Math.max(1, (int) (ALLPASS_DELAYS[k] * sampleRate / 1000))];
			}
		}
		reverbRate = sampleRate;
		reverbChannels = channels;
	}

	/**
	 * 合成：accompanyPath为null时只有人声。voicePath为录音的raw文件。
	 * 输出与伴奏时间轴对齐，到人声结束为止。成功返回0，失败返回-1。
	 */
	public int mix(String accompanyPath, String voicePath, String outPath) {
		File voiceFile = new File(voicePath);
		if (!voiceFile.isFile()) {
			return -1;
		}
		File pcmFile = null;
		InputStream accompany = null;
		RandomAccessFile voice = null;
		Encoder encoder = null;
		try {
			// Rounded down to whole 4-byte stereo frames.
			long voiceLength = voiceFile.length() / 4 * 4;
			// 与DQRawPlayer相同：伴奏位置加上shift为人声位置，按四字节向上对齐
			int shift = DQRawPlayer.msToBytes(Math.abs(voiceOffset));
			shift = voiceOffset < 0 ? shift : -shift;
			// Rounds up to a multiple of 4 in both directions: 6 becomes 8, and -6 becomes -4,
			// because integer division truncates toward zero. This keeps each voice read
			// frame-aligned.
			if (shift % 4 != 0) {
				shift = (shift / 4 + (shift > 0 ? 1 : 0)) * 4;
			}
			// The output ends where the voice ends. With voiceLength 88200 and shift -8820, total
			// is 97020: 8820 bytes of accompaniment before the voice enters. With shift 8820, the
			// first 8820 voice bytes are skipped.
			long total = voiceLength - shift;
			// Returns before any file is opened when the offset skips the whole voice.
			if (total <= 0) {
				return -1;
			}

			if (accompanyPath != null) {
				// The temporary file is deleted in finally, on success or on failure.
				pcmFile = new File(outPath + ".pcm");
				decodeAccompany(new File(accompanyPath), pcmFile);
				accompany = new BufferedInputStream(new FileInputStream(pcmFile));
			}
			voice = new RandomAccessFile(voiceFile, "r");
			// 人声从头开始加混响
			combs = null;

			encoder = new NativeAACEncoder();
			encoder.init(SAMPLE_RATE, CHANNELS, 16, SAMPLE_RATE, outPath);

			byte[] accompanyData = new byte[CHUNK_SIZE];
			int lastPercent = -1;
			for (long pos = 0; pos < total; ) {
				// voiceLength and shift are both multiples of 4, so even the short last chunk
				// holds whole frames.
				int n = (int) Math.min(CHUNK_SIZE, total - pos);

				// 人声范围之外为静音
				byte[] voiceData = new byte[n];
				long start = pos + shift;
				long from = Math.max(start, 0);
				long to = Math.min(start + n, voiceLength);
				// The window is clamped to the file. With start -4000 and n 8820, bytes 0 to 4820
				// of the file land at index 4000.
				if (from < to) {
					voice.seek(from);
					voice.readFully(voiceData, (int) (from - start), (int) (to - from));
				}
				// The reverb runs on the raw voice before voiceVolume is applied, and its state
				// continues from the previous chunk.
				revProcess(SAMPLE_RATE, CHANNELS, voiceData);

				// 伴奏结束后为静音
				int read = 0;
				if (accompany != null) {
					int r;
					// Loops because read can return fewer bytes than asked. accompanyData is
					// reused, so only its first read bytes are valid for this chunk.
					while (read < n && (r = accompany.read(accompanyData, read, n - read)) > 0) {
						read += r;
					}
				}

				byte[] out = new byte[n];
				for (int i = 0; i + 1 < n; i += 2) {
					float v = (short) ((voiceData[i] & 0xff) | (voiceData[i + 1] << 8)) * voiceVolume;
					// Once the accompaniment has run out, only the voice is written.
					if (i + 1 < read) {
						v += (short) ((accompanyData[i] & 0xff) | (accompanyData[i + 1] << 8)) * accompanyVolume;
					}
					int s = clip(v);
					out[i] = (byte) s;
					out[i + 1] = (byte) (s >> 8);
				}
				encoder.encode(out);
				pos += n;

				// Computed after pos has advanced, so the last chunk gives 100 and cur equals
				// total.
				int percent = (int) (pos * 100 / total);
				if (processListener != null && percent != lastPercent) {
					lastPercent = percent;
					processListener.onProcess(PROCESS_MIX, (int) (total * percent / 100), (int) total);
				}
			}
			encoder.uninit();
			// Clearing the reference stops the finally block from calling uninit a second time.
			encoder = null;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (encoder != null) {
				try {
					encoder.uninit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			closeQuietly(voice);
			closeQuietly(accompany);
			if (pcmFile != null) {
				pcmFile.delete();
			}
		}
	}

	/**
	 * 把伴奏（WAV、ADTS格式的AAC、MP4/M4A中的AAC，其它按录音格式的raw）解码为22050Hz双声道16位PCM写入pcmFile
	 */
	private static void decodeAccompany(File file, File pcmFile) throws IOException {
		// The whole file is loaded into memory. Little-endian order makes getInt and getShort read
		// the WAV fields correctly.
		ByteBuffer data = NIOUtils.fetchFromFile(file).order(ByteOrder.LITTLE_ENDIAN);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(pcmFile));
		try {
			Resampler resampler = new Resampler(os);
			// The format is chosen by signature: RIFF at 0 with WAVE at 8, or ftyp at offset 4 for
			// MP4. Anything else is tried as ADTS after any ID3 tag, and otherwise treated as raw.
			if (startsWith(data, 0, "RIFF") && startsWith(data, 8, "WAVE")) {
				decodeWav(data, resampler);
			} else if (startsWith(data, 4, "ftyp")) {
				MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file));
				try {
					// Only the first audio track is decoded; get(0) throws when there is none, and
					// mix turns that into -1.
					DemuxerTrack track = demuxer.getAudioTracks().get(0);
					AACDecoder decoder = null;
					Packet packet;
					while ((packet = track.nextFrame()) != null) {
						// 解复用得到的每帧都带ADTS头
						if (decoder == null) {
							// The decoder gets a duplicate, so the packet buffer keeps its own
							// position for decodeFrame.
							decoder = new AACDecoder(packet.getData().duplicate());
						}
						feed(resampler, decoder.decodeFrame(packet.getData(), null));
					}
				} finally {
					demuxer.close();
				}
			} else {
				skipId3(data);
				// The probe reads a duplicate, so data stays at the frame start.
				if (data.remaining() >= 7 && ADTSParser.read(data.duplicate()) != null) {
					decodeAdts(data, resampler);
				} else {
					// Raw input uses the recording format, so the resampler runs with step 1.
					resampler.feed(data, SAMPLE_RATE, CHANNELS);
				}
			}
		} finally {
			os.close();
		}
	}

	private static void decodeWav(ByteBuffer data, Resampler resampler) throws IOException {
		int channels = CHANNELS;
		int rate = SAMPLE_RATE;
		// Chunks start after the 12-byte RIFF header (RIFF, size, WAVE). If data comes before fmt,
		// it is read as 22050 Hz stereo.
		int pos = 12;
		while (pos + 8 <= data.limit()) {
			int size = data.getInt(pos + 4);
			if (startsWith(data, pos, "fmt ")) {
				// Offsets within the fmt chunk: +8 format tag (1 is PCM), +10 channels, +12 sample
				// rate, +22 bits per sample.
				channels = data.getShort(pos + 10);
				rate = data.getInt(pos + 12);
				if (data.getShort(pos + 8) != 1 || data.getShort(pos + 22) != 16) {
					throw new IOException("only 16-bit PCM WAV is supported");
				}
			} else if (startsWith(data, pos, "data")) {
				ByteBuffer pcm = data.duplicate();
				pcm.position(pos + 8);
				// The size is read as unsigned and clamped to the end of the file, so a truncated
				// file or an oversized length still decodes what is present.
				pcm.limit((int) Math.min(data.limit(), (long) pos + 8 + (size & 0xffffffffL)));
				resampler.feed(pcm, rate, channels);
				return;
			}
			// Chunks are padded to an even length: a 25-byte chunk advances pos by 34.
			pos += 8 + size + (size & 1);
		}
		throw new IOException("WAV without data");
	}

	private static void decodeAdts(ByteBuffer data, Resampler resampler) throws IOException {
		AACDecoder decoder = new AACDecoder(data.duplicate());
		while (data.remaining() >= 7) {
			ADTSParser.Header header = ADTSParser.read(data.duplicate());
			// Stops at an invalid header or at a last frame cut short by the end of the file.
			if (header == null || header.getSize() > data.remaining()) {
				break;
			}
			ByteBuffer frame = data.duplicate();
			frame.limit(frame.position() + header.getSize());
			if (header.getCrcAbsent() == 0) {
				// decodeFrame只跳过7字节的头，CRC的两字节在这里去掉
				frame.position(frame.position() + 9);
			}
			// Moves past the whole frame, header and CRC included, whichever part went to the
			// decoder.
			data.position(data.position() + header.getSize());
			feed(resampler, decoder.decodeFrame(frame, null));
		}
	}

	private static void feed(Resampler resampler, AudioBuffer buffer) throws IOException {
		resampler.feed(buffer.getData(), buffer.getFormat().getSampleRate(), buffer.getFormat().getChannels());
	}

	private static void skipId3(ByteBuffer data) {
		if (data.remaining() >= 10 && startsWith(data, data.position(), "ID3")) {
			int p = data.position();
			// The ID3 size uses 7 bits per byte. Size bytes 00 00 02 01 give 2 << 7 | 1 = 257, so
			// the 10-byte header plus 257 bytes are skipped.
			int size = (data.get(p + 6) & 0x7f) << 21 | (data.get(p + 7) & 0x7f) << 14
					| (data.get(p + 8) & 0x7f) << 7 | (data.get(p + 9) & 0x7f);
			data.position(Math.min(data.limit(), p + 10 + size));
		}
	}

	private static boolean startsWith(ByteBuffer data, int pos, String tag) {
		// A tag running past the limit counts as a mismatch rather than throwing.
		if (pos + tag.length() > data.limit()) {
			return false;
		}
		for (int i = 0; i < tag.length(); i++) {
			// Each byte is compared with a char, which works for these ASCII tags.
			if (data.get(pos + i) != tag.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static int clip(float v) {
		// Truncates toward zero before clamping: 40000.7 becomes 32767, and -1.9 becomes -1.
		int s = (int) v;
		if (s > 32767) {
			s = 32767;
		} else if (s < -32768) {
			s = -32768;
		}
		return s;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Close errors are printed, not thrown, so the rest of the cleanup in mix still
				// runs.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 线性插值重采样为22050Hz双声道：单声道复制到两个声道，多于两个声道时取前两个。
	 */
	private static class Resampler {
		private final OutputStream os;
		// 已输入的源帧数
		private long frames;
		// 下一个输出帧在源数据中的位置（帧）
		private double next;
		/**
		 * The previous source frame, starting at 0. It is kept across feed calls, so interpolation
		 * continues over decoded-frame boundaries.
		 */
		private int lastLeft;
		private int lastRight;

		Resampler(OutputStream os) {
			this.os = os;
		}

		void feed(ByteBuffer pcm, int rate, int channels) throws IOException {
			ByteBuffer b = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
			// Source frames per output frame: 44100 Hz gives 2.0 (every other frame), and 11025 Hz
			// gives 0.5 (two outputs per source frame).
			double step = (double) rate / SAMPLE_RATE;
			// Bytes short of a full frame at the end of a block are dropped.
			while (b.remaining() >= 2 * channels) {
				int left = b.getShort();
				int right = channels > 1 ? b.getShort() : left;
				for (int c = 2; c < channels; c++) {
					b.getShort();
				}
				// 输出位置落在上一帧与本帧之间的帧
				while (next <= frames) {
					// t lies in (0, 1] between the previous frame and this one. With step 0.5 and
					// frames 3, next 2.5 gives t 0.5 and next 3.0 gives t 1.
					double t = next - (frames - 1);
					write((int) Math.round(lastLeft + (left - lastLeft) * t));
					write((int) Math.round(lastRight + (right - lastRight) * t));
					next += step;
				}
				lastLeft = left;
				lastRight = right;
				frames++;
			}
		}

		private void write(int v) throws IOException {
			os.write(v);
			// OutputStream.write keeps only the low 8 bits, so this writes a little-endian 16-bit
			// sample.
			os.write(v >> 8);
		}
	}
}
