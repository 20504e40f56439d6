package com.calderia.xpimageloader.photoView;

import android.view.View;

/**
 * Tap on a PhotoDraweeView. x and y are the tap position as fractions (0 to 1) of the view's width
 * and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
