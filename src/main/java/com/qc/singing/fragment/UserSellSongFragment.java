/*
 * Shows the user's song-sale orders as a refreshable list that is fetched from the server in pages
 * of 30. OrderListCallback parses each JSON reply into SingOrder objects and hands them to an
 * AsyncTask. The task computes each song's cover URL off the UI thread, then passes the list to
 * showItems and updates the status icon. Each row is a UserSellSongItem; tapping a row opens
 * SongDetailActivity with that row's order. loadOrders does nothing while the inherited loading
 * flag is set.
 */
package com.qc.singing.fragment;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.R;
import com.qc.singing.activity.SongDetailActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class UserSellSongFragment extends SwRefreshListFragment<SingOrder> {
    private static final String TAG = UserSellSongFragment.class.getSimpleName();
    /**
     * Cover edge in pixels, set from 50dp in onInitData; resolveCovers reads it, so it must be set
     * before the first load.
     */
    int coverSize = 0;
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(getActivity());
    }

    @Override
    public void onInitData() {
        coverSize = UiUtil.dpToPx(getActivity(), 50f);
        // Only an initialization with no rows triggers a load, so a fragment that already has rows
        // keeps them.
        if (items.size() <= 0) {
            loadOrders(false);
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void loadOrders(boolean loadMore) {
        if (!loading) {
            super.loadOrders(loadMore);
            // Example: with 60 rows loaded, 60 / 30 = 2 with no remainder, and the final increment
            // gives page 3. With 45 rows, 45 / 30 = 1, the remainder adds one, and the final
            // increment again gives 3.
            if (loadMore) {
                // next page after the pages of 30 already loaded
                page = items.size() / 30;
                if ((items.size() % 30) != 0) {
                    page++;
                }
                page++;
            } else {
                page = 1;
                UiShowUtil.getInstance().showLoadingDialog(getActivity(), true);
            }
            // The page size passed here must stay equal to the 30 used in the page arithmetic
            // above.
            HttpConnomRealization.getOrderList(page, 30, 1, this, new OrderListCallback(this));
        }
    }

    @Override
    public void onStatusClick(int status) {
        loadOrders(false);
    }

    @Override
    protected AdapterItem<SingOrder> createItem(Object type) {
        return new UserSellSongItem();
    }

    class AnsyTry extends AsyncTask<List<SingOrder>, Void, List<SingOrder>> {
        @Override
        protected List<SingOrder> doInBackground(List<SingOrder>... params) {
            return resolveCovers(params);
        }

        @Override
        protected void onPostExecute(List<SingOrder> items) {
            showResult(items);
        }

        protected void showResult(List<SingOrder> items) {
            super.onPostExecute(items);
            showItems(items);
            // The status is chosen after showItems from the fragment's own list rather than from
            // this batch alone.
            showStatus(UserSellSongFragment.this.items.size() <= 0 ? statusEmpty : statusNone);
        }

        protected List<SingOrder> resolveCovers(List<SingOrder>... params) {
            List<SingOrder> orders = new ArrayList<>();
            // Null, missing or empty input yields an empty list rather than null.
            if (null == params || params.length <= 0 || null == params[0] || params[0].size() <= 0)
                return orders;
            List<SingOrder> list = params[0];

            if (list != null && list.size() > 0) {
                for (SingOrder tmp : list) {
                    // Orders without a song are kept without cover fields. If building one order's
                    // cover throws, the error is printed and that order is still added.
                    if (tmp.song != null) {
                        try {
                            PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean
                                                        (tmp.song.surface, coverSize, coverSize, false);
                            tmp.song.surfaceUrl = photosBean.photo;
                            tmp.song.surfaceCacheKey = photosBean.cacheKey;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    orders.add(tmp);
                }
            }
            return orders;
        }


    }

    class UserSellSongItem extends SimpleItem<SingOrder> {

        @Bind(R.id.item_user_sell_song_image)
        QCImageView mItemUserSellSongImage;
        @Bind(R.id.item_user_sell_song_time)
        TextView mItemUserSellSongTime;
        @Bind(R.id.item_user_sell_song_star)
        EvaluateRatingView mItemUserSellSongStar;
        @Bind(R.id.item_user_sell_song_no_star)
        TextView mItemUserSellSongNoStar;
        @Bind(R.id.item_user_sell_song_name)
        TextView mItemUserSellSongName;
        @Bind(R.id.item_user_sell_song_desc)
        TextView mItemUserSellSongDesc;
        @Bind(R.id.item_root)
        RelativeLayout mItemRoot;

        @Override
        public int getLayoutId() {
            return R.layout.item_user_sell_song;
        }

        @Override
        public void bindItem(SingOrder order, int position) {

            // Turns off taps on the rating view, so the row only displays the rating.
            mItemUserSellSongStar.setHaveClick(false);
            mItemUserSellSongStar.setRating(5, order.starLevel, R.drawable.wesing_song_vsing_star,
                    R.drawable.wesing_song_vsing_star_un);

            // A starLevel of 0 hides the stars and shows the no-star text. INVISIBLE, rather than
            // GONE, keeps both views in the layout.
            if (order.starLevel == 0) {
                mItemUserSellSongStar.setVisibility(View.INVISIBLE);
                mItemUserSellSongNoStar.setVisibility(View.VISIBLE);
            } else {
                mItemUserSellSongStar.setVisibility(View.VISIBLE);
                mItemUserSellSongNoStar.setVisibility(View.INVISIBLE);
            }
            mItemUserSellSongName.setText(order.song != null ? order.song.name : "");
            // Pins the focus point to the top-left corner, which Fresco uses when the drawee crops
            // with focus-crop scaling.
            PointF focusPoint = new PointF();
            focusPoint.set(0, 0);
            mItemUserSellSongImage.getHierarchy().setActualImageFocusPoint(focusPoint);

            if (order.song != null) {
                ImageShow.loadImageWithType(mItemUserSellSongImage, order.song.surfaceUrl,
                        order.song.surfaceCacheKey, ImageRequest.ImageType.SMALL);
            }

            mItemUserSellSongDesc.setText(String.format("买家：%s", order.customerName));
            // createDate must hold epoch milliseconds as a decimal string; Long.parseLong throws
            // NumberFormatException on anything else, including null.
            mItemUserSellSongTime.setText(String.format("     %s",
                    DateUtils.getInstance().formatTimeAgoMillis(Long.parseLong(order.createDate))));
            // The tag carries the order to onItemClick, which reads it back from the clicked view.
            mItemRoot.setTag(order);
        }

        @OnClick(R.id.item_root)
        public void onItemClick(View view) {
            // A row that was never bound has no tag, and a tap on it is ignored.
            if (view.getTag() == null)
                return;
            Bundle bundle = new Bundle();
            // The order goes in as a Parcelable under the key singOrder, so SingOrder must be
            // Parcelable and the detail screen must read that key.
            bundle.putParcelable("singOrder", (SingOrder) view.getTag());
            SongDetailActivity.start(UserSellSongFragment.this.getActivity(), bundle);
        }
    }

    static class OrderListCallback extends QcHttpCallback {
        final UserSellSongFragment fragment;

        OrderListCallback(final UserSellSongFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public Object parseResponse(NetworkResponse response, String body,
                Class type) {
            return parseOrders(response, body, type);
        }

        @Override
        public void onSuccess(final Object result) {
            onOrdersLoaded((List) result);
        }

        public void onOrdersLoaded(final List<SingOrder> orders) {
            // AsyncTask takes varargs, so the list is wrapped in a one-element array that
            // resolveCovers reads back as params[0]. A new task is created for each reply because
            // an AsyncTask instance runs only once.
            fragment.new AnsyTry().execute(new List[] { orders });
        }

        @Override
        public void onError(final int errNo, final String errorMsg) {
            fragment.showItems(null);
            UiShowUtil.getInstance().showToast(fragment.getActivity(), errorMsg);
            fragment.showStatus(
                    fragment.items.size() <= 0 ? fragment.statusLoading : fragment.statusNone);
        }

        @Override
        public void onVolleyError(final VolleyError volleyError) {
            super.onVolleyError(volleyError);
            // The network-error icon appears only when the list is empty; if rows are already
            // shown, the icon is hidden.
            fragment.showItems(null);
            fragment.showStatus(
                    fragment.items.size() <= 0 ? fragment.statusNetworkError : fragment.statusNone);
        }

        public List<SingOrder> parseOrders(final NetworkResponse response,
                final String body, final Class type) {
            // Expects a body shaped as resp.orders holding an array. A missing or empty orders
            // array yields an empty list; otherwise each element is mapped to SingOrder.
            final List<SingOrder> orders = new ArrayList<>();
            final JSONArray array = JSON.parseObject(body).getJSONObject("resp").getJSONArray(
                    "orders");
            if (array == null || array.size() <= 0) {
                return orders;
            }
            return JsonObjectModule.parseList(array,
                    SingOrder.class);
        }
    }
}
