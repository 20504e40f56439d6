/*
 * Extends the pipeline's ImageRequest with a cache-key string that is copied from
 * XPImageRequestBuilder at construction. Instances come from that builder, either directly or
 * through the fromUri helpers, which return null for a null or empty URI.
 */
package com.calderia.xplibrary.image;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;

import javax.annotation.concurrent.Immutable;

@Immutable
public class XPImageRequest extends ImageRequest {
    /**
     * Key under which the encoded image is cached.
     */
    private final String cacheKey;

    public static XPImageRequest fromUri(@Nullable Uri uri, String sourceUri) {
        return (uri == null) ? null : XPImageRequestBuilder.newBuilderWithSource(uri, sourceUri).build();
    }

    public static XPImageRequest fromUri(@Nullable String uriString, String sourceUri) {
        return (uriString == null || uriString.length() == 0) ? null : fromUri(Uri.parse(uriString), sourceUri);
    }

    protected XPImageRequest(XPImageRequestBuilder builder) {
        super(builder.getImageRequestBuilder());
        this.cacheKey = builder.getCacheKey();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public boolean IsMyImage() {
        return !TextUtils.isEmpty(cacheKey) && !cacheKey.toLowerCase().startsWith("http://")
                && !cacheKey.toLowerCase().startsWith("https://");
    }

}// Close class
