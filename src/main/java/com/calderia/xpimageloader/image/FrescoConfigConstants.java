/*
 * Builds and holds one shared image-pipeline configuration, and offers helpers that turn a URI and
 * a cache key into an XPImageRequest, wrap requests in a DraweeController, and attach that
 * controller to a view. The pipeline configuration sets up two disk caches, sends network fetches
 * through the given OkHttp client, and uses XPCacheKeyFactory, so a request's own key can replace
 * its URI as the encoded cache key. Most loadImage overloads follow the same path: buildRequest
 * sizes the request to the view's layout params, buildController wraps it and reuses the view's
 * current controller, and the result is set on the view.
 */
package com.calderia.xpimageloader.image;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xpimageloader.photoView.PhotoDraweeView;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;

/**
 * Fresco default config
 */
public class FrescoConfigConstants {
    /**
     * Runtime.maxMemory is cast to int, so this is the heap limit in bytes as the app sees it.
     */
    private static final int maxMemoryBytes = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit, for example 64 MiB when the limit is 256 MiB.
     */
    public static final int bitmapMemoryCacheSize = maxMemoryBytes / 4;
    /**
     * Main disk cache limits in bytes: 200 MiB normally (209,715,200), 40 MiB when disk space is
     * low and 20 MiB when it is very low.
     */
    public static final int maxCacheSize = 200 * 1024 * 1024;
    public static final int lowSpaceCacheSize = 40 * 1024 * 1024;
    public static final int veryLowSpaceCacheSize = 20 * 1024 * 1024;

    /**
     * The small-image disk cache uses the same three limits as the main cache.
     */
    public static final int smallCacheMaxSize = 200 * 1024 * 1024;
    public static final int smallCacheLowSpaceSize = 40 * 1024 * 1024;
    public static final int smallCacheVeryLowSpaceSize = 20 * 1024 * 1024;

    /**
     * Each name is a subdirectory created under the base directory passed for its cache.
     */
    private static final String cacheDirName = "image_cache";
    private static final String smallCacheDirName = "image_cache_small";

    /**
     * Set on the first getPipelineConfig call and never cleared.
     */
    private static ImagePipelineConfig pipelineConfig;

    private FrescoConfigConstants() {
    }

    //保证全局单例
    public static synchronized ImagePipelineConfig getPipelineConfig(Context context, File smallCacheDir, File cacheDir, OkHttpClient client) {
        // Only the first call's context, directories and client are used; later calls get the same
        // instance whatever they pass.
        if (pipelineConfig == null) {
            pipelineConfig = createPipelineConfig(context, smallCacheDir, cacheDir, client);
        }
        return pipelineConfig;
    }

    private static ImagePipelineConfig createPipelineConfig(Context context, File smallCacheDir, File cacheDir, OkHttpClient client) {
        // The small-image cache lives under smallCacheDir and the main cache under cacheDir; the
        // pipeline decides which cache an image goes to.
        DiskCacheConfig diskCacheSmallConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(smallCacheDir)
                .setBaseDirectoryName(smallCacheDirName)
                .setMaxCacheSize(smallCacheMaxSize)
                .setMaxCacheSizeOnLowDiskSpace(smallCacheLowSpaceSize)
                .setMaxCacheSizeOnVeryLowDiskSpace(smallCacheVeryLowSpaceSize).build();

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(cacheDir)
                .setBaseDirectoryName(cacheDirName)
                .setMaxCacheSize(maxCacheSize)
                .setMaxCacheSizeOnLowDiskSpace(lowSpaceCacheSize)
                .setMaxCacheSizeOnVeryLowDiskSpace(veryLowSpaceCacheSize).build();

        // The OkHttp factory makes the pipeline fetch over the given client, and the custom key
        // factory makes any non-empty request key the disk cache key.
        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory
                .newBuilder(context, client)
                .setCacheKeyFactory(XPCacheKeyFactory.getInstance())
                .setMainDiskCacheConfig(diskCacheConfig).setSmallImageDiskCacheConfig(diskCacheSmallConfig);
        return builder.build();
    }

    /**
     * 或者设置单独某个圆角：roundedCornerRadius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft
     */
    public static RoundingParams newRoundingParams() {
        // The circle shape ignores any corner radius.
        return RoundingParams.asCircle();
    }

    public static RoundingParams newRoundingParamsWithRadius(float radius) {
        // One radius for all four corners.
        return RoundingParams.fromCornersRadius(radius);
    }

    /**
     * The radii are passed on in the library's order (topLeft, topRight, bottomRight, bottomLeft),
     * so callers must not swap them.
     */
    public static RoundingParams newRoundingParamsWithRadii(float bottomLeft, float bottomRight, float topRight, float topLeft) {
        return RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
    }


    public static XPImageRequest buildRequest(SimpleDraweeView view, String uri, String requestKey) {
        return buildRequest(view, uri, requestKey, ImageRequest.ImageType.DEFAULT);
    }

    /**
     * A null imageType is treated as DEFAULT, like the three-argument overload.
     */
    public static XPImageRequest buildRequest(SimpleDraweeView view, String uri, String requestKey, @Nullable ImageRequest.ImageType imageType) {
        if (imageType == null) {
            imageType = ImageRequest.ImageType.DEFAULT;
        }
        // If the view's layout params are missing or either side is not positive, no ResizeOptions
        // are set. MATCH_PARENT (-1) and WRAP_CONTENT (-2) count as not positive, so such views
        // get full-size decoding. A fixed 300x200 view gives ResizeOptions(300, 200).
        return XPImageRequestBuilder.fromUri(Uri.parse(uri), requestKey)
                .setThumbnailPreviewsEnabled(true)
                .setImageType(imageType)
                .setDiskCacheEnabled(true)
                .setRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(view.getLayoutParams() == null || view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0
                        ? null
                        : new ResizeOptions(view.getLayoutParams().width, view.getLayoutParams().height))
                .build();
    }

    public static DraweeController buildController(SimpleDraweeView view, ImageRequest request) {
        // No low-res request and no listener, with animations playing on their own.
        return buildController(view, request, null, true);
    }

    public static DraweeController buildController(SimpleDraweeView view, ImageRequest request, @Nullable ControllerListener<ImageInfo> controllerListener) {
        return buildController(view, request, null, null, controllerListener, true);
    }

    /**
     * request0 is the main image and request1 an optional low-res image shown while request0
     * loads.
     */
    public static DraweeController buildController(final SimpleDraweeView view, final ImageRequest request0, @Nullable final ImageRequest request1, boolean autoPlayAnimations) {
        return buildController(view, request0, request1, null, null, autoPlayAnimations);
    }

    public static DraweeController buildController(final SimpleDraweeView view, @Nullable final ImageRequest[] requests) {
        return buildController(view, null, null, requests, null, true);
    }

    /**
     * All other buildController overloads end here. A non-empty requests array takes precedence
     * and request0 and request1 are ignored. The first entry in the array that can be served is
     * shown. With no array and a null request0, no image request is set at all. Tap-to-retry is
     * always enabled.
     */
    public static DraweeController buildController(final SimpleDraweeView view,
                                                   @Nullable final ImageRequest request0,
                                                   @Nullable final ImageRequest request1,
                                                   @Nullable final ImageRequest[] requests,
                                                   @Nullable final ControllerListener<ImageInfo> controllerListener,
                                                   boolean autoPlayAnimations) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setTapToRetryEnabled(true);
        controllerBuilder.setAutoPlayAnimations(autoPlayAnimations); // 自动播放

        if (requests != null && requests.length > 0) {
            controllerBuilder.setFirstAvailableImageRequests(requests);
        } else if (request0 != null) {
            controllerBuilder.setImageRequest(request0); // 高解析度
            if (request1 != null) {
                controllerBuilder.setLowResImageRequest(request1); // 低解析度
            }
        }
        if (controllerListener != null) {
            controllerBuilder.setControllerListener(controllerListener);
        }
        // Passing the view's current controller lets the builder reuse it rather than always
        // making a new one.
        controllerBuilder.setOldController(view.getController()); // 原始controller
        return controllerBuilder.build();
    }

    public static void loadImage(SimpleDraweeView view, String uri, String requestKey) {
        loadImage(view, buildRequest(view, uri, requestKey));
    }

    public static void loadImage(SimpleDraweeView view, String uri, String requestKey, ImageRequest.ImageType imageType) {
        loadImage(view, buildRequest(view, uri, requestKey, imageType));
    }

    /**
     * Uses the single-request buildController, so animations auto-play and there is no low-res
     * request.
     */
    public static void loadImage(SimpleDraweeView view, XPImageRequest request) {
        view.setController(buildController(view, request));
    }

    public static void loadImage(SimpleDraweeView view, String uri, String requestKey, boolean autoPlayAnimations) {
        loadImage(view, uri, requestKey, autoPlayAnimations, ImageRequest.ImageType.DEFAULT);
    }

    public static void loadImage(SimpleDraweeView view, String uri, String requestKey, boolean autoPlayAnimations, ImageRequest.ImageType imageType) {
        // A null low-res request is passed, so only the main request is loaded.
        view.setController(buildController(view, buildRequest(view, uri, requestKey, imageType), null, autoPlayAnimations));
    }

    public static void loadImage(SimpleDraweeView view, ImageRequest request0, ImageRequest request1) {
        view.setController(buildController(view, request0, request1, true));
    }

    public static void loadImage(SimpleDraweeView view, ImageRequest[] requests) {
        view.setController(buildController(view, requests));
    }

    public static void loadImage(PhotoDraweeView photoDraweeView, String uri, String requestKey, ControllerListener<ImageInfo> controllerListener) {
        loadImage(photoDraweeView, buildRequest(photoDraweeView, uri, requestKey, ImageRequest.ImageType.DEFAULT), controllerListener);
    }

    public static void loadImage(PhotoDraweeView photoDraweeView, XPImageRequest request, ControllerListener<ImageInfo> controllerListener) {
        // Same as the plain loadImage for one request, but the listener receives image info
        // events, for example for a zoomable view that needs the final image size.
        photoDraweeView.setController(buildController((SimpleDraweeView)photoDraweeView, request, controllerListener));
    }
}
