/*
 * A fluent builder for XPImageRequest that wraps a Fresco ImageRequestBuilder and carries a
 * request key next to it. Each setter passes its value to the wrapped builder and returns this, so
 * calls can be chained in any order before build(). The key is only given when the builder is
 * created, through fromUri, fromResourceId or fromRequest. No setter can change it later. build()
 * hands the whole wrapper to the XPImageRequest constructor, which reads the wrapped builder's
 * state and the key.
 */
package com.calderia.xpimageloader.image;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public class XPImageRequestBuilder {

    /**
     * Holds all standard request settings. The getters here read from it, so they always show the
     * latest setter values.
     */
    private ImageRequestBuilder imageRequestBuilder;
    private String requestKey;

    /**
     * Creates a new request builder with the specified source.
     */
    private XPImageRequestBuilder(ImageRequestBuilder builder, String requestKey) {
        this.imageRequestBuilder = builder;
        this.requestKey = requestKey;
    }

    /**
     * Creates a new request builder with the specified source.
     */
    public static XPImageRequestBuilder fromUri(Uri uri, String requestKey) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        return new XPImageRequestBuilder(builder, requestKey);
    }

    public static XPImageRequestBuilder fromResourceId(int rid, String requestKey) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithResourceId(rid);
        return new XPImageRequestBuilder(builder, requestKey);
    }

    /**
     * Starts from the old request's source URI and copies each setting set below, along with its
     * key. This lets a caller change a few settings and build a new request with the same cache
     * key.
     */
    public static XPImageRequestBuilder fromRequest(XPImageRequest old) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(old.getSourceUri())
                .setAutoRotateEnabled(old.getAutoRotateEnabled())
                .setImageDecodeOptions(old.getImageDecodeOptions())
                .setImageType(old.getImageType())
                .setLocalThumbnailPreviewsEnabled(old.getLocalThumbnailPreviewsEnabled())
                .setLowestPermittedRequestLevel(old.getLowestPermittedRequestLevel())
                .setPostprocessor(old.getPostprocessor())
                .setProgressiveRenderingEnabled(old.getProgressiveRenderingEnabled())
                .setRequestPriority(old.getPriority())
                .setResizeOptions(old.getResizeOptions());
        return new XPImageRequestBuilder(builder, old.getRequestKey());
    }

    public ImageRequestBuilder getImageRequestBuilder() {
        return imageRequestBuilder;
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Replaces the source but keeps the key, so the new URI will share cache entries with whatever
     * the key already stands for.
     */
    public XPImageRequestBuilder setUri(Uri uri) {
        getImageRequestBuilder().setSource(uri);
        return this;
    }

    public Uri getUri() {
        return getImageRequestBuilder().getSourceUri();
    }

    /**
     * Sets the lowest level the pipeline may serve from. FULL_FETCH, used by
     * FrescoConfigConstants, allows going all the way to the network.
     */
    public XPImageRequestBuilder setRequestLevel(ImageRequest.RequestLevel requestLevel) {
        getImageRequestBuilder().setLowestPermittedRequestLevel(requestLevel);
        return this;
    }

    public ImageRequest.RequestLevel getRequestLevel() {
        return getImageRequestBuilder().getLowestPermittedRequestLevel();
    }

    /**
     * Enables thumbnail previews for local sources while the full image loads.
     */
    public XPImageRequestBuilder setThumbnailPreviewsEnabled(boolean enabled) {
        getImageRequestBuilder().setLocalThumbnailPreviewsEnabled(enabled);
        return this;
    }

    public boolean isThumbnailPreviewsEnabled() {
        return getImageRequestBuilder().isLocalThumbnailPreviewsEnabled();
    }

    /**
     * 压缩
     *
     * @param resizeOptions resizeOptions
     * @return XPImageRequestBuilder
     */
    public XPImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        getImageRequestBuilder().setResizeOptions(resizeOptions);
        return this;
    }

    /**
     * Null means no resizing, and the image is decoded at full size.
     */
    @Nullable
    public ResizeOptions getResizeOptions() {
        return getImageRequestBuilder().getResizeOptions();
    }

    public XPImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions decodeOptions) {
        getImageRequestBuilder().setImageDecodeOptions(decodeOptions);
        return this;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return getImageRequestBuilder().getImageDecodeOptions();
    }

    /**
     * Sets the image type, which FrescoConfigConstants chooses per call and defaults to DEFAULT.
     */
    public XPImageRequestBuilder setImageType(ImageRequest.ImageType imageType) {
        getImageRequestBuilder().setImageType(imageType);
        return this;
    }

    public ImageRequest.ImageType getImageType() {
        return getImageRequestBuilder().getImageType();
    }

    /**
     * With progressive rendering enabled, progressive JPEGs are shown in stages as bytes arrive.
     */
    public XPImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        getImageRequestBuilder().setProgressiveRenderingEnabled(enabled);
        return this;
    }

    public boolean isProgressiveRenderingEnabled() {
        return getImageRequestBuilder().isProgressiveRenderingEnabled();
    }

    /**
     * 是否加入硬盘缓存
     *
     * @param enabled enabled
     * @return XPImageRequestBuilder
     */
    public XPImageRequestBuilder setDiskCacheEnabled(boolean enabled) {
        getImageRequestBuilder().setLocalThumbnailPreviewsEnabled(enabled);
        return this;
    }

    /**
     * 是否硬盘缓存
     *
     * @return is diskCacheEnabled
     */
    public boolean isDiskCacheEnabled() {
        return getImageRequestBuilder().isLocalThumbnailPreviewsEnabled();
    }

    public boolean isMemoryCacheEnabled() {
        return getImageRequestBuilder().isDiskCacheEnabled();
    }

    /**
     * Sets how the pipeline ranks this request against other pending fetches.
     */
    public XPImageRequestBuilder setRequestPriority(Priority requestPriority) {
        getImageRequestBuilder().setRequestPriority(requestPriority);
        return this;
    }

    public Priority getRequestPriority() {
        return getImageRequestBuilder().getRequestPriority();
    }

    /** @see Postprocessor */
    public XPImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        getImageRequestBuilder().setPostprocessor(postprocessor);
        return this;
    }

    @Nullable
    public Postprocessor getPostprocessor() {
        return getImageRequestBuilder().getPostprocessor();
    }

    /**
     * The wrapped builder's build() validates its state (validate() itself is protected) before
     * the request is created. The constructor then reads this builder's current state and key.
     */
    public XPImageRequest build() {
        getImageRequestBuilder().build();
        return new XPImageRequest(this);
    }
}
