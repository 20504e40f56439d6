/*
 * Contract that AudioCodecContext instantiates by format. Callers load a file, query stream
 * properties, seek, pull samples into float or short arrays until isFinished, then release.
 */
package cn.zenrevik.base.codec;

/**
 * Decodes an audio file into PCM samples.
 */
public interface Decoder {

    int load(final String fileName);

    void release();

    public boolean isFinished();

    boolean isReleased();

    int getBitrate();

    int getSamplerate();

    int getChannelNum();

    int getDuration();

    void seekTo(final int msec);

    int getSamplePerFrame();

    int getCurrentPosition();

    int readSamples(float[] samples);

    int readSamples(short[] samples);

    String[] getFormats();

}
