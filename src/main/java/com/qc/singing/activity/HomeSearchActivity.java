/*
 * Shows a search box above a paged two-column list of user cards. Typing switches the title button
 * between search and cancel. Pressing search requests matching users in pages of 30, and each page
 * goes to a background task that builds a square photo for every user before the rows are added on
 * the UI thread. The list, paging fields and state display come from the inherited refresh-list
 * screen; this class supplies the layout, the item type and the request. Tapping a card opens that
 * user's profile.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索ACTIVITY
 */
public class HomeSearchActivity extends SwRefreshListActivity<UserBean> implements View.OnClickListener {
    private static final String TAG = HomeSearchActivity.class.getSimpleName();
    @Bind(R.id.homepage_title_commit)
    TextView homepageTitleCommit;
    @Bind(R.id.home_search_edit)
    AutoCompleteTextView homeSearchEdit;
    @Bind(R.id.home_search_delete)
    ImageView homeSearchDelete;
    /**
     * Width in pixels of one of the two cards in a row. It is also the side of each square photo,
     * and half of it caps the nickname width.
     */
    private int itemWidth;

    public static void start(Context context) {
        Intent starter = new Intent(context, HomeSearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_search;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    @Override
    protected void initViews() {
        listView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
        listView.setPadding(0, (int) (5 * density), 0, 0);
        // Screen width minus a 4 dp gutter, halved; a 1080 px screen at density 3 gives (1080 -
        // 12) / 2 = 534 px.
        itemWidth = (screenWidth - (int) (4 * density)) / 2;
        homeSearchEdit.addTextChangedListener(textWatcher);
        // The keyboard is raised half a second after setup instead of at once; the Handler posts
        // to the looper of the thread running initViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UiShowUtil.getInstance().showSoftInput(HomeSearchActivity.this, homeSearchEdit);
            }
        }, 500);
        homepageTitleCommit.setOnClickListener(this);
        homeSearchDelete.setOnClickListener(this);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homepage_title_commit:
                // The button's own label picks the action, so it must match the text set by the
                // text watcher exactly. With text entered it reads 搜索 and starts a fresh search;
                // with an empty box it closes the screen.
                if ("搜索".equals(homepageTitleCommit.getText().toString().trim())) {
                    UiShowUtil.getInstance().hideSoftInput(this);
                    loadData(false);
                } else {
                    UiShowUtil.getInstance().hideSoftInput(this);
                    finish();
                }
                break;
            case R.id.home_search_delete:
                // Clearing the box fires the text watcher, which hides this icon and switches the
                // title button back to 取消.
                homeSearchEdit.setText("");
                break;
        }
    }

    /**
     * 按关键字搜索用户
     *
     * @param bIsLoadMore 是否加载更多
     */
    @Override
    public void loadData(boolean bIsLoadMore) {
        // Returns without requesting anything while isLoading is set, so a second search or scroll
        // cannot overlap the pending one.
        if (isLoading) {
            return;
        }
        super.loadData(bIsLoadMore);
        // The next page is the number of pages already held, rounded up, plus one: 30 rows gives 1
        // + 1 = 2, and 45 rows gives 2 + 1 = 3.
        if (bIsLoadMore) {
            pageIndex = dataList.size() / 30;
            if (dataList.size() % 30 != 0) {
                pageIndex++;
            }
            pageIndex++;
        } else {
            // A new search empties the list and redraws it before the request, so old results
            // never mix with new ones.
            dataList.clear();
            adapter.refresh();
            pageIndex = 1;
            // 搜索结果不仅要进行网络请求，而且要处理图片，因此这里特殊处理
            UiShowUtil.getInstance().showLoading(this, true);
        }
        // Sends the trimmed query, the page number and a page size of 30. The callback parses the
        // body and hands the list to ImageTask rather than to the adapter directly.
        HttpConnomRealization.searchUsers(homeSearchEdit.getText().toString().trim(), pageIndex, 30, this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String s, Class clazz) {
                return parseUsers(response, s, clazz);
            }

            @Override
            public void onSuccess(Object o) {
                onUsersLoaded((List<UserBean>) o);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Both error paths end the load with no rows. They then pass 2 here, or 3 on
                // failure, when the list is empty, and 0 when earlier rows remain.
                onLoadFinished(null);
                showState(dataList.size() <= 0 ? 2 : 0);
            }

            public void onUsersLoaded(List<UserBean> lUserBean) {
                new ImageTask().execute(lUserBean);
            }

            @Override
            public void onFailure(int iResult, String sMessage) {
                onLoadFinished(null);
                UiShowUtil.getInstance().showToast(HomeSearchActivity.this, sMessage);
                showState(dataList.size() <= 0 ? 3 : 0);
            }

            /**
             * 解析用户信息
             */
            public List<UserBean> parseUsers(NetworkResponse networkResponse, String s, Class clazz) {
                // Reads the users array inside the body's resp object, each element as a UserBean.
                JSONObject jJsonObject = JSON.parseObject(s);
                return JsonObjectModule.parseList(jJsonObject.getJSONObject("resp"), "users", UserBean.class);
            }
        });
    }

    /**
     * 处理搜索结果中用户的头像图片
     */
    class ImageTask extends AsyncTask<List<UserBean>, Void, List<UserBean>> {

        /**
         * onPostExecute runs on the UI thread after doInBackground, so only here are rows handed
         * to the list and the state updated.
         */
        @Override
        protected void onPostExecute(List<UserBean> userBeen) {
            super.onPostExecute(userBeen);
            onResult(userBeen);
        }

        @Override
        protected List<UserBean> doInBackground(List<UserBean>... lists) {
            return processUsers(lists);
        }

        protected void onResult(List<UserBean> userBeen) {
            onLoadFinished(userBeen);
            showState(dataList.size() <= 0 ? 1 : 0);
        }

        /**
         * Returns a new list of the same users in order, each given a photo sized itemWidth by
         * itemWidth. Only the first argument is read; a null or empty one yields an empty list.
         */
        protected List<UserBean> processUsers(List<UserBean>... lListUsers) {
            List<UserBean> mLUserBean = new ArrayList<UserBean>();
            if (lListUsers == null || lListUsers.length <= 0) {
                return mLUserBean;
            }
            if (lListUsers[0] != null && lListUsers[0].size() > 0) {
                List<UserBean> lUserBean = lListUsers[0];
                if (lUserBean != null && lUserBean.size() > 0) {
                    for (UserBean individualCenter : lUserBean) {
                        try {
                            individualCenter.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(individualCenter.headPortrait, itemWidth, itemWidth, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mLUserBean.add(individualCenter);
                    }
                }
            }
            return mLUserBean;
        }

    }

    @Override
    protected AdapterItem<UserBean> createItem(Object type) {
        return new HomeSearchItem();
    }

    /**
     * 搜索监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit recomputes both controls from the current text, so the delete icon and the
            // 搜索/取消 label follow whether the box is empty.
            if (StringUtils.isEmpty(s)) {
                homeSearchDelete.setVisibility(View.GONE);
                homepageTitleCommit.setText("取消");
            } else {
                homeSearchDelete.setVisibility(View.VISIBLE);
                homepageTitleCommit.setText("搜索");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 搜索结果列表项
     */
    class HomeSearchItem extends SimpleItem<UserBean> {
        @Bind(R.id.item_home_image)
        QCImageView itemHomeImage;
        @Bind(R.id.item_home_star)
        EvaluateRatingView itemHomeStar;
        @Bind(R.id.item_home_name)
        TextView itemHomeName;
        @Bind(R.id.item_home_age_sex)
        FilletBtView itemHomeAgeSex;
        @Bind(R.id.item_home_conent)
        TextView itemHomeConent;
        @Bind(R.id.item_home_layout)
        RelativeLayout itemHomeLayout;

        @Override
        public int getLayoutResId() {
            return R.layout.item_homev2;
        }

        @Override
        public void initViews() {
            super.initViews();
            // Half a card's width, for example 267 px when itemWidth is 534.
            itemHomeName.setMaxWidth(itemWidth / 2);
        }

        @Override
        public void bindData(UserBean mCenter, int position) {
            itemHomeName.setText(mCenter.nickname);
            if (StringUtils.isNotEmpty(mCenter.introduction)) {
                itemHomeConent.setText(mCenter.introduction);
            } else {
                itemHomeConent.setText(R.string.default_escription);
            }
            // The portrait is loaded only when the background task built a photo for this user.
            if (mCenter.mPhotosBean != null) {
                ImageShow.loadImage(itemHomeImage, mCenter.mPhotosBean.photo, mCenter.mPhotosBean.cacheKey);
            }
            Drawable drawable = null;
            // Only the exact value female gets the pink badge and woman icon; any other value,
            // null included, gets blue and the man icon.
            if ("female".equals(mCenter.gender)) {
                itemHomeAgeSex.setColors(0xFFFFA2B7, 0xFFFFA2B7);
                drawable = getResources().getDrawable(
                        R.drawable.wesing_home_user_icon_woman);
            } else {
                itemHomeAgeSex.setColors(0xFF86BBFF, 0xFF86BBFF);
                drawable = getResources().getDrawable(
                        R.drawable.wesing_home_user_icon_man);
            }
            assert drawable != null;
            // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
            // size is set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHomeAgeSex.setCompoundDrawables(drawable, null, null, null);
            // The rating is made to ignore taps and is given 5 together with the user's stars
            // value and two star icons.
            itemHomeStar.setHaveClick(false);
            itemHomeStar.setRating(5, mCenter.stars, R.drawable.wesing_home_user_icon_star_01, R.drawable.wesing_home_user_icon_star_02);
            // Stores the user on the row so the click handler can read it back without a position
            // lookup.
            itemHomeLayout.setTag(mCenter);
        }

        @OnClick(R.id.item_home_layout)
        void onItemClick(View view) {
            // A row that was never bound has no tag and ignores the tap; otherwise the user's id
            // opens their profile, with false as the third argument.
            if (view.getTag() != null) {
                UserBean mBean = (UserBean) view.getTag();
                OtherUserActivity.start(HomeSearchActivity.this, mBean.id, false);
            }
        }


    }

}
