package com.calderia.xplibrary.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

/**
 * Base activity. onCreate sets the layout (getContentViewId, or one of the layout hooks), then
 * runs the view and data hooks. Subclasses override the hooks they need; the others do nothing.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Layout resource set in onCreate; 0 when a hook sets the layout itself.
     */
    public abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        setContentLayout();
        initLayout();
        initContentView();
        setLayout();
        setupContentView();
        initHooks();
    }

    /**
     * View and data hooks, in the order they run once the layout is set.
     */
    protected void initHooks() {
        initView();
        initViews();
        initLoginImage();
        initData();
        loadData();
        afterInit();
    }

    /**
     * Binds the views of every layout set on this activity at once, so the hooks that follow can
     * use the bound fields. QCBaseActivity unbinds in onDestroy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    protected void setContentLayout() {
    }

    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void setLayout() {
    }

    protected void setupContentView() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initLoginImage() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void afterInit() {
    }

    /**
     * Called when the user taps the status (error or empty) view to try again.
     */
    public void onRetry(int state) {
    }

    /**
     * Page name for analytics; falls back to getPageTag, then getLogTag.
     */
    public String getPageName() {
        return getPageTag();
    }

    public String getPageTag() {
        return getLogTag();
    }

    public String getLogTag() {
        return null;
    }

    public void addFragment(Fragment fragment, int frameId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(frameId, fragment);
        // Unnamed back stack entry, so the back key undoes exactly this add.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
