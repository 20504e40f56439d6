package com.qc.singing.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders and files: creates the folders of Constants, copies and deletes files, and
 * keeps an uploaded song's local recording in the music cache under the song's id, where the
 * player looks before it streams the song.
 */
public class FileUtils {

    public static void createDirs() {
        String[] dirs = {Constants.CACHE_DIR, Constants.IMAGE_CACHE_DIR, Constants.MUSIC_CACHE_PATH, Constants.APK_DIR,
                Constants.START_PAGE_DIR, Constants.SOUND_RECORDING_DIR, Constants.ACCOMPANIMENT_DIR,
                Constants.ORIGINAL_SONG_DIR, Constants.LYRIC_DIR, Constants.SYNTHESIS_DIR};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            new File(destPath).getParentFile().mkdirs();
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                close(out);
                out = null;
                new File(destPath).delete();
            }
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The folder the camera saves new photos in, ending with "/".
     */
    public static String getPhotoDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * A song was uploaded from the mix whose file name ends with targetName (the recording's time
     * suffix): the mix moves to the music cache as songId.aac.
     */
    public static void saveUploadedSong(Context context, String songId, String targetName) {
        File[] files = new File(Constants.SYNTHESIS_DIR).listFiles();
        if (files == null || StringUtils.isEmpty(songId) || StringUtils.isEmpty(targetName)) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(targetName + Constants.AAC_EXTENSION)) {
                new File(Constants.MUSIC_CACHE_PATH).mkdirs();
                file.renameTo(new File(Constants.MUSIC_CACHE_PATH, songId + Constants.AAC_EXTENSION));
                return;
            }
        }
    }

    /**
     * The name of the song's file in the music cache, or "" when it has none.
     */
    public static String getCachedFileName(Context context, String songId) {
        String name = songId + Constants.AAC_EXTENSION;
        return new File(Constants.MUSIC_CACHE_PATH, name).exists() ? name : "";
    }
}
