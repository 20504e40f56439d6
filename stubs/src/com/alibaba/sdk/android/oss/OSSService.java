// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves. The shared settings and the HTTP side of the storage objects: an object is
// addressed path-style as <endpoint>/<bucket>/<key>; PUT stores it, GET returns it, DELETE removes
// it. The endpoint is the system property qc.oss.endpoint when set, else the one given to b().
// Names as the callers call them: a(Context) init, b(endpoint), a(long) server time in epoch
// seconds, a(AuthenticationType), a(StsTokenGetter), a(TokenGenerator), a(ClientConfiguration),
// a(bucketName) bucket, a(bucket, key) file, b(bucket, key) data, c(bucket, key) meta.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.OSSMeta;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OSSService {
    public static final String ENDPOINT_PROPERTY = "qc.oss.endpoint";

    private Context context;
    private String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    private long timeOffsetMs;
    private AuthenticationType authenticationType = AuthenticationType.ORIGIN_AKSK;
    private StsTokenGetter stsTokenGetter;
    private TokenGenerator tokenGenerator;
    private ClientConfiguration configuration = new ClientConfiguration();
    private ExecutorService executor;

    OSSService() {
    }

    public void a(Context context) {
        this.context = context;
    }

    public void b(String endpoint) {
        this.endpoint = endpoint;
    }

    /** The server's time, in seconds since the epoch; request dates and expiries follow it. */
    public void a(long epochSeconds) {
        timeOffsetMs = epochSeconds * 1000 - System.currentTimeMillis();
    }

    public void a(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void a(StsTokenGetter stsTokenGetter) {
        this.stsTokenGetter = stsTokenGetter;
    }

    public void a(TokenGenerator tokenGenerator) {
        this.tokenGenerator = tokenGenerator;
    }

    public synchronized void a(ClientConfiguration configuration) {
        this.configuration = configuration;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public OSSBucket a(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile a(OSSBucket bucket, String objectKey) {
        return new OSSFile(bucket, objectKey);
    }

    public OSSData b(OSSBucket bucket, String objectKey) {
        return new OSSData(bucket, objectKey);
    }

    public OSSMeta c(OSSBucket bucket, String objectKey) {
        return new OSSMeta(bucket, objectKey);
    }

    // ---- used by the storage classes ----

    /** The endpoint as a base URL without a trailing slash. */
    public String getEndpoint() {
        String base = System.getProperty(ENDPOINT_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            base = endpoint;
        }
        base = base.trim();
        if (!base.startsWith("http://") && !base.startsWith("https://")) {
            base = "http://" + base;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /** <base>/<bucket>/<key>, the key's segments URL-encoded. */
    public String objectUrl(String base, String bucket, String key) {
        StringBuilder url = new StringBuilder(base).append('/').append(encode(bucket));
        for (String segment : key.split("/", -1)) {
            url.append('/').append(encode(segment));
        }
        return url.toString();
    }

    /** A URL for reading the object until the given time; signed when a TokenGenerator is set. */
    public String signedUrl(String base, String bucket, String key, long validSeconds) {
        long expires = now() / 1000 + validSeconds;
        String url = objectUrl(base, bucket, key) + "?Expires=" + expires;
        if (tokenGenerator != null && authenticationType == AuthenticationType.ORIGIN_AKSK) {
            String token = tokenGenerator.generateToken("GET", "", "", String.valueOf(expires), "",
                    "/" + bucket + "/" + key);
            // The token reads "OSS <accessKeyId>:<signature>".
            int colon = token != null ? token.lastIndexOf(':') : -1;
            if (colon > 0) {
                String keyId = token.substring(0, colon).replaceFirst("^OSS ", "");
                url += "&OSSAccessKeyId=" + encode(keyId) + "&Signature=" + encode(token.substring(colon + 1));
            }
        }
        return url;
    }

    /** Opens a request on the object, dated and signed as the settings say. */
    public HttpURLConnection open(String method, String bucket, String key, String contentType, String contentMd5)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(objectUrl(getEndpoint(), bucket, key)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(configuration.getConnectTimeout());
        conn.setReadTimeout(configuration.getSocketTimeout());
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(now()));
        conn.setRequestProperty("Date", date);
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        if (contentMd5 != null) {
            conn.setRequestProperty("Content-MD5", contentMd5);
        }
        if (tokenGenerator != null && authenticationType == AuthenticationType.ORIGIN_AKSK) {
            conn.setRequestProperty("Authorization", tokenGenerator.generateToken(method,
                    contentMd5 != null ? contentMd5 : "", contentType != null ? contentType : "", date, "",
                    "/" + bucket + "/" + key));
        }
        return conn;
    }

    /** Runs a background task on the shared pool, at most c() of them at once. */
    public synchronized Future<?> execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.getMaxConcurrentRequest()));
        }
        return executor.submit(task);
    }

    private long now() {
        return System.currentTimeMillis() + timeOffsetMs;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
