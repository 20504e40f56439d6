/*
 * Hosts a plaza page and a reward page in a NotSlideViewPager with a styled tab strip above it.
 * The adapter creates each page lazily and caches it in a field, so the adapter, selectPage and
 * setUserVisibleHint all work on the same instances. EventBus events and selectPage switch pages
 * from outside, and visibility changes are passed to the plaza page while it is showing. The
 * fragment registers sticky in createView and unregisters in onDestroy.
 */
package com.qc.singing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qc.singing.R;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.view.NotSlideViewPager;
import com.qc.singing.view.PagerTabStrip;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import com.qc.singing.player.PlayerControl;

public class FoundFragment extends QCBaseFragment {
    private static final String logTag = FoundFragment.class.getSimpleName();
    /**
     * Set in onCreate; until then setUserVisibleHint does not forward visibility to the plaza
     * page.
     */
    private boolean created = false;
    public NotSlideViewPager viewPager;
    private RewardFragment rewardFragment;
    private PlazaFragment plazaFragment;

    public class PagerAdapter extends FragmentPagerAdapter {
        /**
         * String resource ids used as tab titles. Their order fixes the page positions, and a null
         * array becomes empty, so getCount returns 0.
         */
        private int[] pageTitles;

        public PagerAdapter(FragmentManager fm, int[] pageTitles) {
            super(fm);
            this.pageTitles = pageTitles;
            if (this.pageTitles == null) {
                this.pageTitles = new int[0];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return FoundFragment.this.getString(this.pageTitles[position]);
        }

        @Override
        public int getCount() {
            return this.pageTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The page is chosen by title id: found_dynamic_title gives the plaza page and any
            // other id gives the reward page.
            if (this.pageTitles[position] == R.string.found_dynamic_title) {
                if (FoundFragment.this.plazaFragment == null) {
                    FoundFragment.this.plazaFragment = new PlazaFragment();
                }
                // The analytics event fires on every getItem call, even when the cached page is
                // reused.
                CountUtil.onEvent(FoundFragment.this.getActivity(), "ft_find_gc", "发现广场初始化");
                return FoundFragment.this.plazaFragment;
            }
            if (FoundFragment.this.rewardFragment == null) {
                FoundFragment.this.rewardFragment = new RewardFragment();
            }
            CountUtil.onEvent(FoundFragment.this.getActivity(), "ft_find_sx", "发现悬赏初始化");
            return FoundFragment.this.rewardFragment;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.created = true;
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        View mainView = View.inflate(getActivity(), R.layout.fragment_found, null);
        // Sticky registration also delivers events that were posted as sticky before this fragment
        // registered.
        EventBus.getDefault().registerSticky(this);
        float density = getResources().getDisplayMetrics().density;
        PagerTabStrip indicator = (PagerTabStrip) mainView.findViewById(R.id.msg_pts);
        this.viewPager = (NotSlideViewPager) mainView.findViewById(R.id.msg_pager);
        // Position 0 is the plaza page and position 1 is the reward page, matching the title
        // order.
        this.viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), new int[]{R.string.found_dynamic_title, R.string.found_reward_title}));
        indicator.setViewPager(this.viewPager, true);
        indicator.setShouldExpand(true);
        indicator.setDividerColor(0);
        indicator.setUnderlineHeight(0);
        indicator.setIndicatorColor(Color.parseColor("#F13D3D"));
        // Converts 2 dp to pixels, e.g. a density of 3.0 gives 6 px.
        indicator.setIndicatorHeight((int) (2.0f * density));
        indicator.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
        indicator.setSelectedTabTextColor(getResources().getColor(R.color.common_tx_ff5653));
        indicator.setTextSize(16);
        indicator.setTabBackground(0);
        return mainView;
    }

    /**
     * Switches to the reward page at position 1 whatever the payload is; does nothing before the
     * view pager exists.
     */
    @Subscriber(tag = "select_rewardlistpage")
    public void selectReward(boolean isSelect) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(1);
        }
    }

    /**
     * Only message code 4352 is handled, and it switches back to the plaza page; other codes are
     * ignored.
     */
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void dynamicPush(Message view) {
        switch (view.what) {
            case 4352:
                this.viewPager.setCurrentItem(0);
                return;
            default:
                return;
        }
    }

    public void selectPage(int index) {
        // The upper bound uses the adapter's page count. Nothing happens unless this
        // fragment is visible.
        if (this.viewPager != null && index >= 0 && index < this.viewPager.getAdapter().getCount() && isVisible()) {
            this.viewPager.setCurrentItem(index);
            // Showing the reward page also asks it to request its rewards again.
            if (index == 1 && this.rewardFragment != null) {
                this.rewardFragment.requestRewards(false, true);
            }
        }
    }

    public void initViews() {
    }

    public String getTitle() {
        return logTag;
    }

    /**
     * Visibility is passed to the plaza page only after onCreate and only while the plaza page is
     * current.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.created && getCurrentPage() == 0 && this.plazaFragment != null) {
            this.plazaFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    public int getCurrentPage() {
        // Returns 0 before the view pager exists, which counts as the plaza page.
        return this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
    }

    public void onDestroy() {
        // Pairs with the registerSticky call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
