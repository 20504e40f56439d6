/*
 * Static registry that maps format strings to Decoder classes. A static block fills the shared
 * collection with two codecs when the class loads. getSupportedFormats and isKnownFormat scan
 * every codec's format list. createDecoder returns a fresh instance of the first codec whose list
 * matches the requested format, ignoring case.
 */
package cn.zenrevik.base.codec;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class AudioCodecContext {

    public static final int                 FORMAT_ID_1  = 0x01000001;

    public static final int                 FORMAT_ID_2  = 0x01000002;

    public static final String              DEFAULT_VALUE = "";

    /**
     * Shared by all callers and filled only in the static block below. Its insertion order decides
     * which codec wins when two of them list the same format.
     */
    private static Collection<AudioCodec> codecs             = new Vector<AudioCodec>();

    static {
        codecs.add(new AudioCodec("", NativeMP3Decoder.class, NativeMP3Decoder.FORMATS));
        codecs.add(new AudioCodec(DEFAULT_VALUE, NativeAACDecoder.class, NativeAACDecoder.FORMATS));
    }

    @SuppressLint("DefaultLocale")
    public static Collection<String> getSupportedFormats() {
        Collection<String> formats = new ArrayList<String>();
        for (final AudioCodec codec : codecs) {
            final String[] fs = codec.getFormats();
            for (String format : fs) {
                format = format.toLowerCase();
                if (!formats.contains(format)) {
                    formats.add(format);
                }
            }
        }
        return formats;
    }

    /** Is the given format string in our list of supported formats? */
    @SuppressLint("DefaultLocale")
    public static boolean isSupportedFormat(final String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        return DEFAULT_VALUE.indexOf(s.toLowerCase()) != -1;
    }

    /** Is the given format string handled by one of the registered codecs? */
    public static boolean isKnownFormat(final String format) {
        if (format == null || format.length() == 0) {
            return false;
        }
        // A null or empty input has already returned false. Codecs with a null format list are
        // skipped, and the inner break together with the found check ends both loops at the first
        // match.
        boolean found = false;
        for (AudioCodec codec : codecs) {
            final String[] formats = codec.getFormats();
            if (formats != null) {
                for (String f : formats) {
                    if (f.equalsIgnoreCase(format)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found)
                break;
        }
        return found;
    }

    /** Always returns null. */
    public static String findCodecName(String format) {
        return null;
    }

    public static Decoder createDecoder(String format) {
        Decoder dec = null;
        // A null or empty format returns null without searching. A non-empty format that no codec
        // lists throws IllegalArgumentException.
        if (format != null && format.length() != 0) {
            Class<? extends Decoder> decoderClass = null;
            for (AudioCodec codec : codecs) {
                boolean found = false;
                final String[] formats = codec.getFormats();
                if (formats != null) {
                    for (String f : formats) {
                        if (f.equalsIgnoreCase(format)) {
                            found = true;
                            break;
                        }
                    }
                }
                // Stops at the first codec that lists the format, so registration order breaks
                // ties.
                if (found) {
                    decoderClass = codec.getDecoderClass();
                    break;
                }
            }
            if (decoderClass == null) {
                throw new IllegalArgumentException("unknown audio format " + format);
            }
            try {
                // Reflective creation needs an accessible no-arg constructor. Any failure,
                // including an exception thrown by the constructor itself, surfaces as a
                // RuntimeException.
                dec = decoderClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Decoder must have a default constructor");
            }
        }
        return dec;
    }
}
