/*
 * Shows the user's song orders as a refreshable list, fetched 30 at a time from the order list
 * request. loadData works out a page number and makes the request. A parsed result goes to
 * AnsyTry, which rewrites each song's avatar to a sized image on a background thread and then
 * hands the orders to onDataLoaded and setLoadState. UserBuySongItem fills one row from an order
 * and opens the song detail screen on tap, reading the order back from the root view's tag.
 * setupViews sets imageSize before its own first load, and AnsyTry reads that value for every
 * avatar.
 */
package com.qc.singing.fragment;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.R;
import com.qc.singing.activity.SongDetailActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我买的歌
 */
public class UserBuySongFragment extends SwRefreshListFragment<SingOrder> {

    private static final String TAG = UserBuySongFragment.class.getSimpleName();

    int imageSize;


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.getLayoutManager(getActivity());
    }

    @Override
    public void setupViews() {
        // Avatar size in pixels is half the screen width after 36dp is taken off; on a 1080px
        // screen at density 3 that is (1080 - 108) / 2 = 486.
        imageSize = (UiUtil.getScreenWidth(getActivity()) - (int) (36f * density)) / 2;
        refreshView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
        listView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
        listView.setPadding((int) (6f * density), (int) (6f * density), (int) (6f * density), 0);
        // Only an empty list triggers a load here, so setting up the views again over loaded
        // orders does not fetch them again.
        if (dataList.size() <= 0) {
            loadData(false);
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void loadData(final boolean pr) {
        // A call made while isLoading is set is dropped, so a refresh and a load-more cannot
        // overlap through this method.
        if (!isLoading) {
            super.loadData(pr);
            // For load-more, the next page is one past the pages already held, and a partly filled
            // last page counts as whole: 60 orders give 2 + 1 = page 3, and 45 orders give 1 + 1 +
            // 1 = page 3 as well.
            if (pr) {
                page = dataList.size() / 30;
                if (dataList.size() % 30 != 0) {
                    page++;
                }
                page++;
            } else {
                // A refresh starts again at page 1 and shows the loading dialog.
                page = 1;
                UiShowUtil.getInstance().showLoading(getActivity(), true);
            }

            HttpConnomRealization.getOrderList(page, 30, 2, this, new QcHttpCallback<List<SingOrder>>() {
                @Override
                public List<SingOrder> parseResponse(NetworkResponse networkResponse, String jsonStr, Class<List<SingOrder>> clazz) {
                    // A missing or empty orders array yields an empty list rather than null, so
                    // onSuccess always receives a list.
                    List<SingOrder> result = new ArrayList<SingOrder>();
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    JSONArray jsonArray = jsonObject.getJSONObject("resp").getJSONArray("orders");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        result = JsonObjectModule.parseList(jsonArray, SingOrder.class);
                    }
                    return result;
                }

                @Override
                public void onSuccess(List<SingOrder> orders) {
                    // The avatar rewrite runs in AnsyTry, off the main thread, and the list is
                    // only updated when that task finishes.
                    new AnsyTry().execute(orders);
                }

                @Override
                public void onFailure(int i, String s) {
                    // Passing null to onDataLoaded ends the load without adding rows; the state
                    // becomes 3 if nothing is shown, otherwise 0.
                    onDataLoaded(null);
                    UiShowUtil.getInstance().showToast(getActivity(), s);
                    setLoadState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onVolleyError(VolleyError volleyError) {
                    super.onVolleyError(volleyError);
                    onDataLoaded(null);
                    // A network error sets state 2 for an empty list, where a failure reply sets
                    // 3.
                    setLoadState(dataList.size() <= 0 ? 2 : 0);
                }
            });
        }
    }

    @Override
    public void onRetry(int pn) {
        loadData(false);
    }

    @Override
    protected AdapterItem<SingOrder> createItem(Object o) {
        // Every row uses this one item type, whatever object is passed in.
        return new UserBuySongItem();
    }

    class UserBuySongItem extends SimpleItem<SingOrder> {

        @Bind(R.id.item_user_buy_song_image)
        QCImageView mItemUserBuySongImage;
        @Bind(R.id.item_user_buy_song_money)
        TextView mItemUserBuySongMoney;
        @Bind(R.id.item_user_buy_song_singer)
        TextView mItemUserBuySongSinger;
        @Bind(R.id.item_user_buy_song_name)
        TextView mItemUserBuySongName;
        @Bind(R.id.item_root)
        RelativeLayout mItemRoot;

        @Override
        public void bindItem(SingOrder entity, int position) {
            // The song's name goes into the singer view, and "演唱: " plus the singer's name goes
            // into the name view; both stay blank when the order has no song.
            mItemUserBuySongSinger.setText(entity.song != null ? entity.song.name : "");
            mItemUserBuySongName.setText(entity.song != null ? "演唱: " + entity.singerName : "");
            // The currency sign and the rest of the price get different styles: for a price of 12
            // the text "￥ 12" has the sign styled over 0..1 and " 12" over 1..4.
            SpannableString sp = new SpannableString("￥ " + entity.price);
            sp.setSpan(new TextAppearanceSpan(UserBuySongFragment.this.getActivity(), R.style.textview_buy_song_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(UserBuySongFragment.this.getActivity(), R.style.textview_buy_song_style2), 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mItemUserBuySongMoney.setText(sp, TextView.BufferType.SPANNABLE);

            // A focus point of (0, 0) keeps the top-left corner of the avatar visible when the
            // image is cropped.
            PointF center = new PointF();
            center.set(0, 0);
            mItemUserBuySongImage.getHierarchy().setActualImageFocusPoint(center);
            ImageShow.loadImage(mItemUserBuySongImage, entity.song != null ? entity.song.avator : "", entity.song != null ? entity.song.avator : "");
            // The tag is how onItemClick gets this row's order.
            mItemRoot.setTag(entity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_user_buy_song;
        }

        @OnClick(R.id.item_root)
        public void onItemClick(View view) {
            // A row with no tag opens nothing; otherwise the order is passed to the detail screen
            // under the key "singOrder".
            if (view.getTag() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("singOrder", (SingOrder) view.getTag());
                SongDetailActivity.start(UserBuySongFragment.this.getActivity(), bundle);
            }
        }
    }

    /**
     * 获取头像处理类
     * @see android.os.AsyncTask
     * 直接继承override_onPostExecute()方法
     */
    class AnsyTry extends AsyncTask<List<SingOrder>, Void, List<SingOrder>> {

        @Override
        protected List<SingOrder> doInBackground(List<SingOrder>... lists) {
            return processAvatars(lists);
        }

        @Override
        protected void onPostExecute(List<SingOrder> orders) {
            // onPostExecute runs on the main thread, which is where the list must be changed.
            updateList(orders);
        }

        /**
         * update list
         * @param result
         */
        protected void updateList(List<SingOrder> result) {
            super.onPostExecute(result);
            UserBuySongFragment.this.onDataLoaded(result);
            // After onDataLoaded, the state becomes 1 if the list is still empty, otherwise 0.
            UserBuySongFragment.this.setLoadState(UserBuySongFragment.this.dataList.size() <= 0 ? 1 : 0);
        }

        /**
         * 在执行Task时的逻辑处理方法
         * @param lists 需要处理的数据源
         * @return 处理后的数据源
         */
        protected List<SingOrder> processAvatars(List<SingOrder>... lists) {
            // Each order's song is changed in place: avator is replaced by the sized photo and its
            // cache key is stored; orders with no song pass through unchanged.
            List<SingOrder> result = new ArrayList<SingOrder>();
            // Only the first argument is used, and a null or empty list gives an empty result.
            if (lists != null && lists.length > 0 && lists[0] != null && lists[0].size() > 0) {
                List<SingOrder> orders = lists[0];
                if (orders != null && orders.size() > 0) {
                    for (SingOrder singOrder : orders) {//遍历分情况进行头像处理
                        if (singOrder.song != null) {
                            try {
                                PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(singOrder.song.avator, imageSize, imageSize, false);
                                singOrder.song.avatorCacheKey = photosBean.cacheKey;
                                singOrder.song.avator = photosBean.photo;
                            } catch (Exception e) {
                                e.printStackTrace();
                                CountUtil.reportError(getActivity(), e);
                            }
                        }
                        result.add(singOrder);
                    }
                }
            }
            return result;
        }
    }

}
