package com.calderia.xpimageloader.image;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Wraps an ImageRequestBuilder and carries requestKey alongside it. Every setter delegates to the
 * wrapped builder and returns this for chaining.
 */
public class XPImageRequestBuilder {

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
        ImageRequestBuilder builder = ImageRequestBuilder.a(uri);
        return new XPImageRequestBuilder(builder, requestKey);
    }

    /**
     * The key is stored exactly as given. A null or empty key makes XPCacheKeyFactory fall back to
     * its default key.
     */
    public static XPImageRequestBuilder fromResourceId(int rid, String requestKey) {
        ImageRequestBuilder builder = ImageRequestBuilder.a(rid);
        return new XPImageRequestBuilder(builder, requestKey);
    }

    /**
     * Ten values read from old are copied onto a fresh builder, and old's request key is kept. The
     * copy therefore maps to the same cache key whenever that key is non-empty.
     */
    public static XPImageRequestBuilder fromRequest(XPImageRequest old) {
        ImageRequestBuilder builder = ImageRequestBuilder.a(old.b())
                .a(old.g())
                .a(old.f())
                .a(old.a())
                .c(old.i())
                .a(old.k())
                .a(old.n())
                .b(old.h())
                .a(old.j())
                .a(old.e());
        return new XPImageRequestBuilder(builder, old.getRequestKey());
    }

    /**
     * Returns the live wrapped builder, so changes made through it also apply to the next build().
     */
    public ImageRequestBuilder getImageRequestBuilder() {
        return imageRequestBuilder;
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Only the URI changes and requestKey stays the same. With a non-empty key, the new URI shares
     * the old cache key.
     */
    public XPImageRequestBuilder setUri(Uri uri) {
        getImageRequestBuilder().b(uri);
        return this;
    }

    public Uri getUri() {
        return getImageRequestBuilder().a();
    }

    public XPImageRequestBuilder setRequestLevel(ImageRequest.RequestLevel requestLevel) {
        getImageRequestBuilder().a(requestLevel);
        return this;
    }

    public ImageRequest.RequestLevel getRequestLevel() {
        return getImageRequestBuilder().b();
    }

    public XPImageRequestBuilder setThumbnailPreviewsEnabled(boolean enabled) {
        getImageRequestBuilder().a(enabled);
        return this;
    }

    public boolean isThumbnailPreviewsEnabled() {
        return getImageRequestBuilder().c();
    }

    /**
     * 压缩
     *
     * @param resizeOptions resizeOptions
     * @return XPImageRequestBuilder
     */
    public XPImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        // Null is accepted; buildRequest passes null when the view has no positive size.
        getImageRequestBuilder().a(resizeOptions);
        return this;
    }

    @Nullable
    public ResizeOptions getResizeOptions() {
        return getImageRequestBuilder().d();
    }

    public XPImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions decodeOptions) {
        getImageRequestBuilder().a(decodeOptions);
        return this;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return getImageRequestBuilder().e();
    }

    public XPImageRequestBuilder setImageType(ImageRequest.ImageType imageType) {
        getImageRequestBuilder().a(imageType);
        return this;
    }

    public ImageRequest.ImageType getImageType() {
        return getImageRequestBuilder().f();
    }

    public XPImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        getImageRequestBuilder().b(enabled);
        return this;
    }

    public boolean isProgressiveRenderingEnabled() {
        return getImageRequestBuilder().g();
    }

    /**
     * 是否加入硬盘缓存
     *
     * @param enabled enabled
     * @return XPImageRequestBuilder
     */
    public XPImageRequestBuilder setDiskCacheEnabled(boolean enabled) {
        getImageRequestBuilder().c(enabled);
        return this;
    }

    /**
     * 是否硬盘缓存
     *
     * @return is diskCacheEnabled
     */
    public boolean isDiskCacheEnabled() {
        return getImageRequestBuilder().h();
    }

    public boolean isMemoryCacheEnabled() {
        return getImageRequestBuilder().i();
    }

    public XPImageRequestBuilder setRequestPriority(Priority requestPriority) {
        getImageRequestBuilder().a(requestPriority);
        return this;
    }

    public Priority getRequestPriority() {
        return getImageRequestBuilder().j();
    }

    /** @see Postprocessor */
    public XPImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        getImageRequestBuilder().a(postprocessor);
        return this;
    }

    @Nullable
    public Postprocessor getPostprocessor() {
        return getImageRequestBuilder().k();
    }

    /**
     * l() on the wrapped builder runs before the request is created. The constructor then reads
     * this builder's current state and key.
     */
    public XPImageRequest build() {
        getImageRequestBuilder().l();
        return new XPImageRequest(this);
    }
}
