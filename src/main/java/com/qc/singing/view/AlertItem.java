package com.qc.singing.view;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list dialog whose rows report their position as which. It is AlertIdItem with the ids
 * 0, 1, 2 ... taken from the row order.
 */
public class AlertItem extends AlertIdItem {

    public AlertItem(Context context, int theme) {
        super(context, theme);
    }

    public AlertItem(Context context) {
        super(context);
    }

    public static class Builder extends AlertIdItem.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener itemClickListener) {
            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < items.length; i++) {
                ids.add(i);
            }
            setItems(ids, Arrays.asList(items), itemClickListener);
            return this;
        }
    }
}
