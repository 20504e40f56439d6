package com.calderia.xplibrary.image;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.activity.XPApplication;

/**
 * Holds the Fresco image pipeline setup for the app and helpers that build requests and
 * controllers for SimpleDraweeView.
 */
public class FrescoConfigConstants {
    private static ImagePipelineConfig sImagePipelineConfig;

    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_cache_small";

    /**
     * Heap limit in bytes, narrowed from long to int.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * A quarter of the heap; a 256 MB heap gives a 64 MB memory cache.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. The LOW and VERYLOW constants below hold smaller sizes.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;

    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;

    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;

    private FrescoConfigConstants() {

    }

    /**
     * Built once, under the class lock. Only the first caller's context and application are used;
     * later arguments are ignored.
     */
    public static synchronized ImagePipelineConfig getImagePipelineConfig(Context context, XPApplication application) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context, application);
        }

        return sImagePipelineConfig;
    }

    /**
     * Both disk caches share the application's base path and differ only in subdirectory name, so
     * the two names must stay distinct.
     */
    private static ImagePipelineConfig configureCaches(Context context, XPApplication application) {
        // Entry counts are left at Integer.MAX_VALUE, so byte size is the only limit on the memory
        // cache and its eviction queue.
        final MemoryCacheParams params = new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE, // Max total memory cache size
                Integer.MAX_VALUE, // Max entries in the cache
                MAX_MEMORY_CACHE_SIZE, // Max total size of the eviction queue
                Integer.MAX_VALUE, // Max entries in the eviction queue
                Integer.MAX_VALUE // Max cache entry size
        );

        // Returns the same params instance on every call, so the memory limits never change after
        // the config is built.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            public MemoryCacheParams get() {
                return params;
            }
        };

        // Small image disk cache
        DiskCacheConfig mSmallImagePipelineDiskCacheConfig = null;

        mSmallImagePipelineDiskCacheConfig = DiskCacheConfig.j().a(application.getDefaultDiskCachePath()) // File path of the
                // directory used by
                // disk cache
                .a(IMAGE_PIPELINE_SMALL_CACHE_DIR) // Disk cache subdirectory name
                .a(MAX_SMALL_DISK_CACHE_SIZE) // Default maximum allowed size
                .b(MAX_SMALL_DISK_LOW_CACHE_SIZE) // Maximum allowed size when lowDiskSpace() returns true
                .c(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE) // Maximum allowed size when veryLowDiskSpace() returns true
                .a(); // Build disk cache config

        // Disk caching
        DiskCacheConfig mImagePipelineDiskCacheConfig = null;
        mImagePipelineDiskCacheConfig = DiskCacheConfig.j().a(application.getDefaultDiskCachePath()) // File path of the
                // directory used by
                // disk cache
                .a(IMAGE_PIPELINE_CACHE_DIR) // Disk cache subdirectory name
                .a(MAX_DISK_CACHE_SIZE) // Default maximum allowed size
                .b(MAX_DISK_CACHE_LOW_SIZE) // Maximum allowed size when lowDiskSpace() returns true
                .c(MAX_DISK_CACHE_VERYLOW_SIZE) // Maximum allowed size when veryLowDiskSpace() returns true
                .a(); // Build disk cache config

        // The custom key factory lets an XPImageRequest choose its own encoded cache key instead
        // of the URI-based default.
        ImagePipelineConfig mImagePipelineConfig = OkHttpImagePipelineConfigFactory.a(context, XPApplication.getOkHttpClient())
                .a(supplier) // Sets the MemoryCacheParams Supplier used by the image pipeline
                // Don't use default cache key
                .a(XPCacheKeyFactory.getInstance()) // Sets the cache key factory.
                .a(mImagePipelineDiskCacheConfig) // Sets the disk-cache config
                .b(mSmallImagePipelineDiskCacheConfig) // Sets the small image disk-cache config
                .a(); // Build ImagePipelineConfig

        return mImagePipelineConfig;
    }

    public static RoundingParams getRoundingParamsAsCircle() {
        return RoundingParams.e();
    }

    public static RoundingParams getRoundingParams(float radian) {
        return RoundingParams.b(radian);
    }

    public static RoundingParams getRoundingParams(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return RoundingParams.b(topLeft, topRight, bottomRight, bottomLeft);
    }

    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(SimpleDraweeControllerBuilder controller,
            Uri imageUri, Object callerContext, DraweeController oldController) {
        return controller.b(imageUri).e(callerContext).b(oldController);
    }

    public static ImageDecodeOptions getImageDecodeOptions() {
        return ImageDecodeOptions.b().c(true).g();
    }

    /**
     * A null imageType becomes DEFAULT. The view must already have layout params, or this throws a
     * NullPointerException.
     */
    public static XPImageRequest getImageRequest(SimpleDraweeView draweeView, String uri, String source,
            @Nullable ImageRequest.ImageType imageType) {

        if (imageType == null) {
            imageType = ImageRequest.ImageType.DEFAULT;
        }

        // Resize uses the declared layout width and height, not the measured size; when either is
        // MATCH_PARENT or WRAP_CONTENT (negative constants), no resize is requested.
        return XPImageRequestBuilder.newBuilderWithSource(Uri.parse(uri), source).setImageType(imageType)// imageType
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)// loadLevel
                .setResizeOptions(draweeView.getLayoutParams().width > 0 && draweeView.getLayoutParams().height > 0
                        ? new ResizeOptions(draweeView.getLayoutParams().width, draweeView.getLayoutParams().height) : null)// resize
                .build();
    }

    public static DraweeController getDraweeController(ImageRequest imageRequest, SimpleDraweeView draweeView) {
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.b();
        return draweeControllerBuilder.b(true).b(imageRequest).a(draweeView.getController()).o();
    }

    /**
     * Always requests the DEFAULT image type.
     */
    public static void loadImage(SimpleDraweeView draweeView, String uri, String source) {
        loadImage(draweeView, getImageRequest(draweeView, uri, source, ImageRequest.ImageType.DEFAULT));
    }

    public static void loadImage(SimpleDraweeView draweeView, String uri, String source, ImageRequest.ImageType imageType) {
        loadImage(draweeView, getImageRequest(draweeView, uri, source, imageType));
    }

    /**
     * Replaces whatever controller the view held before.
     */
    public static void loadImage(SimpleDraweeView draweeView, XPImageRequest imageRequest) {
        draweeView.setController(getDraweeController(imageRequest, draweeView));
    }
}
