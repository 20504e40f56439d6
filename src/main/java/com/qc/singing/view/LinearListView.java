package com.qc.singing.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout filled from an adapter: one child per item, rebuilt whenever the adapter
 * reports a change. For short lists inside scrolling content, where a ListView cannot be used.
 */
public class LinearListView extends LinearLayout {
    private BaseAdapter adapter;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    private void fillViews() {
        // Existing children are handed back as convert views so they are reused.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i < getChildCount()) {
                View old = getChildAt(i);
                View view = adapter.getView(i, old, this);
                if (view != old) {
                    removeViewAt(i);
                    addView(view, i);
                }
            } else {
                addView(adapter.getView(i, null, this));
            }
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}
