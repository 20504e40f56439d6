/*
 * Abstract sink for PCM blocks; AudioLogic.mix calls init with 22050 Hz, 2 channels and 16 bits,
 * then encode for each chunk, then uninit.
 */
package cn.zenrevik.base.codec;

/**
 * 编码器：init打开输出文件，encode写入一块PCM数据，uninit结束并关闭文件。
 */
public abstract class Encoder {

	public abstract void init(int nSamplesPerSec, int nChannels, int nBitsPerSample, int sample_rate, String path);

	public abstract void encode(byte[] buffer);

	public abstract void uninit();
}
