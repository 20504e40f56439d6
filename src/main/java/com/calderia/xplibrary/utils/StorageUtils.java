/*
 * Reports whether external storage is mounted, its path, and free bytes on any path via StatFs.
 * hasLowStorage and getExternalAvailableBytes combine the mount check with getAvailableBytes. The
 * class is stateless.
 */
package com.calderia.xplibrary.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    private StorageUtils() {

    }

    /**
     * 外部存储是否已经挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储路径
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            return path.getAbsolutePath();
        }
        // Null signals unmounted storage, so callers must check before using the path.
        return null;
    }

    /**
     * 是否存储低（SD卡）
     */
    public static boolean hasLowStorage() {
        if (isExternalStorageMounted()) {
            String strPath = getExternalStoragePath();
            long availableSize = getAvailableBytes(strPath);//剩余字节大小
            /**32K*/
            return availableSize < 1024 << 5;
        }
        return false;
    }

    /**
     * 获取传入文件的剩余存储空间
     *
     * @param filePath
     * @return {@code long} 字节数
     */
    public static long getAvailableBytes(String filePath) {
        final StatFs fs = new StatFs(filePath);
        final long blockSize = fs.getBlockSize();
        // blockSize is held as long, so the int block count is widened and the product cannot
        // overflow int.
        return fs.getAvailableBlocks() * blockSize ;
    }

    /**
     * 获取外部存储的剩余空间
     *
     * @return {@code long} 未挂载或不可写时返回-1
     */
    public static long getExternalAvailableBytes() {
        if (!Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            // -1 keeps "unavailable" distinct from a genuine 0 free bytes.
            return -1;
        }
        final File file = Environment.getExternalStorageDirectory();
        if (!file.canWrite()) {
            return -1;
        }
        return getAvailableBytes(file.getPath());
    }
    /**
     * 获取数据目录的剩余空间
     */
    public static long getDataAvailableBytes  (){
        // Measures the internal data partition, which needs no mount check.
        File file=Environment.getDataDirectory();
        return getAvailableBytes(file.getAbsolutePath());
    }
}
