/*
 * Deletes directory trees and computes hex digests of files, streams and byte arrays.
 * clearDirectory and deleteRecursively call each other: clearDirectory deletes plain files and
 * hands each subdirectory to deleteRecursively, which clears it and then removes it. The digest
 * methods read the whole input into memory and pass the bytes to MD5Util.md5Hex.
 */
package com.calderia.xplibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * 删除一个文件夹
     */
    public static void deleteRecursively(String filePath) {
        // Exceptions are printed rather than thrown, and the result of File.delete is ignored, so
        // callers get no signal of success.
        try {
            clearDirectory(filePath);
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件夹清空
     *
     * @return 是否删除过子文件夹
     */
    public static boolean clearDirectory(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the caller's path already ends with one.
            if (filePath.endsWith(File.separator)) {
                temp = new File(filePath + tempList[i]);
            } else {
                temp = new File(filePath + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                clearDirectory(filePath + "/" + tempList[i]);// 先删除文件夹里面的文件
                // The subdirectory is already empty here, so deleteRecursively's own clear finds
                // nothing and it then removes the directory itself.
                deleteRecursively(filePath + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    public static String md5OfFile(File file) throws Exception {
        InputStream fis = new FileInputStream(file);
        return md5OfStream(fis);
    }

    /**
     * Sizes the buffer from available(), reads once, and insists the stream is then used up. For
     * example, a 10-byte stream gives available 10, read returns 10, then available 0, so it is
     * hashed. Bytes left over raise IllegalArgumentException, and a read result of -1 raises
     * IllegalStateException.
     */
    public static String md5OfStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[inputStream.available()];
        int byteLength = inputStream.read(buffer);
        if (byteLength != -1) {
            if (inputStream.available() > 0) {
                throw new IllegalArgumentException("inputStream can't call available get the byte "
                        + "length");
            } else {
                return md5OfBytes(buffer);
            }
        } else {
            throw new IllegalStateException("inputStream read error");
        }
    }

    public static String md5OfBytes(byte[] bytes) throws NoSuchAlgorithmException {
        return MD5Util.md5Hex(bytes);
    }

}
