/*
 * Supplies encoded-image cache keys to the image pipeline. Requests built as XPImageRequest are
 * keyed by their own stored cache-key string; any other request falls back to the default key from
 * DefaultCacheKeyFactory. One lazily created instance is shared.
 */
package com.calderia.xplibrary.image;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

public class XPCacheKeyFactory extends DefaultCacheKeyFactory {
    private static XPCacheKeyFactory sInstance = null;

    public static synchronized XPCacheKeyFactory getInstance() {
        if (sInstance == null) {
            sInstance = new XPCacheKeyFactory();
        }
        return sInstance;
    }

    private XPCacheKeyFactory() {
        super();
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request) {
        CacheKey cacheKey = null;

        if (request instanceof XPImageRequest) {
            XPImageRequest imageRequest = (XPImageRequest) request;
            // Keying on the stored string alone means two requests with equal cache keys share one
            // encoded-cache entry, even when their URIs differ.
            cacheKey = new SimpleCacheKey(getXPCacheKey(imageRequest));
        } else {
            cacheKey = super.getEncodedCacheKey(request);
        }

        return cacheKey;
    }

    public String getXPCacheKey(XPImageRequest imageRequest) {
        return imageRequest.getCacheKey();
    }
}
