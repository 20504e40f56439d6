/*
 * Shared audio parameters: a low and a high sample rate, stereo channel settings with the Android
 * AudioFormat output mask, and a 16-bit sample width.
 */
package cn.zenrevik.base.codec;

import android.media.AudioFormat;

public class Constants {

	public static final int SAMPLE_RATE_LOW = 22050;
	public static final int SAMPLE_RATE_HIGH = 48000;
	
	public static final int CHANNELS_STEREO = 2;
	
	public static final int CHANNEL_CONFIG_STEREO = AudioFormat.CHANNEL_OUT_STEREO;

	public static final int CHANNEL_COUNT = 2;

	public static final int BITS_PER_SAMPLE = 16;

	public static final String DEFAULT_NAME = "";

	public static final String DEFAULT_PATH = "";
}
