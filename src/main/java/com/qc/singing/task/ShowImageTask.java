/*
 * Turns an image URL into a PhotosBean off the main thread, then loads that bean into a Fresco
 * SimpleDraweeView. doInBackground hands its arguments to loadPhoto. loadPhoto asks
 * ImageAnalyticalUtils for the bean and falls back to a fixed resource URI when that gives null.
 * onPostExecute passes the result to showResult, which picks a fuzzy or a normal load through
 * ImageShow. Both steps are protected, so a subclass can override either one.
 */
package com.qc.singing.task;

import android.os.AsyncTask;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;

/**
 * @ClassName ShowImageTask
 * @Description 根据url获取真实图片地址并展示图片的异步任务
 */
public class ShowImageTask extends AsyncTask<String, Void, PhotosBean> {
    private SimpleDraweeView imageView;
    private int width;
    private int height;
    private boolean useCache;
    /**
     * Read only when the result is shown, so a change made before onPostExecute runs still takes
     * effect.
     */
    private boolean alternateShow = false;

    public ShowImageTask(SimpleDraweeView imageView) {
        this(imageView, false);
    }

    public ShowImageTask(SimpleDraweeView imageView, boolean useCache) {
        // The -1 width and height are passed unchanged to ImageAnalyticalUtils.buildPhotosBean.
        this(imageView, -1, -1, useCache);
    }

    public ShowImageTask(SimpleDraweeView imageView, int width, int height, boolean useCache) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        this.useCache = useCache;
    }

    public void setAlternateShow(boolean alternateShow) {
        this.alternateShow = alternateShow;
    }

    @Override
    protected void onPostExecute(PhotosBean s) {
        showResult(s);
    }

    protected void showResult(PhotosBean s) {
        super.onPostExecute(s);
        // A null view means the URL is still resolved in the background but nothing is displayed.
        if (imageView != null) {
            if (alternateShow) {
                // s is never null when it comes from loadPhoto, because that method always returns
                // a bean.
                ImageShow.loadFuzzyImage(imageView, s.photo, s.cacheKey);
            } else {
                ImageShow.loadImage(imageView, s.photo, s.cacheKey);
            }
        }
    }

    @Override
    protected PhotosBean doInBackground(String... params) {
        return loadPhoto(params);
    }

    protected PhotosBean loadPhoto(String... params) {
        PhotosBean photosBean = null;
        // Only the first parameter is used; any further URLs are ignored, and null or empty params
        // go straight to the fallback.
        if (params != null && params.length > 0)
            photosBean = ImageAnalyticalUtils.buildPhotosBean(params[0], this.width, this.height, useCache);
        if (photosBean == null) {
            photosBean = new PhotosBean();
            // 解析失败时使用的默认图片资源
            photosBean.photo = "res:///2130837969";
            // The cache key is the same URI, so the fallback image is cached under its own
            // address.
            photosBean.cacheKey = photosBean.photo;
        }
        return photosBean;
    }
}
