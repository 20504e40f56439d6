// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: an image for a share, by URL or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
    final String url;
    final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
