/*
 * Declares three native methods with no Java bodies: one returns an int and two return booleans.
 */
package com.xc.ffmpeg.JNI;

public class JNI {
	public native int getcode();
	public native boolean ffmpegInit();
	public native boolean ffmpegUninit();
}
