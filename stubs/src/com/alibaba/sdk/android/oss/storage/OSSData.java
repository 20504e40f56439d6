// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: an object moved as bytes in memory. Names as the callers call them:
// a(bytes, type) / a(stream, length, type) set what to upload, r() uploads, a(SaveCallback)
// uploads in the background, q() returns the object's bytes, b(GetBytesCallback) reads them in
// the background; see OSSObject for the rest.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OSSData extends OSSObject {
    private byte[] data;
    private InputStream stream;
    private int length;
    private String contentType;

    public OSSData(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    public void a(byte[] data, String contentType) {
        this.data = data;
        this.stream = null;
        this.contentType = contentType;
    }

    public void a(InputStream stream, int length, String contentType) {
        this.stream = stream;
        this.length = length;
        this.data = null;
        this.contentType = contentType;
    }

    public void r() throws OSSException {
        upload(null);
    }

    public void a(final SaveCallback callback) {
        service().execute(new Runnable() {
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
        });
    }

    public byte[] q() throws OSSException {
        return getBytes();
    }

    public void b(final GetBytesCallback callback) {
        service().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    get(out, new Progress() {
                        @Override
                        public void on(int byteCount, int totalSize) {
                            callback.onProgress(objectKey, byteCount, totalSize);
                        }
                    });
                    callback.onSuccess(objectKey, out.toByteArray());
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        });
    }

    private void upload(Progress progress) throws OSSException {
        byte[] bytes = data;
        if (bytes == null && stream != null) {
            // The stream is read whole first, so the MD5 can be sent with it.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 0));
                byte[] buf = new byte[8192];
                int n;
                while (out.size() < length
                        && (n = stream.read(buf, 0, Math.min(buf.length, length - out.size()))) != -1) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                throw new OSSException("read " + objectKey + ": " + e.getMessage(), e);
            }
        }
        if (bytes == null) {
            throw new OSSException("no data set for " + objectKey);
        }
        put(new ByteArrayInputStream(bytes), bytes.length, contentType, md5(bytes), progress);
    }
}
