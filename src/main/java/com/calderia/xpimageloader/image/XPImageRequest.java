/*
 * An image request that adds a caller-chosen key to Fresco's ImageRequest, which XPCacheKeyFactory
 * uses as the encoded cache key. The request is created through XPImageRequestBuilder.
 */
package com.calderia.xpimageloader.image;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.imagepipeline.request.ImageRequest;

import javax.annotation.concurrent.Immutable;

@Immutable
public class XPImageRequest extends ImageRequest {

    private final String requestKey;

    public static XPImageRequest fromUri(@Nullable Uri uri, String requestKey) {
        // A null URI gives a null request rather than an error.
        return uri == null
                ? null
                : XPImageRequestBuilder.fromUri(uri, requestKey).build();
    }

    public static XPImageRequest fromString(@Nullable String uri, String requestKey) {
        // A null or empty string also gives null. Anything else is parsed with Uri.parse.
        return uri == null || uri.length() == 0
                ? null
                : fromUri(Uri.parse(uri), requestKey);
    }

    /**
     * Takes every standard request setting from the wrapped Fresco builder and the key from the
     * wrapper.
     */
    protected XPImageRequest(XPImageRequestBuilder builder) {
        super(builder.getImageRequestBuilder());
        this.requestKey = builder.getRequestKey();
    }

    public String getRequestKey() {
        return requestKey;
    }

}
