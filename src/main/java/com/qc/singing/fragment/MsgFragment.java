package com.qc.singing.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qc.singing.R;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.view.PagerTabStrip;

/**
 * Message screen with two tabs: chat at index 0 and notices at index 1. Index 1 is hard-coded in
 * onPageSelected, refreshUnread and selectChat.
 */
public class MsgFragment extends QCBaseFragment {
    private static final String TAG = MsgFragment.class.getSimpleName();


   private   View rootView;
   private  ViewPager pager;
   private PagerTabStrip tabStrip;
   private MsgChatFragment chatFragment;
   MsgNoticeFragment noticeFragment;

    @Override
    public void initViews() {

    }

    @Override
    public void onStatusClick(int statusResId) {

    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        // The root view is reused. It is detached from its old parent first, because a view that
        // has a parent cannot be added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_msg, null);
        }
        // Converts dp to px. For example, with density 3.0 the 2dp indicator is 6px high.
        float pxToDpFactor = getResources().getDisplayMetrics().density;
        tabStrip = (PagerTabStrip) rootView.findViewById(R.id.msg_pts);
        pager = (ViewPager) rootView.findViewById(R.id.msg_pager);
        // The tab order comes from this array, while getItem picks the fragment by title resource.
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(),
                new int[]{R.string.msg_chat_title, R.string.msg_notice_title}));
        tabStrip.setViewPager(pager, true);
        tabStrip.setShouldExpand(true);
        // Colour 0 is fully transparent, and a height of 0 hides the underline.
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorColor(Color.parseColor("#F13D3D"));
        tabStrip.setIndicatorHeight((int) (2 * pxToDpFactor));
        tabStrip.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
        tabStrip.setSelectedTabTextColor(getResources().getColor(R.color.common_tx_ff5653));
        tabStrip.setTextSize(16);
        tabStrip.setTabBackground(0);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Notices reload when their tab is selected, but only if some notices are unread.
                if (noticeFragment != null && position == 1) {
                    if (ChatUtil.getNoticeCount(getActivity()) > 0)
                        noticeFragment.loadData(false);
                }
            }
        });

        return rootView;
    }

    public void refreshUnread() {
        if (tabStrip != null)
            tabStrip.showTabDot(1, ChatUtil.getNoticeCount(getActivity()) > 0);
    }


    public void selectChat(boolean chat) {
        // getChildCount counts attached page views, not adapter pages, so nothing happens until
        // both pages exist and this fragment is visible.
        if (pager == null || pager.getChildCount() <= 1 || !this.isVisible())
            return;
        pager.setCurrentItem(chat ? 0 : 1);
        if (!chat && noticeFragment != null) {
            noticeFragment.loadData(false);
        }
    }

    public void refreshChat() {
        try {
            // chatFragment stays null until the pager has asked the adapter for the chat page.
            if (chatFragment != null) {
                chatFragment.loadData(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CountUtil.reportError(getActivity(), e);
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        private int[] titleResIds;

        public PagerAdapter(FragmentManager fm, int[] titleResIds) {
            super(fm);
            this.titleResIds = titleResIds;
            // A null array gives zero pages.
            if (this.titleResIds == null)
                this.titleResIds = new int[0];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titleResIds[position]);
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            SwRefreshListFragment fragment;
            // Instances are kept in fields so refreshChat and selectChat can reach them. Any title
            // other than the chat title yields the notice fragment.
            if (titleResIds[position] == R.string.msg_chat_title) {
                if (chatFragment == null)
                    chatFragment = new MsgChatFragment();
                fragment = chatFragment;
            } else {
                if (noticeFragment == null)
                    noticeFragment = new MsgNoticeFragment();
                fragment = noticeFragment;
            }

            return fragment;
        }
    }
}
