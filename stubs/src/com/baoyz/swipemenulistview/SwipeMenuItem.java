// Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview), which no registry
// serves: one button of a row menu. The setters carry the names its caller calls: f (background
// resource), c (title colour), g (width in px), b (title size in sp).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int backgroundResId;
    int titleColor = 0xFF000000;
    int width;
    int titleSize = 14;
    String title;

    public SwipeMenuItem(Context context) {
    }

    public void f(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void c(int titleColor) {
        this.titleColor = titleColor;
    }

    public void g(int width) {
        this.width = width;
    }

    public void b(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
