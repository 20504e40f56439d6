package com.qc.singing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed inside a ScrollView: it measures to the full height of all its rows, so the
 * outer view does the scrolling.
 */
public class ScorllListView extends ListView {
    public ScorllListView(Context context) {
        super(context);
    }

    public ScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScorllListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
