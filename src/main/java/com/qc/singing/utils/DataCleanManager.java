/*
 * Wipes the app's private storage areas and reports folder sizes. The clear* methods get a
 * directory either from the Context (cache, files, external cache) or from a fixed
 * /data/data/<package>/ path (databases, shared_prefs). All of them go through clearDirectory,
 * which deletes only the direct entries of that directory. clearAllData calls them in turn and
 * then clears any paths the caller passes. deleteRecursively walks whole trees depth-first
 * instead, getFolderSize sums bytes recursively, and formatSize turns a byte count into a
 * two-decimal KB/MB/GB/TB string; getFormattedFolderSize chains the last two.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Android数据清除管理工具类
 */
public class DataCleanManager {

    public static void clearCache(Context context) {
        clearDirectory(context.getCacheDir());
    }

    public static void clearDatabases(Context context) {
        clearDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    public static void clearSharedPrefs(Context context) {
        clearDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    public static void deleteDatabase(Context context, String name) {
        context.deleteDatabase(name);
    }

    public static void clearFiles(Context context) {
        clearDirectory(context.getFilesDir());
    }

    public static void clearExternalCache(Context context) {
        // External cache is cleared only while external storage reports MEDIA_MOUNTED; otherwise
        // the call does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearDirectory(context.getExternalCacheDir());
        }
    }

    public static void clearPath(String path) {
        clearDirectory(new File(path));
    }

    public static void clearAllData(Context context, String... path) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        // Calling with no extra paths passes an empty array, so the loop just skips; the null
        // check covers an explicit null argument.
        if (path != null) {
            for (String p : path)
                clearPath(p);
        }
    }

    /**
     * Works one level deep: each child gets a single File.delete and there is no recursion into
     * subdirectories, unlike deleteRecursively. A null, missing or non-directory path is ignored.
     */
    private static void clearDirectory(File path) {
        if (null != path && path.exists() && path.isDirectory()) {
            File[] children = path.listFiles();
            for (File child : children) {
                child.delete();
            }
        }
    }

    /**
     * Adds file lengths and recurses into subdirectories; e.g. a folder with a 100-byte file and a
     * subfolder holding a 50-byte file returns 150. Any exception is printed and the total
     * gathered so far is returned.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 删除文件
     *
     * @param file
     * @param isDelMyDir 是否删除当前文件夹 true 删除当前文件夹 <br>
     *                   false 只删除子文件夹或文件, (可用删除文件夹下的所有内容)
     */
    public static void deleteRecursively(String file, boolean isDelMyDir) {
        if (!TextUtils.isEmpty(file)) {
            try {
                File tree = new File(file);
                // Children are removed first, each with isDelMyDir true, so a subtree is emptied
                // bottom-up before its own directory is tried.
                if (tree.isDirectory()) {
                    File[] c = tree.listFiles();
                    for (int i = 0; i < c.length; i++) {
                        String path = c[i].getAbsolutePath();
                        deleteRecursively(path, true);
                    }
                }
                // With false the root itself survives, which empties a folder in place; a
                // directory is deleted only once it has no entries left.
                if (isDelMyDir) {
                    if (!tree.isDirectory()) {
                        tree.delete();
                    } else {
                        if (tree.listFiles().length == 0) {
                            tree.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Divides by 1024 per step and prints the first unit below 1024 with two decimals, rounded
     * half-up; values under 1 KB still read as KB. E.g. 500 gives "0.49 KB", 1536 gives "1.50 KB",
     * 3145728 gives "3.00 MB".
     */
    public static String formatSize(double size) {
        String fileSizeString;
        double kiloByte = size / 1024.0;
        if (kiloByte < 1.0) {
            fileSizeString = new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB";
        } else {
            double megaByte = kiloByte / 1024.0;
            if (megaByte < 1.0) {
                fileSizeString = new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB";
            } else {
                double gigaByte = megaByte / 1024.0;
                if (gigaByte < 1.0) {
                    fileSizeString = new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB";
                } else {
                    double teraByte = gigaByte / 1024.0;
                    fileSizeString = teraByte < 1.0
                            ? new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB"
                            : new BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";
                }
            }
        }
        return fileSizeString;
    }

    public static String getFormattedFolderSize(File file) throws Exception {
        // The long byte count is widened to double before formatting.
        return formatSize(getFolderSize(file));
    }
}
