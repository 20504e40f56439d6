/*
 * Shows a full-screen, swipeable pager of photos passed in the intent, starting at a requested
 * index and keeping an index label in step with scrolling. initData reads the photo list and
 * closes at once when it is missing or empty, so the adapter can assume a non-empty list. Each
 * page picks its image source from the photo bean's fields. Tapping a photo or the back control
 * closes the screen.
 */
package com.qc.singing.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xpimageloader.image.FrescoConfigConstants;
import com.calderia.xpimageloader.image.XPImageRequest;
import com.calderia.xpimageloader.photoView.OnPhotoTapListener;
import com.calderia.xpimageloader.photoView.PhotoDraweeView;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.view.MutipleTouchViewPager;

import java.util.List;

public class ImageShowActivity extends QCBaseActivity {

    private MutipleTouchViewPager viewPager;
    List<PhotosBean> photos;
    TextView indexText;
    private static final String TAG = ImageShowActivity.class.getSimpleName();

    @Override
    protected void initView() {
        // The layout is set here, in initView, before the view lookups that depend on it.
        setContentView(R.layout.activity_image_show);
        viewPager = (MutipleTouchViewPager) findViewById(R.id.images_pager);
        indexText = (TextView) findViewById(R.id.images_pager_index);
    }

    @Override
    protected void initData() {
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Photos come from the "photos" extra, and the start index comes from the key
        // "showPostion" as spelled here, defaulting to 0.
        photos = getIntent().getParcelableArrayListExtra("photos");
        int showPosition = getIntent().getIntExtra("showPostion", 0);
        if (photos != null && photos.size() > 0) {
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(new ImageAdapter());
            // Only an index inside the list moves the pager; 0 is already the first page.
            if (showPosition > 0 && showPosition < photos.size()) {
                viewPager.setCurrentItem(showPosition);
            }
            indexText.setText(String.format("%d/%d", showPosition + 1, photos.size()));
        } else {
            finish();
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Updated on every scroll callback with the leftmost visible page's position, e.g.
            // position 2 of 5 shows 3/5.
            indexText.setText(String.format("%d/%d", position + 1, photos.size()));
        }
    };

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int iconViewId) {

    }

    class ImageAdapter extends PagerAdapter {
        private ImageAdapter() {
        }

        @Override
        public int getCount() {
            // Safe to call without a null check because initData installs this adapter only when
            // photos is non-empty.
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added; the object is that same view, as
            // isViewFromObject expects.
            if (null != object && object instanceof View && null != container) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(ImageShowActivity.this, R.layout.item_show_image, null);
            PhotoDraweeView imageView = (PhotoDraweeView) view.findViewById(R.id.item_show_image);
            imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ImageShowActivity.this.finish();
                }
            });
            // Source choice: a web bigPhoto with a big cache key is requested alongside the
            // regular photo. Otherwise a web photo prefers a non-empty localPath, then a web
            // thumbnail, then the photo alone. A file-style photo loads locally, and anything else
            // passes the photo string as both the source and the cache key.
            PhotosBean bean = photos.get(position);
            if (StringUtils.isHttpUrl(bean.bigPhoto) && StringUtils.isNotEmpty(bean.bigCacheKey)) {
                ImageShow.loadPhotoImage(imageView, FrescoConfigConstants.buildRequest(imageView, bean.bigPhoto, bean.bigCacheKey),
                        FrescoConfigConstants.buildRequest(imageView, bean.photo, bean.cacheKey));
            } else if (StringUtils.isHttpUrl(bean.photo)) {
                if (!TextUtils.isEmpty(bean.localPath)) {
                    ImageShow.loadPhotoImages(imageView, new ImageRequest[]{
                            ImageRequest.fromUri(bean.localPath),
                            XPImageRequest.fromString(bean.photo, bean.cacheKey)
                    });
                } else if (StringUtils.isHttpUrl(bean.thumbnail)) {
                    ImageShow.loadPhotoImage(imageView, FrescoConfigConstants.buildRequest(imageView, bean.photo, bean.cacheKey),
                            FrescoConfigConstants.buildRequest(imageView, bean.thumbnail, bean.tCacheKey));
                } else {
                    ImageShow.loadPhotoUrl(imageView, photos.get(position).photo, photos.get(position).cacheKey);
                }
            } else if (StringUtils.isFileUrl(photos.get(position).photo)) {
                ImageShow.loadLocalPhoto(imageView, photos.get(position).photo);
            } else {
                ImageShow.loadPhotoUrl(imageView, photos.get(position).photo, photos.get(position).photo);
            }
            // The inflated view is added to the container and returned as the page key, which
            // isViewFromObject and destroyItem rely on.
            container.addView(view);
            return view;
        }
    }
}
