/*
 * Shows reward orders for the signed-in user in a refreshable linear list. onResume and
 * onPageChange both reload from page 1 through loadData, which requests one page over HTTP.
 * parseResponse turns the JSON into RewardMain objects, and onSuccess hands them to
 * onRewardsLoaded. An AnsyTry task then fills each item's avatar info on a worker thread, and
 * onDataLoaded appends the items on the main thread. pageIndex and listData belong to the base
 * class and feed both the paging maths and the load-state choice, and MyActRewardItem renders each
 * row and opens its order when tapped.
 */
package com.qc.singing.fragment;

import android.os.AsyncTask;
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
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.ReceiveRewardActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.RewardMain;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.LayoutManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of rewards tied to the current user, fetched through getRewardReceiveList in pages of 30. Each
 * page passes through AnsyTry before it reaches the list, so the avatar data is ready before rows
 * are bound.
 */
public class MyActRewardFragment extends SwRefreshListFragment<RewardMain> {
    private static final String logTag = MyActRewardFragment.class.getSimpleName();
    /**
     * Avatar edge length in pixels. It is set in setupViews and read by AnsyTry when it builds
     * each avatar bean, and it stays 0 until setupViews has run.
     */
    private int avatarSize = 0;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_myactreward, null);
        // Attaches any @Bind fields of this fragment to the inflated layout.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLinear(getActivity());
    }

    @Override
    protected com.qc.singing.view.recycler.AdapterItem<RewardMain> createItem(Object type) {
        return new MyActRewardItem();
    }

    @Override
    public void setupViews() {
        // Converts 36 dp to pixels for the current screen density, so the avatar bean is built at
        // the icon's on-screen size.
        avatarSize = UiUtil.dip2px(getActivity(), 36.0F);
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, so the list is fetched again after returning from
        // any screen.
        loadData(false);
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
            // A full refresh starts again at page 1.
            pageIndex = 1;
            UiShowUtil.getInstance().showLoading(getActivity(), true);
        }
        UserBean ub = MainApplication.getInstance().getUserBean();
        // With no signed-in user, no request is made and only the loading indicator is dismissed.
        if (ub != null) {
            UiShowUtil.getInstance().showLoading(getActivity(), true);
            HttpConnomRealization.getRewardReceiveList(pageIndex, 30,
                    ub.id, getActivity(), new QcHttpCallback() {
                        @Override
                        public Object parseResponse(NetworkResponse response, String strResult, Class clazz) {
                            // parseRewards runs here, and the list it returns becomes the obj
                            // passed to onSuccess.
                            return parseRewards(response, strResult, clazz);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            // The cast matches the List<RewardMain> that parseRewards returns.
                            List<RewardMain> rewardMains = (List<RewardMain>) obj;
                            onRewardsLoaded(rewardMains);
                        }

                        @Override
                        public void onServerError(int code, String errorMsg) {
                            super.onServerError(code, errorMsg);
                            onDataLoaded(null);
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showToast(getActivity(), errorMsg);
                            // Picks load state 3 only when listData is still empty after
                            // onDataLoaded(null); otherwise it picks 0. The server's message is
                            // also shown as a toast.
                            setLoadState(listData.size() <= 0 ? 3 : 0);
                        }

                        @Override
                        public void onNetworkError(VolleyError volleyError) {
                            super.onNetworkError(volleyError);
                            UiShowUtil.getInstance().dismissLoading();
                            onDataLoaded(null);
                            // Follows the same rule as onServerError but picks state 2 and shows
                            // no toast.
                            setLoadState(listData.size() <= 0 ? 2 : 0);
                        }
                    });
        } else {
            UiShowUtil.getInstance().dismissLoading();
        }
    }

    /**
     * The indicator is hidden at once, but rows appear only after AnsyTry finishes, so the list
     * updates later than this callback.
     */
    public void onRewardsLoaded(List<RewardMain> rewardMainList) {
        UiShowUtil.getInstance().dismissLoading();
        AnsyTry asy = new AnsyTry();
        asy.execute(rewardMainList);
    }

    /**
     * Reads the rewards array under resp in the body. A missing or empty array yields an empty
     * list rather than null.
     */
    public List<RewardMain> parseRewards(NetworkResponse response, String strResult, Class clazz) {
        List<RewardMain> list = new ArrayList<RewardMain>();
        JSONObject resp = JSON.parseObject(strResult).getJSONObject("resp");
        JSONArray array = resp.getJSONArray("rewards");
        if (array != null && array.size() > 0) {
            list = JsonObjectModule.parseList(array, RewardMain.class);
        }
        return list;
    }

    // resolves the avatar image info off the main thread
    class AnsyTry extends AsyncTask<List<RewardMain>, Integer, List<RewardMain>> {
        @Override
        protected List<RewardMain> doInBackground(List<RewardMain>... params) {
            List<RewardMain> dataList = loadPhotos(params);
            return dataList;
        }

        @Override
        protected void onPostExecute(List<RewardMain> dataList) {
            deliverResult(dataList);
        }

        protected void deliverResult(List<RewardMain> dataList) {
            super.onPostExecute(dataList);
            onDataLoaded(dataList);
            // Picks state 1 only when the list is still empty after this page is added; otherwise
            // it picks 0.
            setLoadState(listData.size() <= 0 ? 1 : 0);
        }

        /**
         * Only params[0] is used. Its items are changed in place and the same list is returned, or
         * null when no list was passed.
         */
        protected List<RewardMain> loadPhotos(List<RewardMain>... params) {
            List<RewardMain> dataList = null;
            if (params != null && params.length > 0) {
                dataList = params[0];
                if (dataList != null && dataList.size() > 0) {
                    for (RewardMain r : dataList) {
                        // A failure for one item is caught and leaves that item's mheadPhotos
                        // unset, and the loop goes on with the rest.
                        try {
                            r.mheadPhotos = ImageAnalyticalUtils.buildBlurBean(
                                    r.headPortrait, avatarSize, avatarSize, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return dataList;
        }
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
     * One reward row. Its view fields are filled by the ViewBinder before bind runs.
     */
    class MyActRewardItem extends com.qc.singing.view.recycler.SimpleItem<RewardMain> {

        @Bind(R.id.item_view)
        RelativeLayout itemView;
        @Bind(R.id.myact_reward_user_icon)
        QCImageView myactRewardUserIcon;
        @Bind(R.id.myact_reward_user_nickname)
        TextView myactRewardUserNickname;
        @Bind(R.id.myact_reward_money)
        TextView myactRewardMoney;
        @Bind(R.id.myact_reward_status)
        TextView myactRewardStatus;
        @Bind(R.id.myact_reward_content)
        CircleAngleTitleView myactRewardContent;
        @Bind(R.id.myact_reward_time)
        TextView myactRewardTime;

        @Override
        public int getLayoutId() {
            return R.layout.item_myactreward;
        }

        @Override
        public void bind(final RewardMain model, int position) {
            // mheadPhotos is null when AnsyTry could not build it, and in that case the icon is
            // not loaded for this row.
            if (model.mheadPhotos != null) {
                ImageShow.loadImage(myactRewardUserIcon, model.mheadPhotos.photo, model.mheadPhotos.blurCacheKey);
            }
            myactRewardUserNickname.setText(model.nickname);
            // Prefixes the price with the fullwidth currency sign U+FFE5.
            myactRewardMoney.setText("\uffe5" + model.reward.price);
            myactRewardContent.setText(model.reward.content);
            myactRewardTime.setText(TimeUtils.formatDate(model.rewardOrder.modifyDate));
            String status = model.rewardOrder.getShowStatus();
            myactRewardStatus.setText(status);
            // An order status of 0 is drawn in the main colour, and every other status in grey.
            if (model.rewardOrder.status == 0) {
                myactRewardStatus.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                myactRewardStatus.setTextColor(getResources().getColor(R.color.gray_888888));
            }
            // A new listener is set on each bind, so a reused row opens the order of the model it
            // now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReceiveRewardActivity.launch(getActivity(), model.rewardOrder.id);
                }
            });
        }
    }
}
