// Stand-in for the app's NativeAACEncoder, whose native library "aac-encoder" does not exist for
// the JVM and no served Java package encodes AAC. It keeps the class's members (init, encode,
// uninit) but writes the PCM it is given as a plain WAV file (RIFF, 16-bit little-endian), which
// the app's players read. The original src/main/java copy is left out of the build.
package cn.zenrevik.base.codec;

import java.io.IOException;
import java.io.RandomAccessFile;

public class NativeAACEncoder extends Encoder {

	private RandomAccessFile out;

	private int dataLength;

	/**
	 * nSamplesPerSec, nChannels and nBitsPerSample describe the PCM passed to encode; the WAV is
	 * written in that format. sample_rate was the AAC output rate and is not needed here.
	 */
	public void init(int nSamplesPerSec, int nChannels, int nBitsPerSample, int sample_rate, String path) {
		try {
			out = new RandomAccessFile(path, "rw");
			out.setLength(0);
			dataLength = 0;
			int blockAlign = nChannels * nBitsPerSample / 8;
			out.writeBytes("RIFF");
			writeIntLE(36);
			out.writeBytes("WAVEfmt ");
			writeIntLE(16);
			writeShortLE(1);
			writeShortLE(nChannels);
			writeIntLE(nSamplesPerSec);
			writeIntLE(nSamplesPerSec * blockAlign);
			writeShortLE(blockAlign);
			writeShortLE(nBitsPerSample);
			out.writeBytes("data");
			writeIntLE(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void encode(byte[] buffer) {
		try {
			out.write(buffer);
			dataLength += buffer.length;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fills in the RIFF and data sizes and closes the file.
	 */
	public void uninit() {
		if (out == null) {
			return;
		}
		try {
			out.seek(4);
			writeIntLE(36 + dataLength);
			out.seek(40);
			writeIntLE(dataLength);
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			out = null;
		}
	}

	private void writeIntLE(int v) throws IOException {
		out.write(new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
	}

	private void writeShortLE(int v) throws IOException {
		out.write(new byte[] {(byte) v, (byte) (v >> 8)});
	}
}
