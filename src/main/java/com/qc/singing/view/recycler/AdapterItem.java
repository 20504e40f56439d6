package com.qc.singing.view.recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row kind of a RcvAdapter: builds the row's view once, then shows each data item bound to it.
 */
public interface AdapterItem<T> {

    View inflateView(ViewGroup parent);

    void handleData(T data, int position);
}
