/*
 * Checks whether external storage is mounted and accessible, and reports its free and total size
 * in whole megabytes from StatFs block counts.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

public class SDCardUtils {

    /**
     * 判断SD卡是否被用户允许读写
     */
    public static boolean isExternalStorageUsable() {
        File external = Environment.getExternalStorageDirectory();
        // Requires the mounted state and both read and write access; a read-only mount returns
        // false.
        Boolean ok = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && external != null && external.canWrite()
                && external.canRead();
        return ok;
    }

    /**
     * 检查SD卡的状态
     * @return  SD卡可用返回true
     */
    public static boolean checkStorageMounted(Context context) {
        // Any state other than mounted, such as removed or unmounted, shows the toast and returns
        // false.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "存储卡已被拔除，将暂时无法使用语音、图片等功能",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * 获取sd卡可用内存（MB）
     */
    @SuppressWarnings("deprecation")
    public long getAvailableMegabytes() {
        // Instance method, so a caller must create an SDCardUtils first, unlike the static checks
        // above.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long blockSize = stat.getBlockSize();
        // getAvailableBlocks multiplied by the long block size gives long arithmetic; for example
        // 262144 blocks of 4096 bytes is 1073741824 bytes, which becomes 1024 MB, with any
        // remainder cut off by the integer division.
        return stat.getAvailableBlocks() * blockSize / 1024L / 1024L;
    }


    /**
     * 返回SD卡总内存空间（MB）
     */
    @SuppressWarnings("deprecation")
    public long getTotalMegabytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long blockSize = stat.getBlockSize();
        // Same calculation as getAvailableMegabytes, using the total block count, including blocks
        // not available to the app.
        return stat.getBlockCount() * blockSize / 1024L / 1024L;
    }
}
