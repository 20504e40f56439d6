/*
 * Loads images into Fresco drawee views. Most entry points log the view's layout size and the
 * source URIs, make sure the view has a hierarchy with the default placeholder, failure and retry
 * drawables, and then hand the URI or requests to FrescoConfigConstants. loadFuzzyImage instead
 * builds its own controller with a Gaussian blur postprocessor. The loadPhoto methods target the
 * zoomable PhotoDraweeView and pass its base controller listener.
 */
package com.qc.singing.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xpimageloader.image.FrescoConfigConstants;
import com.calderia.xpimageloader.image.XPImageRequest;
import com.calderia.xpimageloader.image.XPImageRequestBuilder;
import com.calderia.xpimageloader.photoView.PhotoDraweeView;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;

/**
 * 加载图片
 *
 */
public class ImageShow {

	/**
	 * Returns quietly for a null view; unlike loadImageWithType it neither checks the URI nor
	 * resets the hierarchy's placeholder.
	 */
	public static void loadFuzzyImage(SimpleDraweeView imageView, String fileName, String cacheKey) {

		if(imageView == null){
			return;
		}
		XPLog.logMessage("ImageShow-loadFuzzyImage");
		// -1 is logged for each dimension when the view has no layout params.
		XPLog.logWarn("view-width:" + (imageView.getLayoutParams() == null ? -1 : imageView.getLayoutParams().width)
						+ " view-height:" + (imageView.getLayoutParams() == null ? -1 : imageView.getLayoutParams().height) +
						("  uri：" + fileName)
		);

		// Resizing applies only with explicit positive sizes: layout params of 300 by 200 give
		// ResizeOptions(300, 200), while MATCH_PARENT (-1) or WRAP_CONTENT (-2) give null, so no
		// resize is requested.
		XPImageRequest imageRequest = XPImageRequestBuilder.fromUri(Uri.parse(fileName), cacheKey)
				.setThumbnailPreviewsEnabled(true)
				.setImageType(ImageRequest.ImageType.DEFAULT)
				.setRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.setPostprocessor(new com.qc.singing.utils.postprocessor.GaussianBlurPostprocessor())
				.setResizeOptions(imageView.getLayoutParams()==null || imageView.getLayoutParams().width <=0 || imageView.getLayoutParams().height <= 0
						? null : new ResizeOptions(imageView.getLayoutParams().width,imageView.getLayoutParams().height))
				.build();
		// The casts are needed because the builder's setters return the generic builder type;
		// passing the old controller lets Fresco reuse it instead of creating a new one.
		DraweeController draweeController = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest))
				.setOldController(imageView.getController()))
				.build();
		imageView.setController(draweeController);
	}


	public static void loadImage(SimpleDraweeView iv_user, String uri, String key) {
		loadImageWithType(iv_user, uri, key, ImageRequest.ImageType.DEFAULT);
	}

	public static void loadImageWithType(SimpleDraweeView iv_user, String uri, String key, ImageRequest.ImageType imageType) {
		// An empty uri leaves the view untouched, with no log and no change to its placeholder.
		if (StringUtils.isNotEmpty(uri)) {
			XPLog.logMessage("ImageShow");
			XPLog.logWarn("view-width:" + (iv_user.getLayoutParams()==null ? -1 : iv_user.getLayoutParams().width)
					+ " view-height:" + (iv_user.getLayoutParams() == null ? -1 :iv_user.getLayoutParams().height)  +
					("  uri："+uri)
			);
			// The hierarchy is prepared before the load starts so the placeholder is already in
			// place while the image is fetched.
			ImageShow.createDefaultHierarchy(iv_user);
			FrescoConfigConstants.loadImage(iv_user, uri, key, false, imageType);
		}
	}

	/**
	 * request must be non-null, since its source URI is read for the log line before anything
	 * else.
	 */
	public static void loadImageRequest(SimpleDraweeView iv_user, XPImageRequest request) {

		XPLog.logMessage("ImageShow");
		XPLog.logWarn("view-width:" + (iv_user.getLayoutParams()==null ? -1 : iv_user.getLayoutParams().width)
				+ " view-height:" + (iv_user.getLayoutParams() == null ? -1 :iv_user.getLayoutParams().height)  +
				("  uri：" + request.getSourceUri())
		);
		ImageShow.createDefaultHierarchy(iv_user);
		FrescoConfigConstants.loadImage(iv_user, request);
	}

	/**
	 * Both requests must be non-null, because both source URIs are read for the log line.
	 */
	public static void loadImageWithLowRes(SimpleDraweeView iv_user,ImageRequest request,ImageRequest lowResRequest) {

			XPLog.logMessage("ImageShow");
			XPLog.logWarn("view-width:" + (iv_user.getLayoutParams()==null ? -1 : iv_user.getLayoutParams().width)
					+ " view-height:" + (iv_user.getLayoutParams() == null ? -1 :iv_user.getLayoutParams().height)  +
					("  uri："+request.getSourceUri() + "\n" + " lowResUri:"+lowResRequest.getSourceUri())
			);
			ImageShow.createDefaultHierarchy(iv_user);
			FrescoConfigConstants.loadImage(iv_user,request,lowResRequest);
	}

	public static void loadImageWithLowResFlag(SimpleDraweeView iv_user,ImageRequest request,
			ImageRequest lowResRequest,boolean check) {
		XPLog.logMessage("ImageShow");
		XPLog.logWarn("view-width: %s   view-height: %s   uri: %s\n lowResUri: %s"
				,iv_user.getLayoutParams()==null ? -1 : iv_user.getLayoutParams().width
				,iv_user.getLayoutParams() == null ? -1 :iv_user.getLayoutParams().height
				,request.getSourceUri(),lowResRequest.getSourceUri()
		);
		// With check false the view's current hierarchy is used as is, keeping any placeholder set
		// earlier.
		if(check == true){
			ImageShow.createDefaultHierarchy(iv_user);
		}
		FrescoConfigConstants.loadImage(iv_user,request,lowResRequest);
	}

	public static void loadImageRequests(SimpleDraweeView iv_user, ImageRequest[] requests) {

		StringBuilder builder = new StringBuilder(
				"view-width:" + (iv_user.getLayoutParams()==null ? -1 : iv_user.getLayoutParams().width)
						+ " view-height:" + (iv_user.getLayoutParams() == null ? -1 :iv_user.getLayoutParams().height)  +
						("uri："));
		// An empty array logs only the size prefix and is still passed on as is.
		for (ImageRequest request : requests) {
			builder.append(request.getSourceUri()).append("      ");
		}
		XPLog.logMessage("ImageShow");
		XPLog.logWarn(builder.toString());
		ImageShow.createDefaultHierarchy(iv_user);
		FrescoConfigConstants.loadImage(iv_user,requests);
	}

	/**
	 * Unlike loadPhotoImages, this does not touch the hierarchy, so the view keeps whatever
	 * placeholder and failure images it already has.
	 */
	public static void loadPhotoImage(PhotoDraweeView photoDraweeView,
			ImageRequest request,ImageRequest lowResRequest){
		XPLog.logMessage("ImageShow-loadPhotoImage");
		XPLog.logWarn("uri："+ request.getSourceUri() + "\n"+ " lowResUri:" + lowResRequest.getSourceUri());
		// The single request and the low-resolution request go in the first two slots with a null
		// array; loadPhotoImages uses the opposite layout.
		DraweeController controller = FrescoConfigConstants.buildController(photoDraweeView,request,lowResRequest,null
				,photoDraweeView.getBaseControllerListener(),false);
		photoDraweeView.setController(controller);
	}


	public static void loadPhotoImages(PhotoDraweeView photoDraweeView,
			ImageRequest[] requests){

		StringBuilder builder = new StringBuilder("uri：");
		for (ImageRequest request : requests) {
			builder.append(request.getSourceUri()).append("      ");
		}
		XPLog.logMessage("ImageShow-loadPhotoImage");
		XPLog.logWarn(builder.toString());
		ImageShow.createDefaultHierarchy(photoDraweeView);
		DraweeController controller = FrescoConfigConstants.buildController(photoDraweeView,null,null,requests
				,photoDraweeView.getBaseControllerListener(),false);
		photoDraweeView.setController(controller);
	}

	public static void loadPhotoUrl(PhotoDraweeView photoDraweeView, String uri, String bigCacheKey) {
		XPLog.logMessage("ImageShow-loadPhotoImage");
		XPLog.logWarn("uri："+ uri);
		ImageShow.createDefaultHierarchy(photoDraweeView);
		FrescoConfigConstants.loadImage(photoDraweeView, uri, bigCacheKey,photoDraweeView.getBaseControllerListener());
	}

	public static void loadLocalPhoto(PhotoDraweeView photoDraweeView, String path) {
		if(!StringUtils.isFileUrl(path)){
			path = "file://"+path;
		}
		ImageShow.loadPhotoUrl(photoDraweeView,path,path);
	}

	/**
	 * 设置圆形
	 */
	public static void setCircleHierarchy(SimpleDraweeView mIvAvatar) {
		// Goes through createDefaultHierarchy, so the avatar also gets the default placeholder
		// before being rounded to a circle.
		GenericDraweeHierarchy hierarchy = ImageShow.createDefaultHierarchy(mIvAvatar);
		hierarchy.setRoundingParams(RoundingParams.asCircle());
	}

	public static GenericDraweeHierarchy createDefaultHierarchy(SimpleDraweeView mIvAvatar) {
		return buildHierarchy(mIvAvatar, getDrawableById(R.drawable.wesing_loadimg_default),
				getDrawableById(R.drawable.wesing_failure_default),
				getDrawableById(R.drawable.wesing_retry_default));
	}

	/**
	 * An existing hierarchy keeps its own failure and retry images; those two arguments apply only
	 * when a new hierarchy is built, while the placeholder is set in both cases.
	 */
	public static GenericDraweeHierarchy buildHierarchy(SimpleDraweeView imageView,Drawable placeholderDrawable
			,Drawable failure,Drawable retryImageDrawable){
		GenericDraweeHierarchy hierarchy ;
		if (imageView.hasHierarchy()) {
			hierarchy = imageView.getHierarchy();
		} else {
			hierarchy = new GenericDraweeHierarchyBuilder(imageView.getResources())
														.setFailureImage(failure).setRetryImage(retryImageDrawable)
														.build();
			imageView.setHierarchy(hierarchy);
		}
		hierarchy.setPlaceholderImage(placeholderDrawable);
		return hierarchy;
	}

	public static Drawable getDrawableById(int id) {
		// Resolved through the application context's resources rather than the view's own context.
		return MainApplication.getContext().getResources().getDrawable(id);
	}

}
