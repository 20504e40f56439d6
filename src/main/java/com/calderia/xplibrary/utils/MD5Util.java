/*
 * Computes digests of strings, byte arrays and files with the MessageDigest from newDigest and
 * renders them as hex through the HEX_DIGITS lookup. String input flows md5 → md5WithCharset →
 * md5Hex → toHexChars, and the salted and double variants layer on md5. md5OfFile instead feeds
 * memory-mapped file regions to one digest and formats the result with toHexString.
 */
package com.calderia.xplibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Indexed by a 4-bit nibble value in the range 0 to 15.
     */
    private static final char[] HEX_DIGITS = new char[]{};
    private static final String EMPTY = "";

    /**
     * Wraps any checked exception in an Error so callers need no try block. It encodes with the
     * platform default charset.
     */
    public static String md5(String param) {
        try {
            return md5WithCharset(param, null);
        } catch (Exception e) {
            throw new Error("CAN NOT GENERAL MD5 STRING!", e);
        }
    }

    public static String md5WithCharset(String param, String charset) throws Exception {
        byte[] bytes;
        // A null or empty charset selects the platform default encoding.
        if (charset == null || EMPTY.equals(charset)) {
            bytes = param.getBytes();
        } else {
            bytes = param.getBytes(charset);
        }
        return md5Hex(bytes);
    }

    public static String md5Hex(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digest = newDigest();
        digest.update(bytes);
        return toHexChars(digest.digest());
    }

    /**
     * Hashes the hex string produced by the first md5, not the raw digest bytes.
     */
    public static String doubleMd5(String data) {
        return md5(md5(data));
    }

    public static String doubleMd5WithSalt(String data, String salt) {
        // The salt wraps both sides: data "x" with salt "s" hashes "sxs".
        return doubleMd5(salt + data + salt);
    }

    public static String md5WithSalt(String data, String salt) {
        return md5(salt + data + salt);
    }


    /**
     * Converts exactly the first 16 bytes into 32 characters, high nibble then low. The byte is
     * sign-extended to int before >>>, and & 0xf keeps only 4 bits, so byte 0xA5 gives indices 10
     * and 5.
     */
    private static String toHexChars(byte[] bytes) {
        char[] chars = new char[32];
        int index = 0;
        for (int i = 0; i < 16; i++)  {
            byte bit = bytes[i];
            chars[index++] = HEX_DIGITS[(bit >>> 4) & 0xf];
            chars[index++] = HEX_DIGITS[bit & 0xf];
        }
        return new String(chars);
    }

    // 大文件分段映射后计算摘要
    public static String md5OfFile(File file) throws IOException, NoSuchAlgorithmException {
        long offset = 0;
        MessageDigest digest = newDigest();
        FileChannel channel = new FileInputStream(file).getChannel();
        long fileSize = file.length();
        // Maps at most 700,000,000 bytes at a time, and times counts the full chunks. A
        // 1,500,000,000-byte file gives times 2, two mapped chunks up to offset 1,400,000,000,
        // then a 100,000,000-byte tail.
        int maxMmapLength = 700000000;
        long times = fileSize / maxMmapLength;
        // Files smaller than one chunk, including empty ones, are mapped in a single call.
        if (times == 0) {
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            return toHexString(digest.digest());
        }
        for (int i = 0; i < times; i++) {
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, offset, maxMmapLength);
            digest.update(byteBuffer);
            offset += maxMmapLength;
        }
        // A size that is an exact multiple of the chunk length leaves no tail to map.
        if (offset == file.length()) {
            return toHexString(digest.digest());
        } else {
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, offset, file.length() - offset);
            digest.update(byteBuffer);
            return toHexString(digest.digest());
        }
    }

    private static String toHexString(byte[] digest) {
        return toHexString(digest, 0, digest.length);
    }

    private static String toHexString(byte[] digest, int offset, int length) {
        // Capacity is two hex characters per byte.
        StringBuffer md5String = new StringBuffer(length * 2);
        for (int i = offset, end = i + length; i < end; i++) {
            appendHexByte(digest[i], md5String);
        }
        return md5String.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking with 0xf0 before the shift keeps the index within 0 to 15 even for negative
        // bytes.
        char highDigit = HEX_DIGITS[(b & 0xf0) >> 4];
        char lowDigit = HEX_DIGITS[b & 0xf];
        sb.append(highDigit);
        sb.append(lowDigit);
    }

    private static MessageDigest newDigest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("");
    }

}
