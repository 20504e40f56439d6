/*
 * Encodes and decodes standard Base64 (alphabet A-Z, a-z, 0-9, '+', '/', with '=' padding),
 * optionally XOR-ing the data with a repeating key before encoding or after decoding. The two
 * static blocks run in textual order, so the alphabet exists before the reverse table is built
 * from it. All encode methods funnel into encodeToCharsWithKey, and all decode methods into
 * decodeChars. With a key, encodeToCharsWithKey modifies the caller's byte array in place.
 */
package com.xc.lrc;

import java.io.UnsupportedEncodingException;

public final class Base64Coder {

	public static final String PLATFORM = "mobile";
	// encodeTable
	private static char[] ALPHABET;
	// decodeTable
	private static byte[] DECODE_TABLE;

	// 初始化encodeTable
	static {
		// The fill order fixes the indices: A-Z are 0-25, a-z are 26-51, digits are 52-61, '+' is
		// 62 and '/' is 63.
		int index = 0;
		ALPHABET = new char[64];
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			ALPHABET[index++] = ch;
		}
		for (char ch = 'a'; ch <= 'z'; ch++) {
			ALPHABET[index++] = ch;
		}
		for (char ch = '0'; ch <= '9'; ch++) {
			ALPHABET[index++] = ch;
		}
		ALPHABET[index++] = '+';
		ALPHABET[index++] = '/';
	}
	// 初始化decodeTable
	static {
		// There are 128 entries, one per ASCII code; -1 marks characters outside the alphabet so
		// decodeChars can reject them.
		DECODE_TABLE = new byte[128];
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		int index = 0;
		for (; index < ALPHABET.length; index++) {
			// This builds the reverse mapping, for example DECODE_TABLE['a'] = 26.
			DECODE_TABLE[ALPHABET[index]] = (byte) index;
		}
	}

	// 编码输入字符串，返回编码后的Base64编码数据的字符串。
	public static String encodeString(String s) {
		return (new String(encodeBytes(s.getBytes())));
	}

	public static String encodeBytes(byte[] bs) {
		return (new String(encodeToChars(bs, bs.length)));
	}

	/**
	 * token is used as the charset name. Any exception during conversion or encoding is caught,
	 * and the initial value of ret is returned.
	 */
	public static String encodeStringWithCharsetAndKey(String s, String token,
			String key) {
		String ret = "";
		try {
			// The first getBytes result is the array that gets XOR-ed in place; the second call
			// only supplies the length.
			ret = new String(encodeToCharsWithKey(s.getBytes(token),
					s.getBytes(token).length, key));
		} catch (Exception e) {
		}

		return ret;
	}

	public static char[] encodeToChars(byte[] bs, int length) {
		return encodeToCharsWithKey(bs, length, null);
	}

	/**
	 * 构建编码数据的字符数组
	 * 
	 * @param bs
	 *            要编码的字节数组（有key时会被就地异或）
	 * @param length
	 *            编码的字节数组的长度
	 * @param key
	 *            异或用的key，为null或空时不做异或
	 * @return 返回编码后的字符数组
	 */
	public static char[] encodeToCharsWithKey(byte[] bs, int length, String key) {
		// Key bytes repeat cyclically over the whole array; with key "ab", bytes 0, 2, 4 are
		// XOR-ed with 'a'. The loop runs to bs.length, not length.
		if (key != null && !key.equals("")) {
			byte[] bytes = key.getBytes();
			int index = 0;
			while (index < bs.length) {
				for (int i = 0; i < bytes.length && index < bs.length; i++, index++) {
					bs[index] = (byte) (bs[index] ^ bytes[i]);
				}
			}
		}
		// 不含填充字符'='的输出长度
		int dataLen = (length * 4 + 2) / 3;
		// 确定保存编码后的Base64编码数据字符的长度
		int len = ((length + 2) / 3) * 4;
		// Example: length 4 gives dataLen (16+2)/3 = 6 and len 2*4 = 8, so the output ends with
		// two '=' characters.
		char[] out = new char[len];
		int i = 0;
		int op = 0;
		// Each pass consumes up to three bytes, treats missing ones as zero, and splits the 24
		// bits into four 6-bit alphabet indices.
		while (i < length) {
			int b0 = bs[i++] & 0xff;
			int b1 = i < length ? bs[i++] & 0xff : 0;
			int b2 = i < length ? bs[i++] & 0xff : 0;
			int o0 = b0 >>> 2;
			int o1 = ((b0 & 3) << 4) | (b1 >>> 4);
			int o2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
			int o3 = b2 & 0x3f;
			out[op++] = ALPHABET[o0];
			out[op++] = ALPHABET[o1];
			// Positions at or beyond dataLen come only from zero filler, so they become '='.
			out[op] = op < dataLen ? ALPHABET[o2] : '=';
			op++;
			out[op] = op < dataLen ? ALPHABET[o3] : '=';
			op++;
		}
		return out;
	}

	/**
	 * The bytes are decoded, then XOR-ed with the same repeating key as in encoding, which
	 * reverses that step. A null token uses the default charset. An unsupported charset or
	 * OutOfMemoryError returns null, while IllegalArgumentException from decodeChars propagates.
	 */
	public static String decodeToStringWithKey(String s, String token, String key) {
		try {
			byte[] bs = decodeChars(s.toCharArray());
			byte[] bytes = key.getBytes();
			int index = 0;
			while (index < bs.length) {
				for (int i = 0; i < bytes.length && index < bs.length; i++, index++) {
					bs[index] = (byte) (bs[index] ^ bytes[i]);
				}
			}
			if (token == null) {
				return new String(bs);
			}
			return new String(bs, token);
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	// 将Base64编码数据字符串解码为原始字符串。
	public static String decodeString(String s, String token)
			throws UnsupportedEncodingException {
		// An OutOfMemoryError leaves null, but an unsupported charset still throws to the caller.
		String ret = null;
		try {
			ret = new String(decodeToBytes(s), token);
		} catch (OutOfMemoryError e) {
		}
		return ret;
	}

	// 将Base64编码数据字符串解码为原始字节数组。
	public static byte[] decodeToBytes(String s) {
		return decodeChars(s.toCharArray());
	}

	/**
	 * 构建解码数据字节数组
	 * 
	 * @param chars
	 *            编码后的数据字符数组
	 * @return 返回解码后的数据字节数组
	 */
	public static byte[] decodeChars(char[] chars) {
		int len = chars.length;

		// 如果编码后的数据长度不是4的倍数则抛出类型为IllegalArgumentException的异常
		if (len % 4 != 0) {
			throw (new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4."));
		}

		// 去除编码后的字符串末尾的‘=’
		while (len > 0 && chars[len - 1] == '=') {
			// Example: "QUJDRA==" has length 8; stripping gives len 6, so originalLen is 18/4 = 4.
			len--;
		}

		// 确定原数据的长度
		int originalLen = (len * 3) / 4;
		byte[] out = new byte[originalLen];

		int dataLen = 0;
		int i = 0;
		while (i < len) {
			char i0 = chars[i++];
			char i1 = chars[i++];
			// A padded final group has only two or three characters; the missing ones become 'A',
			// which decodes to zero.
			char i2 = i < len ? chars[i++] : 'A';
			char i3 = i < len ? chars[i++] : 'A';

			// 编码的数据含有ASCII以外的字符则抛出类型为IllegalArgumentException的异常
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw (new IllegalArgumentException(
						"Illegal character in Base64 encoded data."));
			}

			// The >127 check above keeps these lookups inside the 128-entry table.
			int b0 = DECODE_TABLE[i0];
			int b1 = DECODE_TABLE[i1];
			int b2 = DECODE_TABLE[i2];
			int b3 = DECODE_TABLE[i3];
			// 编码的数据含有Base64编码表以外的字符则抛出类型为IllegalArgumentException的异常
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw (new IllegalArgumentException(
						"Illegal character in Base64 encoded data."));
			}

			// 将解码后的字节存放到out数组中
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 0x3) << 6) | b3;
			out[dataLen++] = (byte) ((b0 << 2) | (b1 >>> 4));
			// These guards stop writing at originalLen. With len 6, the first group writes three
			// bytes and the second writes only one.
			if(dataLen<originalLen)
			{
				out[dataLen++]=(byte)o1;
			}
			if(dataLen<originalLen)
			{
				out[dataLen++]=(byte)o2;
			}
		}

		return (out);
	}

	// 防止这个类的实例化
	private Base64Coder() {
	}

}
