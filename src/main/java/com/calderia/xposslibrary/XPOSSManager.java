/*
 * Static facade over one shared OSSService that covers uploads (blocking, callback-based and
 * resumable), downloads, deletes, URL building, metadata and bucket ACLs. Any method that calls
 * ossService throws NullPointerException until onCreate has stored it. Settings made through
 * setConfig or the token setters act on whatever service object is held at that moment, so they
 * belong after onCreate. Most operations are layered overloads: a bucket-name form passes
 * ossService.a(bucketName) to the OSSBucket form, which obtains an OSSData or OSSFile for the key
 * and then calls into that object, often through a further overload.
 */
package com.calderia.xposslibrary;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class XPOSSManager {

    /**
     * Process-wide default host; the two-argument onCreate overwrites it, and because it is static
     * the override also applies to later one-argument onCreate calls.
     */
    private static String mEndPoint = "oss-cn-hangzhou.aliyuncs.com";
    private static OSSService ossService;

    //初始化
    public static void onCreate(
            Application context
    ) {
        // Each call reassigns the field to what OSSServiceProvider.a() returns, then passes the
        // context and the current mEndPoint to that new object.
        ossService = OSSServiceProvider.a();
        ossService.a(context);
        ossService.b(mEndPoint);
    }

    //初始化 指定端点
    public static void onCreate(
            Application context, String endPoint
    ) {
        // A null or empty endpoint keeps the current value, so onCreate(app, "") behaves like
        // onCreate(app).
        if (!TextUtils.isEmpty(endPoint)) {
            mEndPoint = endPoint;
        }
        onCreate(context);
    }

    public static OSSService getOssService() {
        return ossService;
    }

    /**
     * 设置标准时间
     *
     * @param timeSec 秒
     */
    public static void setCustomStandardTimeWithEpochSec(long timeSec) {
        // Takes seconds, not milliseconds; a clock reading of 5000 ms is passed as 5.
        ossService.a(timeSec);
    }

    public static void setGlobalDefaultStsTokenGetter(StsTokenGetter stsTokenGetter) {
        // Each token setter first passes its AuthenticationType to the shared service and then
        // passes the matching source: FEDERATION_TOKEN with an StsTokenGetter here, and
        // ORIGIN_AKSK with a local TokenGenerator below.
        ossService.a(AuthenticationType.FEDERATION_TOKEN);
        ossService.a(stsTokenGetter);
    }

    public static void setGlobalDefaultTokenGenerator(final String accessKey, final String screctKey) {
        ossService.a(AuthenticationType.ORIGIN_AKSK);
        //客户端加签
        ossService.a(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
                                        String resource) {
                // The string to sign joins method, content MD5, content type and date with newline
                // separators, then appends ossHeaders and resource with no separator between them;
                // for a GET with empty MD5, type and headers, date D and resource /b/k it is
                // GET\n\n\nD\n/b/k.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders
                        + resource;

                // The key pair is captured by the anonymous class from the final parameters of the
                // enclosing method.
                return OSSToolKit.a(accessKey, screctKey, content);
            }
        });
    }

    public static void setConfig(int converionNum, int successful, int failed) {
        //网络配置信息
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时15秒
        conf.a(15 * 1000);
        // socket超时15秒
        conf.b(15 * 1000);
        // 最大并发请求数
        conf.c(50);
        // The configuration is built from the literal values above on every call and then handed
        // to the shared service.
        ossService.a(conf);
    }

    public static void syncUpload(String bucketName, String objectKey
            , byte[] data, String mimeType) throws OSSException {
        // This class keeps no bucket cache, so each name-based call repeats the ossService.a
        // lookup; holding an OSSBucket and using its overload skips that step.
        syncUpload(ossService.a(bucketName), objectKey, data, mimeType);
    }

    /**
     * 同步上传数据
     *
     * @param bucket     存储空间对象
     */
    public static void syncUpload(OSSBucket bucket, String objectKey
            , byte[] data, String mimeType) throws OSSException {
        // The OSSData is built with its constructor rather than ossService.b, so this overload
        // itself never reads ossService; the three calls run in order and any OSSException
        // propagates with no retry.
        OSSData ossData = new OSSData(bucket, objectKey);

        ossData.a(data, mimeType);
        ossData.k();
        ossData.r();
    }

    public static void syncUpload(String bucketName, String objectKey
            , InputStream inputStream, int contentLength, String mimeType) throws OSSException {
        syncUpload(ossService.a(bucketName), objectKey, inputStream, contentLength, mimeType);
    }


    /**
     * 把输入流同步上传
     *
     * @param bucket        空间对象
     */
    public static void syncUpload(OSSBucket bucket, String objectKey
            , InputStream inputStream, int contentLength, String mimeType) throws OSSException {
        OSSData ossData = new OSSData(bucket, objectKey);
        // contentLength is an int, so a stream longer than Integer.MAX_VALUE bytes (just under 2
        // GiB) cannot be described here.
        ossData.a(inputStream, contentLength, mimeType);
        ossData.k();
        ossData.r();
    }

    public static void syncUpload(String bucketName, String objectKey
            , File file, String mimeType) throws OSSException, FileNotFoundException {
        syncUpload(ossService.a(bucketName), objectKey, file, mimeType);
    }


    /**
     * 同步上传文件
     */
    public static void syncUpload(OSSBucket bucket, String objectKey
            , File file, String mimeType) throws OSSException, FileNotFoundException {
        OSSFile ossFile = new OSSFile(bucket, objectKey);
        // getAbsolutePath resolves a relative File against the process working directory here,
        // after which the steps match the String-path overload.
        ossFile.c(file.getAbsolutePath(), mimeType);
        ossFile.k();
        ossFile.q();
    }


    public static void syncUpload(String bucketName, String objectKey
            , String fileName, String mimeType) throws OSSException, FileNotFoundException {
        syncUpload(ossService.a(bucketName), objectKey, fileName, mimeType);
    }


    /**
     * 同步上传文件
     */
    public static void syncUpload(OSSBucket bucket, String objectKey
            , String fileName, String mimeType) throws OSSException, FileNotFoundException {
        OSSFile ossFile = new OSSFile(bucket, objectKey);
        ossFile.c(fileName, mimeType);
        ossFile.k();
        ossFile.q();
    }


    public static void asyncUpload(String bucketName, String objectKey
            , String filePath, String mimeType, SaveCallback saveCallback) throws FileNotFoundException {
        asyncUpload(ossService.a(bucketName), objectKey, filePath, mimeType, saveCallback);
    }


    public static void asyncUpload(OSSBucket bucket, String objectKey, String filePath
            , String mimeType, SaveCallback saveCallback) throws FileNotFoundException {
        OSSFile ossFile = new OSSFile(bucket, objectKey);
        ossFile.c(filePath, mimeType);
        asyncUpload(ossFile, saveCallback);
    }


    /**
     * Shared tail of the callback-based uploads: k() is called before the callback is passed, in
     * the same order as the blocking paths, and since the method returns void, saveCallback is the
     * only channel back to the caller.
     */
    public static void asyncUpload(OSSFile ossFile, SaveCallback saveCallback) {
        ossFile.k();
        ossFile.a(saveCallback);
    }

    public static void asyncUpload(String bucketName, String objectKey
            , byte[] data, String mimeType, SaveCallback asyncPutCallback) throws FileNotFoundException {
        asyncUpload(ossService.a(bucketName), objectKey, data, mimeType, asyncPutCallback);
    }

    public static void asyncUpload(OSSBucket bucket, String objectKey
            , byte[] data, String mimeType, SaveCallback asyncPutCallback) throws FileNotFoundException {
        OSSData ossData = new OSSData(bucket, objectKey);
        ossData.a(data, mimeType);
        asyncUpload(ossData, asyncPutCallback);
    }

    public static void asyncUpload(OSSData ossData, SaveCallback asyncPutCallback) {
        ossData.k();
        ossData.a(asyncPutCallback);
    }

    public static TaskHandler resumableUpload(String bucketName, String objectKey
            , String fileName, String mimeType, SaveCallback asyncPutCallback) throws FileNotFoundException {
        return resumableUpload(ossService.a(bucketName), objectKey, fileName, mimeType, asyncPutCallback);
    }

    public static TaskHandler resumableUpload(OSSBucket bucket, String objectKey
            , String fileName, String mimeType, SaveCallback asyncPutCallback) throws FileNotFoundException {
        OSSFile ossFile = new OSSFile(bucket, objectKey);
        ossFile.c(fileName, mimeType);
        return resumableUpload(ossFile, null, asyncPutCallback);
    }
    /**
     * 通过此接口可以取消或者暂停上传任务
     * 也可以设置更高的分片大小，和上传的线程数
     */
    public static TaskHandler resumableUpload(OSSBucket bucket, String objetKey, String filePath
            , String mimeType, ResumableTaskOption option, SaveCallback saveCallback)
            throws FileNotFoundException {
        OSSFile ossFile = new OSSFile(bucket, objetKey);
        ossFile.c(filePath, mimeType);
        return resumableUpload(ossFile, option, saveCallback);
    }


    public static TaskHandler resumableUpload(OSSFile ossFile, ResumableTaskOption option, SaveCallback saveCallback) {
        // A non-null option goes to a(option, saveCallback) and null goes to b(saveCallback); the
        // TaskHandler from either is returned unchanged.
        return option != null ? ossFile.a(option, saveCallback) : ossFile.b(saveCallback);
    }

    public static TaskHandler resumableDownload(String bucketName,
                                                String objectKey, String downloadFilePath, GetFileCallback getFileCallback) {
        // Same as the five-argument name form with a null option.
        return resumableDownload(ossService.a(bucketName), objectKey, downloadFilePath, null, getFileCallback);
    }

    public static TaskHandler resumableDownload(String bucketName,
                                                String objectKey, String downloadFilePath, ResumableTaskOption option, GetFileCallback getFileCallback) {
        return resumableDownload(ossService.a(bucketName), objectKey, downloadFilePath, option, getFileCallback);
    }

    public static TaskHandler resumableDownload(OSSBucket bucket,
                                                String objectKey, String downloadFilePath
            , ResumableTaskOption option, GetFileCallback getFileCallback) {
        // The OSSFile is built with its constructor, unlike the get-file methods below, which
        // obtain it from ossService.a(bucket, objectKey).
        return resumableDownload(new OSSFile(bucket, objectKey), downloadFilePath, option, getFileCallback);
    }

    public static TaskHandler resumableDownload(OSSFile ossFile,
                                                String downloadFilePath, ResumableTaskOption option, GetFileCallback getFileCallback) {
        // The null check is written the other way round from resumableUpload but selects the same
        // way: null takes the b call without an option, non-null the a call with it.
        return option == null ? ossFile.b(downloadFilePath, getFileCallback) : ossFile.a(downloadFilePath, option, getFileCallback);
    }

    public static byte[] syncGetData(String bucketName, String objectKey) throws OSSException {
        return syncGetData(ossService.a(bucketName), objectKey);
    }

    public static byte[] syncGetData(OSSBucket bucket, String objectKey) throws OSSException {
        // The OSSData comes from ossService.b(bucket, objectKey), the same call getData uses, not
        // from the constructor as in the upload paths.
        return syncGetData(ossService.b(bucket, objectKey));
    }

    public static byte[] syncGetData(OSSData ossData) throws OSSException {
        // The object arrives as a single byte array, so its size is limited by the available heap.
        return ossData.q();
    }


    public static void asyncGetData(String bucketName, String objectKey, GetBytesCallback asyncGetCallback) {
        asyncGetData(ossService.a(bucketName), objectKey, asyncGetCallback);
    }

    public static void asyncGetData(OSSBucket bucket, String objectKey, GetBytesCallback asyncGetCallback) {
        asyncGetData(ossService.b(bucket, objectKey), asyncGetCallback);
    }

    public static void asyncGetData(OSSData ossData, GetBytesCallback asyncGetCallback) {
        // Returns nothing; the bytes can reach the caller only through asyncGetCallback.
        ossData.b(asyncGetCallback);
    }

    /**
     * 同步下载到指定路径
     *
     * @param bucketName  空间名称
     * @param objectKey   键
     * @param desFilePath 文件下载到的本地路径
     * @throws OSSException
     */
    public static void syncGetFile(String bucketName, String objectKey, String desFilePath) throws OSSException {
        syncGetFile(ossService.a(bucketName), objectKey, desFilePath);
    }

    /**
     * 同步下载到指定路径
     *
     * @param bucket      空间对象
     * @param objectKey   键
     * @param desFilePath 文件下载到的本地路径
     * @throws OSSException
     */
    public static void syncGetFile(OSSBucket bucket, String objectKey, String desFilePath) throws OSSException {
        // The OSSFile comes from ossService.a(bucket, objectKey) before c(desFilePath) runs on it.
        syncGetFile(ossService.a(bucket, objectKey), desFilePath);
    }

    /**
     * 同步下载到指定路径
     */
    public static void syncGetFile(OSSFile ossFile, String desFilePath) throws OSSException {
        ossFile.c(desFilePath);
    }

    public static void asyncGetFile(String bucketName, String objectKey, String desFilePath, GetFileCallback asyncGetToFileCallback) {
        asyncGetFile(ossService.a(bucketName), objectKey, desFilePath, asyncGetToFileCallback);
    }

    public static void asyncGetFile(OSSBucket bucket, String objectKey, String desFilePath, GetFileCallback asyncGetToFileCallback) {
        asyncGetFile(ossService.a(bucket, objectKey), desFilePath, asyncGetToFileCallback);
    }

    public static void asyncGetFile(OSSFile ossFile, String desFilePath, GetFileCallback asyncGetToFileCallback) {
        ossFile.a(desFilePath, asyncGetToFileCallback);
    }


    /**
     * The delete methods accept only an OSSData or OSSFile, so deleting by bucket name and key
     * goes through getData or getFile first.
     */
    public static void syncDelete(OSSData ossData) throws OSSException {
        ossData.l();
    }

    public static void ayncDelete(OSSData ossData, DeleteCallback asyncDeleteCallback) {
        ossData.a(asyncDeleteCallback);
    }

    public static void syncDelete(OSSFile ossFile) throws OSSException {
        ossFile.l();
    }

    public static void ayncDelete(OSSFile ossFile, DeleteCallback asyncDeleteCallback) {
        ossFile.a(asyncDeleteCallback);
    }

    public static String getUrlForSTSToken(OSSData ossData, int hours) {
        // Delegates with an empty urlForCND, so getUrlForSTSToken(data, 2) is the same call as
        // getUrl(data, "", 2).
        return getUrl(ossData, "", hours);
    }

    public static String getUrlForSTSToken(OSSFile ossFile, int hours) {
        return getUrl(ossFile, "", hours);
    }

    public static String getUrl(OSSData ossData, String urlForCND, int hours) {
        return ossData.a(urlForCND, hours);

    }

    public static String getUrl(OSSFile ossFile, String urlForCND, int hours) {
        return ossFile.a(urlForCND, hours);
    }


    public static String getUrlForPublic(OSSData ossData) {
        return ossData.m();
    }

    public static String getUrlForPublic(OSSFile ossFile) {
        return ossFile.m();
    }


    public static OSSData getData(OSSBucket bucket, String objectKey) {
        // These accessors supply the OSSData and OSSFile objects that the delete, URL and
        // object-taking overloads expect.
        return ossService.b(bucket, objectKey);
    }

    public static OSSData getData(String bucketName, String objectKey) {
        return ossService.b(ossService.a(bucketName), objectKey);
    }

    public static OSSFile getFile(OSSBucket bucket, String objectKey) {
        return ossService.a(bucket, objectKey);
    }

    public static OSSFile getFile(String bucketName, String objectKey) {
        return ossService.a(ossService.a(bucketName), objectKey);
    }

    public static List<BasicNameValuePair> getMeta(OSSBucket ossBucket, String objectKey) throws OSSException {
        // Returns the name-value pairs directly and lets OSSException propagate, whereas the
        // overload below reports through GetMetaCallback.
        return ossService.c(ossBucket, objectKey).j();
    }

    public static void getMeta(OSSBucket ossBucket, String objectKey, GetMetaCallback getMetaCallback) {
        ossService.c(ossBucket, objectKey).a(getMetaCallback);
    }

    /**
     * 获取bucket并设置访问权限
     */
    public static OSSBucket getBucket(String bucketName, AccessControlList acl) {
        OSSBucket ossBucket = ossService.a(bucketName);
        // The acl is passed to the bucket object on every call before it is returned, so each
        // lookup with a different acl argument sets it again.
        ossBucket.a(acl);
        return ossBucket;
    }

}
