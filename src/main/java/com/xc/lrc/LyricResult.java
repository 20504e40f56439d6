/*
 * Carries a lyric's type code and name together with its raw bytes.
 */
package com.xc.lrc;

public class LyricResult {
    public int type;
    public String name;
    public byte[] data;
}
