/*
 * Shows photo thumbnails as square cells of itemSize, one per PhotosBean. getView inflates
 * adapter_image_list only for new cells and caches the image view in a ViewHolder stored as the
 * view's tag, so recycled cells skip the lookup. It then resizes the image and loads the thumbnail
 * with its cache key.
 */
package com.qc.singing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.qc.singing.R;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.view.QCImageView;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private List<PhotosBean> photos;
    private LayoutInflater inflater;
    /**
     * getView reassigns this on each call, so it only refers to the cell being bound during that
     * call.
     */
    ViewHolder holder = null;
    private int itemSize;

    public ImageListAdapter(Activity context, List<PhotosBean> photos, int itemSize) {
        this.photos = photos;
        this.context = context;
        this.itemSize = itemSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    public PhotosBean getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_image_list, null);
            holder = new ViewHolder();
            holder.image = (QCImageView) convertView.findViewById(R.id.adapter_image_list_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the image's parent in adapter_image_list to be a RelativeLayout. The
        // params are edited in place and then set again so the new size takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.image.setLayoutParams(layoutParams);
        // The thumbnail URL and tCacheKey come from the same PhotosBean, looked up by position.
        ImageShow.loadImage(holder.image, getPhoto(position).thumbnail, getPhoto(position).tCacheKey);
        return convertView;
    }

    private class ViewHolder {
        QCImageView image;
    }


}
