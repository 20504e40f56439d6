package com.qc.singing.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qc.singing.bean.PhotosBean;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ImageShow;

import java.util.ArrayList;

/**
 * Up to nine photos of a dynamic. One photo is shown alone at 70% of its share of the screen
 * width (height 70% of that); more are laid out three to a row as squares. The sizes match
 * DynamicBean.initImages, which prepared the photo URLs for them. A tap on a photo opens the photo
 * viewer at that photo and then reports the dynamic's id to the ActionListener.
 */
public class NineImages extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private ArrayList<PhotosBean> photos;
    private int itemWidth, itemHeight, spacing;
    private ActionListener actionListener;
    private String actionId;

    public NineImages(Context context) {
        super(context);
    }

    public NineImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ratio is this grid's share of the screen width and padding the gap between photos in dp.
     * A null or empty list hides the grid.
     */
    public void setPhotos(ArrayList<PhotosBean> photos, boolean clickable, double ratio, int padding) {
        this.photos = photos;
        removeAllViews();
        if (photos == null || photos.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        spacing = (int) (padding * density);
        if (photos.size() < 2) {
            itemWidth = (int) ((int) (screenWidth * ratio) * 0.7);
            itemHeight = (int) (itemWidth * 0.7);
        } else {
            itemWidth = ((int) (screenWidth * ratio) - spacing * COLUMNS) / COLUMNS;
            itemHeight = itemWidth;
        }
        int count = Math.min(photos.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int index = i;
            QCImageView imageView = new QCImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
            PhotosBean bean = photos.get(i);
            if (bean != null) {
                ImageShow.loadImage(imageView, bean.photo, bean.cacheKey);
            }
            if (clickable) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof Activity) {
                            ActivityUtil.showPhotos((Activity) getContext(), NineImages.this.photos, index);
                        }
                        if (actionListener != null) {
                            actionListener.onAction(actionId);
                        }
                    }
                });
            }
            addView(imageView);
        }
    }

    /**
     * id is handed back to the listener on every photo tap.
     */
    public void setActionListener(ActionListener actionListener, String id) {
        this.actionListener = actionListener;
        this.actionId = id;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int columns = Math.min(count, COLUMNS);
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int width = columns * itemWidth + Math.max(columns - 1, 0) * spacing;
        int height = rows * itemHeight + Math.max(rows - 1, 0) * spacing;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (itemWidth + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (itemHeight + spacing);
            getChildAt(i).layout(left, top, left + itemWidth, top + itemHeight);
        }
    }

    public interface ActionListener {
        void onAction(String id);
    }
}
