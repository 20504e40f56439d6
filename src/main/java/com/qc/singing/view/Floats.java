package com.qc.singing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wrapping container for floating tiles (labels, album photos); it lays out like
 * MyViewGroupForWrap with no line limit.
 */
public class Floats extends MyViewGroupForWrap {
    public Floats(Context context) {
        super(context);
    }

    public Floats(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Floats(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
