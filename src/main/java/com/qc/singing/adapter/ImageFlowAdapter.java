/*
 * Feeds a cover-flow gallery with photo thumbnails that appear to loop without end. getCount
 * reports Integer.MAX_VALUE for any non-empty list, and getItem wraps the position by the list
 * size, so the same photos repeat as the user scrolls. Each cell is a square one fifth of the
 * screen wide.
 */
package com.qc.singing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.qc.singing.R;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.flow.FancyCoverFlowAdapter;

import java.util.List;

/** 照片翻转的适配器 */
public class ImageFlowAdapter extends FancyCoverFlowAdapter {
	private List<PhotosBean> photos;
	private Activity activity;

	public ImageFlowAdapter(Activity activity, List<PhotosBean> photos) {
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {
		PhotosBean photosBean = (PhotosBean) getItem(i);
		if (view == null) {
			view = View.inflate(activity, R.layout.activity_other_user_imagesview, null);
		}
		QCImageView imageView = (QCImageView)view.findViewById(R.id.user_image_item);
		int width = ScreenUtils.getScreenWidth(activity)/5;
        ImageShow.loadImage(imageView, photosBean.thumbnail, photosBean.tCacheKey);
        view.setLayoutParams(new Gallery.LayoutParams(width, width));
		return view;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero items, so the gallery has nothing to ask getItem for,
		// whose modulo needs a non-zero size.
		if (photos == null || photos.size() <= 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 photos, position 7 maps to 7 % 3 = 1, the second photo.
		return photos.get(position % photos.size());
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
