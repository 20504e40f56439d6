// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: what OSSData and OSSFile share. k() turns on the MD5 check of uploads (sent as
// Content-MD5), l() deletes the object, a(DeleteCallback) deletes it in the background,
// a(cdnHost, validSeconds) gives a signed URL and m() the public URL.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;

/**
 * Holds the HTTP work that OSSData and OSSFile share, all done through the one OSSService from
 * OSSServiceProvider. put and get stream in 8192-byte chunks and report the running byte count
 * after each chunk. An HTTP status outside 200–299 and any IOException surface as OSSException,
 * and every connection is disconnected in a finally block. checkMd5 is set by k() and never
 * cleared, so the Content-MD5 header is sent on every later put of that object.
 */
public abstract class OSSObject {
    final OSSBucket bucket;
    final String objectKey;
    boolean checkMd5;

    OSSObject(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void k() {
        checkMd5 = true;
    }

    public void l() throws OSSException {
        HttpURLConnection conn = null;
        try {
            conn = service().open("DELETE", bucket.name, objectKey, null, null);
            int code = conn.getResponseCode();
            // Deleting an object that is not there counts as done.
            if ((code < 200 || code >= 300) && code != 404) {
                throw new OSSException("DELETE " + objectKey + ": HTTP " + code);
            }
        } catch (IOException e) {
            throw new OSSException("DELETE " + objectKey + ": " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void a(final DeleteCallback callback) {
        service().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    l();
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        });
    }

    /** A URL valid for validSeconds; on cdnHost when one is given, else on the endpoint. */
    public String a(String cdnHost, int validSeconds) {
        return service().signedUrl(base(cdnHost), bucket.name, objectKey, validSeconds);
    }

    public String m() {
        return service().objectUrl(service().getEndpoint(), bucket.name, objectKey);
    }

    static OSSService service() {
        return OSSServiceProvider.a();
    }

    private static String base(String cdnHost) {
        if (cdnHost == null || cdnHost.trim().length() == 0) {
            return service().getEndpoint();
        }
        String host = cdnHost.trim();
        return host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
    }

    /** Reports how many bytes have moved. */
    interface Progress {
        void on(int byteCount, int totalSize);
    }

    /** PUTs length bytes from in, with the MD5 header when k() was called. */
    void put(InputStream in, long length, String contentType, String md5, Progress progress) throws OSSException {
        HttpURLConnection conn = null;
        try {
            conn = service().open("PUT", bucket.name, objectKey, contentType, checkMd5 ? md5 : null);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode((int) length);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[8192];
            long sent = 0;
            int n;
            while (sent < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - sent))) != -1) {
                out.write(buf, 0, n);
                sent += n;
                if (progress != null) {
                    progress.on((int) sent, (int) length);
                }
            }
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new OSSException("PUT " + objectKey + ": HTTP " + code);
            }
        } catch (IOException e) {
            throw new OSSException("PUT " + objectKey + ": " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** GETs the object and copies it to out. */
    void get(OutputStream out, Progress progress) throws OSSException {
        HttpURLConnection conn = null;
        try {
            conn = service().open("GET", bucket.name, objectKey, null, null);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new OSSException("GET " + objectKey + ": HTTP " + code);
            }
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.on(done, total);
                }
            }
            in.close();
        } catch (IOException e) {
            throw new OSSException("GET " + objectKey + ": " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    byte[] getBytes() throws OSSException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        get(out, null);
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
