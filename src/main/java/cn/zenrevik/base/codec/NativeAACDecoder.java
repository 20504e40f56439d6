/*
 * Decoder backed by a JNI library. load opens the file natively and keeps the returned integer
 * handle, and each public query, seek or read passes that handle to a native method. A handle of
 * -1 means nothing is open or the decoder has been released; several getters return 0 in that case
 * instead of calling native code. Float reads go through a reusable direct buffer in native byte
 * order.
 */
package cn.zenrevik.base.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class NativeAACDecoder implements Decoder {

    static {
        System.loadLibrary("");
    }
    
    static String[] FORMATS = new String[] {"", "", "", ""};

    @SuppressWarnings("unused")
    private static final String TAG                 = NativeAACDecoder.class.getSimpleName();

    /**
     * Holds -1 before load and after release; load stores whatever openFile returns.
     */
    private int                 handle              = -1;

    private FloatBuffer         floatBuffer;
    
    public int load(String fileName) {
        handle = openFile(fileName);
        return handle;
    }

    private native int seekTo(int handle, int msec);

    private native int getDuration(int handle);

    private native int getCurrentPosition(int handle);

    private native int getSamplePerFrame(int handle);

    private native int getSamplerate(int handle);

    private native int getBitrate(int handle);

    private native int isReadFinished(int handle);

    private native int getChannelNum(int handle);

    private native int openFile(String fileName);

    private native void closeFile(int handle);

    public native int readSamples(int handle, short[] buffer, int nSamples);

    private native int downsampling(int handle, String fileName);

    public native int readSamples(int handle, FloatBuffer buffer, int nSamples);
    
    public native int readSamples(int handle, ShortBuffer buffer, int nSamples);

	@Override
	public void seekTo(int msec) {
		if (handle != -1) {
			seekTo(handle, msec);
		}
	}

	@Override
    public int getChannelNum() {
        return handle == -1 ? 0 : getChannelNum(handle);
    }

	@Override
    public int getBitrate() {
        return getBitrate(handle);
    }

	@Override
    public int getSamplerate() {
        return getSamplerate(handle);
    }

	@Override
    public int getDuration() {
        return handle == -1 ? 0 : getDuration(handle);
    }

	@Override
    public int getCurrentPosition() {
        return handle == -1 ? 0 : getCurrentPosition(handle);
    }

	@Override
    public int getSamplePerFrame() {
        return getSamplePerFrame(handle);
    }

	@Override
    public void release() {
        // Closing only when a handle is open means repeated release calls do nothing. Resetting to
        // -1 makes isReleased return true.
        if (handle != -1) {
            closeFile(handle);
            this.handle = -1;
        }
    }

	@Override
    public boolean isReleased() {
        return handle == -1;
    }

    public int downsample(String fileName) {
        return handle == -1 ? 0 : downsampling(handle, fileName);
    }

    public int getHandle() {
        return handle;
    }

    public int readSamples(float[] buffer) {
        // Reallocates only when the array length differs from the current capacity. For example, a
        // 1024-float array needs 1024 * 32 / 8 = 4096 direct bytes, and later calls with 1024
        // floats reuse them.
        if (floatBuffer == null || (floatBuffer.capacity() != buffer.length)) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.length
                    * Float.SIZE / Byte.SIZE);
            byteBuffer.order(ByteOrder.nativeOrder());
            floatBuffer = byteBuffer.asFloatBuffer();
        }
        int nread = readSamples(handle, floatBuffer, buffer.length);
        // A zero-sample read is treated as end of stream. The handle is closed, so later calls see
        // isReleased as true.
        if (nread == 0) {
            release();
            return 0;
        }
        // Rewinds to the start, so get copies buffer.length floats from the beginning of the
        // shared buffer.
        floatBuffer.position(0);
        floatBuffer.get(buffer);
        return nread;
    }
    
    public int readSamples(short[] buffer) {
        return handle == -1? 0: readSamples(handle, buffer, buffer.length);
    }

	@Override
	public boolean isFinished() {
		// Short-circuits, so once released the native finished check is never called with -1.
		// Otherwise it is true on the native end flag, or when the position divided by 1000 equals
		// getDuration; for example, a position of 5999 gives 5, matching a duration of 5.
		return isReleased() || (isReadFinished(handle) == 1) || (getCurrentPosition() / 1000 == getDuration());
	}

	@Override
	public String[] getFormats() {
		return FORMATS;
	}
	
	/**
	 * Static and needs no open handle; the path goes straight to native code.
	 */
	public static int getValidFramePosition(String fileName) {
		return native_get_valid_frame_position(fileName);
	}
	
	private static native int native_get_valid_frame_position(String fileName);
}
