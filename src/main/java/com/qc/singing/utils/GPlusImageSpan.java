package com.qc.singing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture inside chat text, drawn at a fixed size on the text's baseline.
 */
public class GPlusImageSpan extends ImageSpan {

    private static final int SIZE_DP = 20;
    private final int size;

    public GPlusImageSpan(Context context, Resources res, int resId) {
        super(context, resId, ALIGN_BASELINE);
        size = (int) (SIZE_DP * res.getDisplayMetrics().density);
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
