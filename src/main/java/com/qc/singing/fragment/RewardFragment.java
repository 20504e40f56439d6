/*
 * Shows a paged, filterable list of reward postings and routes taps on each card to chat, profile,
 * report, follow, accept-order and share actions. requestRewards asks the server for pages of 30
 * using the current filter type and sort. A non-empty page first passes through the AnsyTry
 * background task, which builds blurred avatar image data. showRewards then merges the page into
 * the shared rewards list and notifies RewardAdapter. The loading flag blocks overlapping
 * requests, and isRefresh tells showRewards whether to replace or append. Card buttons carry
 * either a user id or an adapter position in their view tag, which the two click listeners read
 * back.
 */
package com.qc.singing.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.request.ImageRequest;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.H5Activity;
import com.qc.singing.activity.MyRewardActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.ReceiveRewardActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.activity.RewardQualificationActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.RewardMain;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.RewardFilterUtil;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.onecodepageview.OneCodePageView;

import java.util.ArrayList;
import java.util.List;

public class RewardFragment extends QCBaseFragment implements View.OnClickListener, RewardFilterUtil.RewardFilterListener, OneCodePageView.OneCodeLoadListener {
    /**
     * Cached across createView calls, so a recreated fragment view reuses the same inflated
     * layout, page view and adapter instead of inflating a new one.
     */
    private View rootView;
    private RewardFilterUtil filterUtil;
    private CircleAngleTitleView filterTitleView;
    private OneCodePageView pageView;
    /**
     * page is the 1-based index sent with the latest request. avatarSize is the 35dp avatar edge
     * in pixels, used when building blur data for each row.
     */
    private int page, avatarSize;
    /**
     * Set by requestRewards and read later by showRewards when the response arrives: true means
     * the incoming page replaces all rows, false means it is appended.
     */
    private boolean isRefresh;
    /**
     * Both start at 0 and are sent unchanged to getRewardList on every request; only
     * onFilterConfirmed changes them, and the popup is shown preselected with them.
     */
    private int filterType = 0, filterSort = 0;
    /**
     * Snapshot of the signed-in user, refreshed on every first-page request and used to stop chat,
     * profile, report, follow and accept actions aimed at the user's own reward.
     */
    UserBean currentUser;
    /**
     * Shared by the adapter and both click listeners; positions stored in button tags index into
     * this list.
     */
    List<RewardMain> rewards;
    RewardAdapter adapter;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // A View can have only one parent, so the cached root is detached from its previous
        // container before being returned; otherwise adding it again would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else
            rootView = View.inflate(getActivity(), R.layout.fragment_reward, null);
        // density scales dp to pixels, e.g. a density of 2.0 gives 70 px, and the same value is
        // used for both width and height of the blurred avatar.
        avatarSize = (int) (35f * density);
        filterTitleView = (CircleAngleTitleView) rootView.findViewById(R.id.reward_filter_pop);
        rootView.findViewById(R.id.reward_filter_user).setOnClickListener(this);
        rootView.findViewById(R.id.reward_filter_hint).setOnClickListener(this);
        rootView.findViewById(R.id.reward_filter_qua).setOnClickListener(this);
        pageView = (OneCodePageView) rootView.findViewById(R.id.reward_list);
        filterTitleView.setOnClickListener(this);
        pageView.setLoadListener(this);
        return rootView;
    }

    @Override
    public void initViews() {
        // Fetches only when nothing is loaded yet, so returning to the fragment with the cached
        // view keeps the existing list instead of reloading it.
        if (rewards == null || rewards.size() <= 0)
            requestRewards(false, true);
    }

    @Override
    public void onFilterConfirmed(int type, int sort) {
        // A new filter always restarts from page 1, with the blocking loading dialog shown.
        filterType = type;
        filterSort = sort;
        requestRewards(false, true);
    }

    @Override
    public void onDismissed() {
        // Puts the arrow back to pointing down, undoing the up arrow set when onClick shows the
        // popup.
        filterTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wesing_reward_icon_screening_down, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_reward_main_chat:
                // The tag is the publisher's user id set in onBindViewHolder; an empty tag (row
                // without a reward) or the user's own id makes the tap do nothing.
                if (currentUser != null && StringUtils.isNotEmpty(currentUser.id) && StringUtils.isNotEmpty(v.getTag()) && !v.getTag().toString().equals(currentUser.id)) {
                    ActivityUtil.openChat(getActivity(), v.getTag().toString(), new GotyeUser(v.getTag().toString()));
                    CountUtil.onEvent(getActivity(), "ft_find_sx_chat", "悬赏列表进入私聊");
                }
                break;
            case R.id.item_reward_main_head:
                if (currentUser != null && StringUtils.isNotEmpty(currentUser.id) && StringUtils.isNotEmpty(v.getTag()) && !v.getTag().toString().equals(currentUser.id)) {
                    OtherUserActivity.start(getActivity(), v.getTag().toString(), false);
                    CountUtil.onEvent(getActivity(), "ft_find_sx_other", "悬赏列表进入他人页");
                }
                break;
            case R.id.reward_filter_pop:
                // The popup is built on the first tap and reused afterwards, so each tap toggles
                // it between shown and dismissed.
                if (filterUtil == null) {
                    filterUtil = new RewardFilterUtil(getActivity(), this);
                }
                if (filterUtil.isShowing())
                    filterUtil.dismiss();
                else {
                    filterTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wesing_reward_icon_screening_up, 0);
                    filterUtil.show(rootView.findViewById(R.id.reward_filter_layout), filterType, filterSort);
                    CountUtil.onEvent(getActivity(), "ft_find_sx_sx", "悬赏列表筛选");
                }
                break;
            case R.id.reward_filter_user:
                MyRewardActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_find_sx_my", "悬赏列表进入我的悬赏");
                break;
            case R.id.reward_filter_hint:
                H5Activity.launchWithShare(getActivity(), "http://share.app.example/shuoming/xuanshang", false);
                CountUtil.onEvent(getActivity(), "ft_find_sx_gz", "悬赏列表进入查看悬赏规则");
                break;
            case R.id.reward_filter_qua:
                RewardQualificationActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_find_sx_zg", "悬赏列表进入保证金页面");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the blocking loading dialog.
        requestRewards(false, false);
    }

    @Override
    public void onLoadMore() {
        // onLoadMore and onLoadMoreRetry both compute the next page from the rows already held, so
        // a retry asks for the same page that failed.
        requestRewards(true, false);
    }

    @Override
    public void onLoadMoreRetry() {
        requestRewards(true, false);
    }

    public void requestRewards(boolean loadmore, boolean init) {
        // A call made while another request is in flight is dropped, not queued. The flag is
        // cleared only in showRewards, which every callback path reaches: directly on an empty
        // page, failure or error, or through AnsyTry on a non-empty page.
        if (loading)
            return;
        loading = true;
        isRefresh = !loadmore;
        if (rewards == null)
            rewards = new ArrayList<RewardMain>();
        if (loadmore) {
            // next page index derived from the number of items already loaded (30 per page)
            page = rewards.size() / 30;
            // Partial pages round up before the increment. With 60 rows, 60/30 gives 2, so page 3
            // is requested. With 45 rows, 45/30 gives 1, the remainder 15 rounds it to 2, and page
            // 3 is requested.
            if (rewards.size() % 30 != 0)
                page++;
            page++;
        } else {
            page = 1;
            // Re-reading the user on each first-page load means a sign-in change since the last
            // refresh applies to the self-checks in the click listeners.
            currentUser = MainApplication.getInstance().getUserBean();
        }
        if (init)
            UiShowUtil.getInstance().showLoading(getActivity(), true);
        HttpConnomRealization.getRewardList(filterType, filterSort, page, 30,
                this, new QcHttpCallback<List<RewardMain>>() {
                    @Override
                    public List<RewardMain> parseResponse(NetworkResponse response, String parser
                            , Class clazz) {
                        List<RewardMain> list = new ArrayList<>();
                        JSONObject resp = JSON.parseObject(parser);
                        JSONObject jsonResp = resp.getJSONObject("resp");
                        JSONArray jsonArray = jsonResp.getJSONArray("rewards");
                        // An absent or empty "rewards" array gives an empty list, never null, so
                        // onSuccess takes its else branch.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            list = JsonObjectModule.parseList(jsonArray, RewardMain.class);
                        }
                        return list;
                    }

                    @Override
                    public void onSuccess(List<RewardMain> list) {
                        // A non-empty page goes through AnsyTry so avatar blur data is built off
                        // the main thread. An empty page finishes at once, leaving rows unchanged
                        // on load-more and clearing them on refresh.
                        if (list != null && list.size() > 0) {
                            AnsyTry ansyTry = new AnsyTry();
                            ansyTry.execute(list);
                        } else {
                            showRewards(list);
                            // showStatus gets 0 whenever rows exist; otherwise it gets 1 here for
                            // an empty result, 3 after a server failure and 2 after a network
                            // error.
                            showStatus(rewards.size() > 0 ? 0 : 1);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Passing null still runs showRewards' bookkeeping: it clears rows on a
                        // refresh, completes the page view, resets loading and dismisses the
                        // dialog.
                        showRewards(null);
                        UiShowUtil.getInstance().showToast(getActivity(), message);
                        showStatus(rewards.size() > 0 ? 0 : 3);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        showRewards(null);
                        showStatus(rewards.size() > 0 ? 0 : 2);
                    }
                });
    }

    /**
     * Merges a response into rewards and updates the adapter; every request path ends here, so it
     * also resets loading and the progress UI.
     */
    public void showRewards(List<RewardMain> list) {
        if (rewards == null)
            rewards = new ArrayList<>();
        if (isRefresh)
            rewards.clear();
        // Captured before addAll so the insert notification gets the right offset. For example, 30
        // existing rows plus a 30-row page inserts the range starting at 30 with count 30.
        int start = rewards.size();
        if (list != null && list.size() > 0)
            rewards.addAll(list);
        // The first result creates and attaches the adapter. Later refreshes redraw everything and
        // scroll back to the top if the list was scrolled. Appends notify only the inserted range.
        if (adapter == null) {
            adapter = new RewardAdapter();
            pageView.setAdapter(adapter);
        } else if (isRefresh) {
            adapter.notifyDataSetChanged();
            if (rewards.size() > 0 && pageView.getContentView().getCurrentPosition() != 0)
                pageView.getContentView().scrollToPosition(0);
        } else if (list != null && list.size() > 0) {
            adapter.notifyItemRangeInserted(start, list.size());
        }
        pageView.loadComplete();
        loading = false;
        UiShowUtil.getInstance().dismissLoading();
    }

    /**
     * Handles the four action buttons on each card, whose tags hold the adapter position. The
     * tag's string is parsed back to an int, and a tag that fails to parse or is out of range is
     * ignored, e.g. one bound before a refresh shrank the list.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!StringUtils.isNotEmpty(v.getTag()))
                return;
            int position = -1;
            try {
                position = Integer.parseInt(v.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (position < 0 || rewards == null || rewards.size() <= 0 || position >= rewards.size())
                return;
            RewardMain item = rewards.get(position);
            // Every action needs a loaded reward and a signed-in user with an id.
            if (item == null || item.reward == null || currentUser == null || StringUtils.isEmpty(currentUser.id))
                return;
            switch (v.getId()) {
                case R.id.item_reward_main_report:
                    if (item.reward.userId.equals(currentUser.id)) {
                        UiShowUtil.getInstance().showToast(getActivity(), "不能举报自己的悬赏");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("rewardId", item.reward.id);
                    ReportOrderActivity.start(getActivity(), bundle);
                    CountUtil.onEvent(getActivity(), "ft_find_sx_jubao", "悬赏列表举报");
                    break;
                case R.id.item_reward_main_follow:
                    if (item.reward.userId.equals(currentUser.id)) {
                        UiShowUtil.getInstance().showToast(getActivity(), "不能关注自己");
                        return;
                    }
                    toggleFollow(item, position);
                    break;
                case R.id.item_reward_main_get:
                    if (item.reward.userId.equals(currentUser.id)) {
                        UiShowUtil.getInstance().showToast(getActivity(), "不可以接受自己的悬赏噢!");
                        return;
                    }
                    // With no order yet, or one not yet received, the server is asked to accept
                    // the reward. Otherwise the existing order is opened directly.
                    if (item.rewardOrder == null || !item.receive) {
                        UiShowUtil.getInstance().showLoading(getActivity(), true);
                        HttpConnomRealization.receiveRewardOrder(item.reward.id, RewardFragment.this, new QcHttpCallback<RewardMain>() {
                            @Override
                            public RewardMain parseResponse(NetworkResponse response, String parser, Class clazz) {
                                JSONObject resp = JSON.parseObject(parser);
                                JSONObject jsonReward = resp.getJSONObject("resp").getJSONObject("reward");
                                RewardMain main = JsonObjectModule.parseObject(jsonReward, RewardMain.class);
                                return main;
                            }

                            @Override
                            public void onSuccess(RewardMain main) {
                                UiShowUtil.getInstance().dismissLoading();
                                UiShowUtil.getInstance().showToast(getActivity(), "接单成功");
                                ReceiveRewardActivity.launch(getActivity(), main.rewardOrder.id);
                                // Reloads page 1 so the card shows its new order state.
                                requestRewards(false, false);
                                CountUtil.onEvent(getActivity(), "xs", "悬赏页面接单后进入悬赏详情");
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                // Server code 40027 opens RewardQualificationActivity instead of
                                // showing the message as a toast.
                                if (code == 40027)
                                    RewardQualificationActivity.start(getActivity());
                                else
                                    UiShowUtil.getInstance().showToast(getActivity(), message);
                            }
                        });
                    } else
                        ReceiveRewardActivity.launch(getActivity(), item.rewardOrder.id);
                    break;
                case R.id.item_reward_main_invitation:
                    // The share title is the publisher's nickname followed by an invitation
                    // phrase, and the link is Constants.REWARD_URL with the reward id appended.
                    String title = item.nickname + "邀请你来赚钱啦~";
                    String content = item.reward.content;
                    String image = ImageAnalyticalUtils.toOssUrl(item.headPortrait, true);
                    String rewardUrl = Constants.REWARD_URL + item.reward.id;
                    ShareBean.share(getActivity(), title, content, image, rewardUrl);
                    CountUtil.onEvent(getActivity(), "ft_find_sx_share", "悬赏列表分享");
                    break;
            }
        }
    };

    /**
     * Chooses follow or unfollow from item.follow, and changes the flag only after the server
     * answers. parseResponse always returns true, so onSuccess receives false only when onFailure
     * forwards code 40019 for follow or 40042 for unfollow. In those cases the flag is still set
     * to the target state, but the success toast is skipped.
     */
    private void toggleFollow(final RewardMain item, final int position) {
        UiShowUtil.getInstance().showLoading(getActivity(), true);
        if (!item.follow) {
            HttpConnomRealization.followUser(item.reward.userId, RewardFragment.this, new QcHttpCallback<Boolean>() {

                @Override
                public Boolean parseResponse(NetworkResponse response, String parser, Class clazz) {
                    return true;
                }

                @Override
                public void onSuccess(Boolean b) {
                    UiShowUtil.getInstance().dismissLoading();
                    if (b) {
                        UiShowUtil.getInstance().showToast(getActivity(), "关注成功");
                        CountUtil.onEvent(getActivity(), "ft_find_sx_guanzhu", "关注成功");
                    }
                    item.follow = true;
                    if (adapter != null)
                        adapter.notifyItemChanged(position);
                    // refreshContent runs 300 ms after the row is redrawn, posted to a Handler on
                    // the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageView.refreshContent();
                        }
                    }, 300);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    UiShowUtil.getInstance().showToast(getActivity(), message);
                    if (code == 40019)
                        onSuccess(false);
                }
            });
        } else {
            HttpConnomRealization.unfollowUser(item.reward.userId, RewardFragment.this, new QcHttpCallback<Boolean>() {

                @Override
                public Boolean parseResponse(NetworkResponse response, String parser, Class clazz) {
                    return true;
                }

                @Override
                public void onSuccess(Boolean b) {
                    UiShowUtil.getInstance().dismissLoading();
                    if (b)
                        UiShowUtil.getInstance().showToast(getActivity(), "取消关注成功");
                    // Unlike the follow branch, this count event fires whether or not b is true.
                    CountUtil.onEvent(getActivity(), "ft_find_sx_guanzhu", "取消关注成功");
                    item.follow = false;
                    if (adapter != null)
                        adapter.notifyItemChanged(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageView.refreshContent();
                        }
                    }, 300);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    UiShowUtil.getInstance().showToast(getActivity(), message);
                    if (code == 40042)
                        onSuccess(false);
                }
            });
        }
    }

    @Override
    public void onStatusClick(int status) {
        // Tapping the status view retries page 1 with the blocking loading dialog.
        requestRewards(false, true);
    }

    @Override
    public String getTitle() {
        return "悬赏列表";
    }

    /**
     * Reads the fragment's rewards list directly rather than holding its own copy; the constructor
     * makes sure the list exists, so getItemCount never sees null.
     */
    class RewardAdapter extends RecyclerView.Adapter<RewardHolder> {
        public RewardAdapter() {
            if (rewards == null)
                rewards = new ArrayList<>();
        }

        @Override
        public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RewardHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_reward_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RewardHolder holder, int position) {
            RewardMain item = rewards.get(position);
            if (item != null) {
                if (item.reward != null) {
                    holder.contentView.setText(item.reward.content);
                    // Prints the price after a yen sign, e.g. a price of 20 shows "￥20".
                    holder.priceView.setText(String.format("￥%s", item.reward.price));
                    holder.sexView.setText(String.format(getString(R.string.item_reward_main_sex), item.reward.getShowSex()));
                    holder.numberView.setText(String.format(getString(R.string.item_reward_main_number), item.reward.number));
                }
                holder.nickView.setText(item.nickname);

                // mheadPhotos is set only by AnsyTry; when blur building failed for a row, neither
                // avatar nor blur image is loaded here.
                if (item.mheadPhotos != null) {
                    ImageShow.loadImageWithType(holder.headView, item.mheadPhotos.photo, item.mheadPhotos.cacheKey, ImageRequest.ImageType.SMALL);
                    ImageShow.loadImage(holder.blurView, item.mheadPhotos.blurUrl, item.mheadPhotos.blurCacheKey);
                }
                holder.orderCountView.setText(String.format(getString(R.string.item_reward_main_number_in), item.orderCounts));
                holder.followButton.setImageResource(item.follow ? R.drawable.icon_other_user_followed : R.drawable.icon_other_user_following);

                // Head and chat views carry the publisher's user id for the fragment's onClick,
                // while the four action buttons carry the position for buttonClickListener.
                // Listeners are reassigned on every bind because holders are recycled between
                // rows.
                holder.headView.setTag(item.reward != null ? item.reward.userId : "");
                holder.headView.setOnClickListener(RewardFragment.this);
                holder.chatButton.setTag(item.reward != null ? item.reward.userId : "");
                holder.chatButton.setOnClickListener(RewardFragment.this);
                holder.reportButton.setTag(position);
                holder.reportButton.setOnClickListener(buttonClickListener);
                holder.followButton.setTag(position);
                holder.followButton.setOnClickListener(buttonClickListener);
                holder.getButton.setTag(position);
                holder.getButton.setOnClickListener(buttonClickListener);
                holder.invitationButton.setTag(position);
                holder.invitationButton.setOnClickListener(buttonClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }

    /**
     * Looks up all card views once when the holder is created, so binding needs no findViewById
     * calls.
     */
    private class RewardHolder extends RecyclerView.ViewHolder {
        public TextView nickView, contentView, priceView, sexView, numberView, orderCountView, chatButton, invitationButton;
        public ImageView getButton, reportButton, followButton;
        public QCImageView headView;
        public QCImageView blurView;

        public RewardHolder(View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.item_reward_main_nick);
            contentView = (TextView) itemView.findViewById(R.id.item_reward_main_content);
            priceView = (TextView) itemView.findViewById(R.id.item_reward_main_price);
            sexView = (TextView) itemView.findViewById(R.id.item_reward_main_sex);
            numberView = (TextView) itemView.findViewById(R.id.item_reward_main_number);
            orderCountView = (TextView) itemView.findViewById(R.id.item_reward_main_number_in);
            chatButton = (TextView) itemView.findViewById(R.id.item_reward_main_chat);
            invitationButton = (TextView) itemView.findViewById(R.id.item_reward_main_invitation);
            getButton = (ImageView) itemView.findViewById(R.id.item_reward_main_get);
            reportButton = (ImageView) itemView.findViewById(R.id.item_reward_main_report);
            followButton = (ImageView) itemView.findViewById(R.id.item_reward_main_follow);

            headView = (QCImageView) itemView.findViewById(R.id.item_reward_main_head);
            blurView = (QCImageView) itemView.findViewById(R.id.item_reward_main_img);
        }
    }

    /**
     * doInBackground runs buildThumbnails on a worker thread. onPostExecute then runs on the main
     * thread and passes the list to showResult, which merges it and sets the status.
     */
    class AnsyTry extends AsyncTask<List<RewardMain>, Void, List<RewardMain>> {

        @Override
        protected List<RewardMain> doInBackground(List<RewardMain>... params) {
            return buildThumbnails(params);
        }

        @Override
        protected void onPostExecute(List<RewardMain> list) {
            showResult(list);
        }

        protected void showResult(List<RewardMain> list) {
            super.onPostExecute(list);
            showRewards(list);
            showStatus(rewards.size() > 0 ? 0 : 1);
        }

        /**
         * Changes each item in place, setting mheadPhotos from headPortrait at avatarSize square,
         * and returns the same list, or null when no list was passed. An exception on one item is
         * logged and leaves only that item without blur data.
         */
        protected List<RewardMain> buildThumbnails(List<RewardMain>... params) {
            List<RewardMain> result = null;
            if (params != null && params.length > 0) {
                result = params[0];
                if (result != null && result.size() > 0)
                    for (RewardMain item : result) {
                        try {
                            item.mheadPhotos = ImageAnalyticalUtils.buildBlurBean(item.headPortrait, avatarSize, avatarSize, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
            return result;
        }
    }
}
