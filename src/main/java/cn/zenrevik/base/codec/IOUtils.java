/*
 * Little-endian helpers for stream reads and for 16-bit PCM. readInt and readDouble build their
 * values on top of readBytes, which blocks until the whole length has been read. The two array
 * converters are exact inverses for whole samples.
 */
package cn.zenrevik.base.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据读写工具，所有多字节数值均为小端序（与16位PCM相同）。
 */
public class IOUtils {

	public static int readInt(InputStream in) throws IOException {
		byte[] b = readBytes(in, 4);
		// Byte 0 is the lowest, so bytes 01 00 00 00 give 1.
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	public static double readDouble(InputStream in) throws IOException {
		byte[] b = readBytes(in, 8);
		long v = 0;
		// The loop walks from the last byte to the first, so b[7] ends up in the top 8 bits.
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (b[i] & 0xff);
		}
		return Double.longBitsToDouble(v);
	}

	/**
	 * 读满len个字节，数据不足时抛出EOFException
	 */
	public static byte[] readBytes(InputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		int pos = 0;
		while (pos < len) {
			int n = in.read(b, pos, len - pos);
			// A short read only advances pos and the loop asks again; only end of stream (-1)
			// stops it.
			if (n < 0) {
				throw new EOFException();
			}
			pos += n;
		}
		return b;
	}

	/**
	 * 把length个字节的16位PCM数据转为length / 2个采样
	 */
	public static short[] bytesToShorts(byte[] data, int offset, int length) {
		short[] s = new short[length / 2];
		for (int i = 0; i < s.length; i++) {
			// The high byte is left unmasked, so its sign carries into the sample: bytes FF FF
			// give -1. An odd final byte is ignored because of length / 2.
			s[i] = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
		}
		return s;
	}

	/**
	 * 把count个采样转为count * 2个字节的16位PCM数据
	 */
	public static byte[] shortsToBytes(short[] data, int offset, int count) {
		byte[] b = new byte[count * 2];
		for (int i = 0; i < count; i++) {
			// The cast keeps only the low 8 bits, and the shift supplies the high byte.
			b[2 * i] = (byte) data[offset + i];
			b[2 * i + 1] = (byte) (data[offset + i] >> 8);
		}
		return b;
	}
}
