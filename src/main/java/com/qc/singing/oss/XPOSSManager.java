package com.qc.singing.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.qc.singing.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Uploads and object URLs over one shared OSSClient. The endpoint is the system property
 * qc.oss.endpoint when set (the object store a run starts on 127.0.0.1), else the app's OSS region.
 */
public class XPOSSManager {

    private static final String END_POINT = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * The code carries no OSS keys of its own; requests are signed with these placeholders.
     */
    private static final String ACCESS_KEY_ID = "qcsinging";
    private static final String ACCESS_KEY_SECRET = "qcsinging";

    private static XPOSSManager instance;
    private final OSSClient client;

    private XPOSSManager() {
        String endPoint = System.getProperty("qc.oss.endpoint");
        ClientConfiguration conf = new ClientConfiguration();
        // The local object store addresses buckets by path: http://127.0.0.1:PORT/bucket/key.
        conf.setPathStyleAccessEnable(endPoint != null);
        client = new OSSClient(MainApplication.getInstance(), endPoint != null ? endPoint : END_POINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
    }

    private static synchronized XPOSSManager getInstance() {
        if (instance == null) {
            instance = new XPOSSManager();
        }
        return instance;
    }

    /**
     * Starts an upload of the local file at path under bucket/objectKey. A missing file throws
     * before anything is sent; every later outcome reaches completedCallback on a worker thread.
     */
    public static OSSAsyncTask<PutObjectResult> upload(String bucket, String objectKey, String path, String mimeType,
                                                       OSSProgressCallback<PutObjectRequest> progressCallback,
                                                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) throws IOException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(mimeType);
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, path, metadata);
        request.setProgressCallback(progressCallback);
        return getInstance().client.asyncPutObject(request, completedCallback);
    }

    /**
     * URL of an object in a public bucket.
     */
    public static String getPublicUrl(String bucket, String objectKey) {
        return getInstance().client.presignPublicObjectURL(bucket, objectKey);
    }

    /**
     * Signed URL of an object in a private bucket, valid for expiredSeconds.
     */
    public static String getSignedUrl(String bucket, String objectKey, long expiredSeconds) throws ClientException {
        return getInstance().client.presignConstrainedObjectURL(bucket, objectKey, expiredSeconds);
    }
}
