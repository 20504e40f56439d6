// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: an image to share; b(bitmap) sets it.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    Bitmap image;

    public void b(Bitmap image) {
        this.image = image;
    }
}
