// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: an object's response headers. j() reads them, a(GetMetaCallback) reads them in
// the background.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSSMeta {
    private final OSSBucket bucket;
    private final String objectKey;

    public OSSMeta(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public List<BasicNameValuePair> j() throws OSSException {
        HttpURLConnection conn = null;
        try {
            // The object store answers GET, so the headers are read from a GET whose body is left.
            conn = OSSObject.service().open("GET", bucket.name, objectKey, null, null);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new OSSException("HEAD " + objectKey + ": HTTP " + code);
            }
            List<BasicNameValuePair> meta = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        meta.add(new BasicNameValuePair(header.getKey(), value));
                    }
                }
            }
            return meta;
        } catch (IOException e) {
            throw new OSSException("HEAD " + objectKey + ": " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void a(final GetMetaCallback callback) {
        OSSObject.service().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(objectKey, j());
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        });
    }
}
