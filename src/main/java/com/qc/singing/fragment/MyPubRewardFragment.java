/*
 * Shows the signed-in user's rewards in a refreshable linear list, using the same paging and
 * callback flow as MyActRewardFragment. loadData requests one page of 30, parseResponse maps the
 * rewards array to Reward objects, and onSuccess appends them on the main thread through
 * onRewardsLoaded. pageIndex and listData live in the base class and decide both the next page
 * number and the load state after each result. Tapping a row opens that reward's detail screen.
 */
package com.qc.singing.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.RewardDetailActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Reward;
import com.qc.singing.module.RewardMain;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.recycler.LayoutManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of rewards tied to the current user, fetched through getRewardPostList in pages of 30. Unlike
 * MyActRewardFragment, parsed items go straight to the list with no background step.
 */
public class MyPubRewardFragment extends SwRefreshListFragment<Reward> {
    private static final String logTag = MyPubRewardFragment.class.getSimpleName();

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_mypubreward, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLinear(getActivity());
    }

    @Override
    protected com.qc.singing.view.recycler.AdapterItem<Reward> createItem(Object type) {
        return new MyPubRewardItem();
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 and resets the paging position.
        loadData(false);
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Override
    public void loadData(boolean isLoadmore) {
        super.loadData(isLoadmore);
        if (isLoadmore) {
            // next page after the pages already loaded
            pageIndex = listData.size() / 30;
            if (listData.size() % 30 != 0) {
                pageIndex += 1;
            }
            pageIndex += 1;
        } else {
            // A refresh starts again at page 1.
            pageIndex = 1;
            UiShowUtil.getInstance().showLoading(getActivity(), true);
        }
        UserBean ub = MainApplication.getInstance().getUserBean();
        // Without a signed-in user, no request is sent and the indicator is dismissed.
        if (ub != null) {
            UiShowUtil.getInstance().showLoading(getActivity(), true);
            HttpConnomRealization.getRewardPostList(pageIndex, 30,
                    ub.id, getActivity(), new QcHttpCallback() {
                        @Override
                        public Object parseResponse(NetworkResponse response, String strResult, Class clazz) {
                            // The list that parseRewards returns is passed on to onSuccess as obj.
                            return parseRewards(response, strResult, clazz);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            List<Reward> rewards = (List<Reward>) obj;
                            onRewardsLoaded(rewards);
                        }

                        @Override
                        public void onServerError(int code, String errorMsg) {
                            super.onServerError(code, errorMsg);
                            onDataLoaded(null);
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showToast(getActivity(), errorMsg);
                            // Load state 3 is picked only if the list is still empty after
                            // onDataLoaded(null); otherwise it is 0.
                            setLoadState(listData.size() <= 0 ? 3 : 0);
                        }

                        @Override
                        public void onNetworkError(VolleyError volleyError) {
                            super.onNetworkError(volleyError);
                            UiShowUtil.getInstance().dismissLoading();
                            onDataLoaded(null);
                            // Works like onServerError but picks state 2 and shows no toast.
                            setLoadState(listData.size() <= 0 ? 2 : 0);
                        }
                    });
        } else {
            UiShowUtil.getInstance().dismissLoading();
        }
    }

    /**
     * Called from onSuccess. It appends the page, then picks state 1 only when the list is still
     * empty, otherwise 0.
     */
    public void onRewardsLoaded(List<Reward> rewards) {
        UiShowUtil.getInstance().dismissLoading();
        onDataLoaded(rewards);
        setLoadState(listData.size() <= 0 ? 1 : 0);
    }

    /**
     * An absent or empty rewards array under resp gives an empty list rather than null.
     */
    public List<Reward> parseRewards(NetworkResponse response, String strResult, Class clazz) {
        List<Reward> list = new ArrayList<Reward>();
        JSONObject resp = JSON.parseObject(strResult).getJSONObject("resp");
        JSONArray array = resp.getJSONArray("rewards");
        if (array != null && array.size() > 0) {
            list = JsonObjectModule.parseList(array, Reward.class);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageChange(int type) {
        super.onPageChange(type);
        // Any page change reloads from page 1.
        loadData(false);
    }

    /**
     * One published-reward row. Its view fields are set by the ViewBinder before bind is called.
     */
    class MyPubRewardItem extends com.qc.singing.view.recycler.SimpleItem<Reward> {

        @Bind(R.id.item_view)
        RelativeLayout itemView;
        @Bind(R.id.mypub_reward_money)
        TextView mypubRewardMoney;
        @Bind(R.id.mypub_reward_content)
        CircleAngleTitleView mypubRewardContent;
        @Bind(R.id.mypub_reward_time)
        TextView mypubRewardTime;
        @Bind(R.id.mypub_reward_status)
        TextView mypubRewardStatus;

        @Override
        public int getLayoutId() {
            return R.layout.item_mypubreward;
        }

        @Override
        public void bind(final Reward model, int position) {
            // Shows the price after the fullwidth currency sign U+FFE5.
            mypubRewardMoney.setText("\uffe5" + model.price);
            mypubRewardContent.setText(model.content);
            mypubRewardTime.setText(TimeUtils.formatDate(model.createDate));
            String status = model.getShowStatus();
            mypubRewardStatus.setText(status);
            // Here a reward status of 1 gets the main colour and all others get grey, while
            // MyActRewardItem highlights order status 0 instead.
            if (model.status == 1) {
                mypubRewardStatus.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                mypubRewardStatus.setTextColor(getResources().getColor(R.color.gray_888888));
            }
            // The listener is set on each bind, so a reused row always opens the reward it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The RewardMain only wraps the model. Its reward id is passed with 1 and
                    // false to open the detail screen.
                    RewardMain rewardMain = new RewardMain();
                    rewardMain.reward = model;
                    RewardDetailActivity.openReward(getActivity(), rewardMain.reward.id, 1, false);
                }
            });
        }
    }
}
