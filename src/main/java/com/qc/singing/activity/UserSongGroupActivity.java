/*
 * Shows a user's liked, sold and bought songs as three pager tabs under a styled tab strip,
 * opening on the tab named by the "index" intent extra. The inner adapter builds each tab's
 * fragment once and keeps it in an activity field, so later code can reach the liked-songs list
 * directly. Events posted on the event bus with the "AddSongFragment_on_add_song" tag go to an
 * AddSongUtil, which uploads the song. When the util calls back through onAddSongEnd, the liked
 * tab reloads if it has been built. addSongUtil is assigned in initData, and both the event
 * handler and onDestroy dereference it.
 */
package com.qc.singing.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.fragment.UserBuySongFragment;
import com.qc.singing.fragment.UserLikeSongFragment;
import com.qc.singing.fragment.UserSellSongFragment;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.utils.AddSongUtil;
import com.qc.singing.view.PagerTabStrip;

import java.io.File;

import org.simple.eventbus.Subscriber;

public class UserSongGroupActivity extends QCBaseActivity implements AddSongUtil.OnAddSongEnd {

    private final static String TAG = UserSongGroupActivity.class.getSimpleName();

    private AddSongUtil addSongUtil;

    /**
     * Filled lazily by PagerAdapter.getItem and read by onAddSongEnd, so it stays null until the
     * pager first asks for the liked tab.
     */
    private UserLikeSongFragment likeSongFragment;

    private UserSellSongFragment sellSongFragment;

    private UserBuySongFragment buySongFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_song_group);

        // get the current display info
        final float density = getResources().getDisplayMetrics().density;

        PagerTabStrip mPagerTabStrip = (PagerTabStrip) findViewById(R.id.user_song_group_pts);
        ViewPager mPager = (ViewPager) findViewById(R.id.user_song_group_pager);

        // The order of these string ids fixes the tab order, and getItem matches on the id to
        // choose each position's fragment.
        int[] titleNames = {R.string.user_song_group_like,
                R.string.user_song_group_sell, R.string.user_song_group_buy};

        mPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), titleNames));

        mPagerTabStrip.setViewPager(mPager, true);

        mPagerTabStrip.setShouldExpand(true);// 使其的平均分配控件的空间，标题栏自适应宽度。

        mPagerTabStrip.setDividerColor(Color.TRANSPARENT); //左右两个标题的分割线
        mPagerTabStrip.setUnderlineHeight((int) (1 * density));//标题栏背景底部分割线的高度
        mPagerTabStrip.setIndicatorColor(Color.parseColor("#63cd69"));//标签滑动，带滑动条
        mPagerTabStrip.setIndicatorHeight((int) (2 * density));//滑动条的高度

        mPagerTabStrip.setTextColor(Color.parseColor("#a5a5a5"));//标题的颜色，包括未选中和被选中
        mPagerTabStrip.setSelectedTabTextColor(Color.parseColor("#383838"));//被选中的标题颜色
        mPagerTabStrip.setTextSize(16);
        mPagerTabStrip.setTabBackground(Color.TRANSPARENT);//全部标题的背景，默认为透明色

        // Position 0 is both the default and the pager's starting page, so only 1 and 2 cause a
        // jump; any other value, such as 5 or -1, leaves the liked tab showing.
        int index = this.getIntent().getIntExtra("index", 0);

        if(index > 0 && index < titleNames.length) {
            mPager.setCurrentItem(index);
        }
    }

    @Override
    protected void initData() {
        addSongUtil = new AddSongUtil(this, this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddSongFragment_on_add_song");


        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        addSongUtil.hideProgress();
        super.onDestroy();
    }


    /**
     * For each tagged event the util is reset, given this one song, and then started, in that
     * order; completion is reported back through onAddSongEnd.
     */
    @Subscriber(tag = "AddSongFragment_on_add_song")
    public void onAddSong(TransferUploadSongBean transferUploadSongBean) {
        addSongUtil.reset();
        addSongUtil.addSong(transferUploadSongBean);
        addSongUtil.startUpload();
    }

    @Override
    public void onAddSongEnd() {
        // Only the liked tab is refreshed after an upload; if the pager has not built it yet,
        // nothing happens.
        if(likeSongFragment != null) {
            likeSongFragment.loadData(false);
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        private int[] titles;

        /**
         * A null title array is replaced by an empty one, so getCount returns 0 instead of
         * throwing.
         */
        public PagerAdapter(FragmentManager fm, int[] titles) {
            super(fm);
            this.titles = titles;
            if(this.titles == null) {
                this.titles = new int[0];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles holds string resource ids, so the title is resolved through getString on the
            // enclosing activity.
            return getString(titles[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * The fragment is chosen by the title's resource id, not by position; any id other than
         * like or sell falls to the buy list. Instances are cached in activity fields, so repeated
         * calls for a tab return the same fragment.
         */
        @Override
        public Fragment getItem(int position) {
            SwRefreshListFragment fragment;
            if(titles[position] == R.string.user_song_group_like) {
                if(likeSongFragment == null) {
                    likeSongFragment = new UserLikeSongFragment();
                }
                fragment = likeSongFragment;
            } else if(titles[position] == R.string.user_song_group_sell) {
                if(sellSongFragment == null) {
                    sellSongFragment = new UserSellSongFragment();
                }
                fragment = sellSongFragment;
            } else {
                if(buySongFragment == null) {
                    buySongFragment = new UserBuySongFragment();
                }
                fragment = buySongFragment;
            }
            return fragment;
        }

    }

    /**
     * Returns 0; the layout is set directly in initView through setContentView.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int statusIconFrom) {

    }
}
