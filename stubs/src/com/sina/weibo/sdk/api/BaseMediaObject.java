// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: what web page and music objects share. Fields as the app sets them: h the action
// URL, j the identifier, k the title, l the description, o the default text; a(bitmap) sets the
// thumbnail.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String h;
    public String j;
    public String k;
    public String l;
    public String o;
    Bitmap thumbnail;

    public void a(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
