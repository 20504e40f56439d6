package com.qc.singing.view.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Row that inflates its layout (getLayoutId or getLayoutResId), binds its @Bind fields on it, then
 * runs the view hooks once. Each data item goes to the data hooks.
 */
public abstract class SimpleItem<T> implements AdapterItem<T> {

    @Override
    public View inflateView(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    public void handleData(T data, int position) {
        bindData(data, position);
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initViews() {
        onViewCreated();
    }

    protected void onViewCreated() {
        initItemView();
    }

    protected void initItemView() {
    }

    protected void bindData(T data, int position) {
        bindItem(data, position);
    }

    protected void bindItem(T data, int position) {
        bind(data, position);
    }

    protected void bind(T data, int position) {
        onUpdateViews(data, position);
    }

    protected void onUpdateViews(T data, int position) {
        bindView(data, position);
    }

    protected void bindView(T data, int position) {
    }
}
