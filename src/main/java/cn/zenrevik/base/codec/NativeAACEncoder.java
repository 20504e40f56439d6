/*
 * Encoder whose init, encode and uninit run in the aac-encoder native library, which is loaded
 * when the class initialises.
 */
package cn.zenrevik.base.codec;

public class NativeAACEncoder extends Encoder {

	static {
		System.loadLibrary("aac-encoder");
	}
	public native void init(int nSamplesPerSec, int nChannels, int nBitsPerSample, int sample_rate, String path);
	public native void encode(byte[] buffer);
	public native void uninit();
}
