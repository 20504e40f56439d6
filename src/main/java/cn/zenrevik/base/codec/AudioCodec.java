/*
 * Record tying a codec name to a Decoder implementation class and the format strings it handles.
 * AudioCodecContext keeps a registry of these and scans getFormats to choose which decoderClass to
 * instantiate.
 */
package cn.zenrevik.base.codec;

import java.util.Arrays;

public  class AudioCodec {

    final String                     name;

    final String[]                 formats;

    /**
     * Needs a no-arg constructor, because AudioCodecContext.createDecoder builds instances of it
     * reflectively.
     */
    final Class<? extends Decoder> decoderClass;

    public AudioCodec(String name, Class<? extends Decoder> decoderClass, String[] formats) {
        this.name = name;
        this.formats = formats;
        this.decoderClass = decoderClass;
    }

    public String[] getFormats() {
        return formats;
    }

    public Class<? extends Decoder> getDecoderClass() {
        return decoderClass;
    }

    public String getName() {
        return name;
    }

    /**
     * Combines the same three fields that equals compares. A null name or class contributes 0, and
     * formats is hashed by content through Arrays.hashCode, so codecs built from separate but
     * equal arrays hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((decoderClass == null) ? 0 : decoderClass.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + Arrays.hashCode(formats);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AudioCodec other = (AudioCodec) obj;
        if (decoderClass == null) {
            if (other.decoderClass != null)
                return false;
        } else if (!decoderClass.equals(other.decoderClass))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        // Compares element by element, so two array objects holding the same strings in the same
        // order count as equal, while the same strings in another order do not.
        if (!Arrays.equals(formats, other.formats))
            return false;
        return true;
    }
    
}
