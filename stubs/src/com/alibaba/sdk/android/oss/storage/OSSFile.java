// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: an object moved to and from a local file. Names as the callers call them:
// c(path, type) sets the file to upload, q() uploads, a(SaveCallback) uploads in the background,
// a(option, SaveCallback) / b(SaveCallback) upload in the background with a TaskHandler,
// c(path) downloads to the path, a(path, GetFileCallback) downloads in the background,
// a(path, option, GetFileCallback) / b(path, GetFileCallback) do so with a TaskHandler; see
// OSSObject for the rest. This stand-in moves each file in one request (no resumable parts).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Moves one object between a local file and the store through OSSObject's put and get. Each
 * background variant submits the work to the service's shared pool, and its callbacks run on that
 * worker thread; the returned TaskHandler wraps the pool's Future. The MD5 is read from the file
 * in a separate first pass, and only when k() set checkMd5. A download writes to the destination
 * path plus ".tmp", deletes that temporary file if the transfer fails, and only after success
 * deletes the destination and renames the temporary file into its place.
 */
public class OSSFile extends OSSObject {
    private String uploadPath;
    private String contentType;

    public OSSFile(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    public void c(String filePath, String contentType) throws FileNotFoundException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.uploadPath = filePath;
        this.contentType = contentType;
    }

    public void q() throws OSSException {
        upload(null);
    }

    public void a(SaveCallback callback) {
        b(callback);
    }

    public TaskHandler a(ResumableTaskOption option, SaveCallback callback) {
        return b(callback);
    }

    public TaskHandler b(final SaveCallback callback) {
        return new TaskHandler(service().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(new Progress() {
                        @Override
                        public void on(int byteCount, int totalSize) {
                            callback.onProgress(objectKey, byteCount, totalSize);
                        }
                    });
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        }));
    }

    public void c(String destFilePath) throws OSSException {
        download(destFilePath, null);
    }

    public void a(String destFilePath, GetFileCallback callback) {
        b(destFilePath, callback);
    }

    public TaskHandler a(String destFilePath, ResumableTaskOption option, GetFileCallback callback) {
        return b(destFilePath, callback);
    }

    public TaskHandler b(final String destFilePath, final GetFileCallback callback) {
        return new TaskHandler(service().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(destFilePath, new Progress() {
                        @Override
                        public void on(int byteCount, int totalSize) {
                            callback.onProgress(objectKey, byteCount, totalSize);
                        }
                    });
                    callback.onSuccess(objectKey, destFilePath);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        }));
    }

    private void upload(Progress progress) throws OSSException {
        if (uploadPath == null) {
            throw new OSSException("no file set for " + objectKey);
        }
        File file = new File(uploadPath);
        try {
            String md5 = checkMd5 ? fileMd5(file) : null;
            InputStream in = new FileInputStream(file);
            try {
                put(in, file.length(), contentType, md5, progress);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new OSSException("read " + uploadPath + ": " + e.getMessage(), e);
        }
    }

    /** Downloads into a temporary file that replaces the destination once complete. */
    private void download(String destFilePath, Progress progress) throws OSSException {
        File dest = new File(destFilePath);
        File temp = new File(destFilePath + ".tmp");
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                get(out, progress);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw new OSSException("write " + destFilePath + ": " + e.getMessage(), e);
        } catch (OSSException e) {
            temp.delete();
            throw e;
        }
        dest.delete();
        if (!temp.renameTo(dest)) {
            throw new OSSException("cannot write " + destFilePath);
        }
    }

    private static String fileMd5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return android.util.Base64.encodeToString(digest.digest(), android.util.Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
