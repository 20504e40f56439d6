/*
 * Shows two swipeable tabs of reward lists, titled from user_reward_group_pub and
 * user_reward_group_acc. initViews sets the layout, builds PagerAdapter from those title ids,
 * attaches it to the ViewPager and then the PagerTabStrip, and styles the strip. The adapter's
 * getItem creates each tab's fragment on first request and keeps it in an activity field. initData
 * sets the page title, and the back button closes the activity.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.fragment.MyActRewardFragment;
import com.qc.singing.fragment.MyPubRewardFragment;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.view.PagerTabStrip;

public class MyRewardActivity extends QCBaseActivity {
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.user_reward_group)
    PagerTabStrip userRewardGroup;
    @Bind(R.id.user_reward_group_pager)
    ViewPager userRewardGroupPager;

    /**
     * Cached fragment for the pub tab, created on first use by PagerAdapter.getItem.
     */
    private MyPubRewardFragment pubRewardFragment;
    /**
     * Cached fragment for the acc tab, created the same way.
     */
    private MyActRewardFragment actRewardFragment;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_myreward);

        // The order of this array sets the tab order: position 0 is pub and position 1 is acc.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), new int[]{R.string
                .user_reward_group_pub, R.string.user_reward_group_acc});
        // The pager needs its adapter before the tab strip is attached, so the strip can read the
        // page titles.
        userRewardGroupPager.setAdapter(adapter);
        userRewardGroup.setViewPager(userRewardGroupPager, true);

        userRewardGroup.setShouldExpand(true); // 均分
        userRewardGroup.setDividerColor(getResources().getColor(R.color.common_tx_bbbbbb)); // 每个tab分割线颜色
        // 0 * density is 0 px, so no underline is drawn under the whole strip.
        userRewardGroup.setUnderlineHeight((int) (0 * density)); // 整个tabs底部线条
        // Alpha 0 makes the indicator transparent. The 2dp height set below then draws nothing
        // visible, and the selected tab is marked only by its text color.
        userRewardGroup.setIndicatorColor(0x00000000); // 指示器颜色
        // For example, at density 3.0 this gives (int) 6.0 = 6 px.
        userRewardGroup.setIndicatorHeight((int) (2 * density)); // 指示器高度
        userRewardGroup.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));//tab title文字颜色
        userRewardGroup.setSelectedTabTextColor(getResources().getColor(R.color.common_tx_ff5653));//tab title文字颜色
        userRewardGroup.setTextSize(14);//文字大小
        userRewardGroup.setTabBackground(0);//tab背景
    }

    @Override
    protected void initData() {
        titleTxt.setText("我的悬赏");
    }

    @Override
    public int getContentViewId() {
        // Returns 0, because the layout is set directly in initViews.
        return 0;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyRewardActivity.class));
    }

    /**
     * Inner (non-static) class so it can call the activity's getString and share its cached
     * fragment fields.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm, int[] titleResIds) {
            super(fm);
            this.titleResIds = titleResIds;
            // A null title array becomes empty, so getCount returns 0 instead of throwing.
            if (this.titleResIds == null) {
                this.titleResIds = new int[0];
            }
        }

        private int[] titleResIds;

        @Override
        public CharSequence getPageTitle(int position) {
            return MyRewardActivity.this.getString(titleResIds[position]);
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        /**
         * Chooses the fragment by the title's resource id, not by position, so reordering the
         * title array moves each fragment with its title. FragmentPagerAdapter only asks for a
         * position it has not already added to the FragmentManager.
         */
        @Override
        public Fragment getItem(int position) {
            // Stays null for a title id other than the two known ones.
            SwRefreshListFragment mFragment = null;
            if (titleResIds[position] == R.string.user_reward_group_pub) {

                if (pubRewardFragment == null) {
                    pubRewardFragment = new MyPubRewardFragment();
                }
                mFragment = pubRewardFragment;

            } else if (titleResIds[position] == R.string.user_reward_group_acc) {
                if (actRewardFragment == null)
                    actRewardFragment = new MyActRewardFragment();
                mFragment = actRewardFragment;
            }

            return mFragment;
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @OnClick(R.id.title_left)
    public void onClick(View view) {
        // Only title_left is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }
}
