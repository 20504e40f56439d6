/*
 * Makes the cache key for encoded images depend on a request's own key when it has one, so
 * requests with the same non-empty key share one encoded cache entry even if their URIs differ.
 * Any other request keeps the default URI-based key. FrescoConfigConstants installs the single
 * instance into the pipeline.
 */
package com.calderia.xpimageloader.image;

import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

public class XPCacheKeyFactory extends DefaultCacheKeyFactory {
    private static XPCacheKeyFactory instance;

    public static synchronized XPCacheKeyFactory getInstance() {
        if (instance == null) {
            instance = new XPCacheKeyFactory();
        }

        return instance;
    }

    private XPCacheKeyFactory() {

    }

    /**
     * Uses the request key of an {@link XPImageRequest} as cache key when it is set.
     */
    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request) {
        // A plain ImageRequest, or an XPImageRequest whose key is null or empty, falls through to
        // the URI-based default.
        if (request instanceof XPImageRequest) {
            String requestKey = requestKeyOf((XPImageRequest) request);
            if (!TextUtils.isEmpty(requestKey)) {
                return new SimpleCacheKey(requestKey);
            }
        }
        return super.getEncodedCacheKey(request);
    }

    public String requestKeyOf(XPImageRequest request) {
        return request.getRequestKey();
    }

}
