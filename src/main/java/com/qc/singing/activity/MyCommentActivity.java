/*
 * Shows the user's comments in a refreshable list, fetched from the server in pages of 30. Each
 * response is parsed from the resp.comment array. An AsyncTask then resolves every avatar off the
 * main thread, and the result goes to onDataLoaded along with a choice of list, empty or error
 * state. Each row shows the avatar, name, text, song name and time. A tap on the avatar opens that
 * user's profile. The more icon opens a report menu. The row itself fetches the order detail and
 * opens the song detail screen.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.MyCommentBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.toolVIew.ReportPopWindow;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends SwRefreshListActivity<MyCommentBean> {
    private static final String TAG = MyCommentActivity.class.getSimpleName();

    /**
     * Pixel size computed from 60dp in initContentView. resolveAvatars uses it as both the width
     * and the height of every requested avatar.
     */
    int avatarSize;
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    @OnClick(R.id.title_left)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        avatarSize = UiUtil.dip2px(this, 60.0F);
    }

    @Override
    protected AdapterItem<MyCommentBean> createAdapterItem(Object type) {
        // Every row uses the same item class, so the type argument is ignored.
        return new MyCommentItem();
    }

    @Override
    public void loadComments(final boolean isLoadMore) {
        // Returns at once while a request is in progress, so a refresh and a load-more cannot
        // overlap.
        if (isLoading)
            return;

        super.loadComments(isLoadMore);

        if (isLoadMore) {
            // next page after the pages already loaded (30 items per page)
            int c = 30;
            // Worked example: 60 rows loaded gives 60/30 = 2 with no remainder, then +1, so page
            // 3. 45 rows gives 1, the remainder raises it to 2, then +1, so page 3 again.
            pageIndex = dataList.size() / c;

            if (dataList.size() % c != 0) {
                pageIndex = pageIndex + 1;
            }

            pageIndex = pageIndex + 1;
        } else {
            pageIndex = 1;
            // Only a fresh load shows the blocking loading dialog. Load-more requests run without
            // it.
            UiShowUtil.getInstance().showLoading(this, true);
        }

        // The page size of 30 must match the divisor used above. If one changes without the other,
        // page numbers drift and rows are skipped or repeated.
        HttpConnomRealization.getMyComments(pageIndex, 30, this, new QcHttpCallback<List<MyCommentBean>>() {
            @Override
            public List<MyCommentBean> parseResponse(NetworkResponse response, String helper, Class clazz) {
                // Expects a body shaped like {resp:{comment:[...]}}. A missing or empty comment
                // array returns null rather than an empty list, and resolveAvatars later turns
                // that null into an empty list.
                final JSONObject root = JSON.parseObject(helper);
                JSONObject resp = root.getJSONObject("resp");
                JSONArray array = resp.getJSONArray("comment");

                List<MyCommentBean> list = null;

                if (array != null && array.size() > 0) {
                    list = JsonObjectModule.parseList(array, MyCommentBean.class);
                }

                return list;
            }

            @Override
            public void onSuccess(List<MyCommentBean> response) {
                handleComments(response);
            }

            void handleComments(List<MyCommentBean> response) {
                UiShowUtil.getInstance().dismissLoading();
                // The dialog is dismissed before avatar resolution starts. The rows reach the
                // adapter only in AnsyTry's onPostExecute, on the main thread.
                new AnsyTry().execute(response);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showToast(MyCommentActivity.this, error);
                // Passing null reports that the load ended with no new items. The state chosen
                // next then depends on whether earlier rows are still in dataList.
                onDataLoaded(null);
                // 2: error state when nothing is shown yet
                showState(dataList.size() > 0 ? 0 : 2);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                UiShowUtil.getInstance().dismissLoading();
                onDataLoaded(null);
                showState(dataList.size() > 0 ? 0 : 2);
            }
        });
    }

    @Override
    protected void initView() {
        // Sets the title, then starts the first load from page 1.
        titleTxt.setText("我的评论");

        loadComments(false);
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
    public void onRetry(int index) {
        // Any retry restarts from page 1, whichever state index triggered it.
        loadComments(false);
    }

    /**
     * Takes one parsed page as its only parameter, rewrites each bean's avatar in the background,
     * and delivers the result list on the main thread.
     */
    class AnsyTry extends AsyncTask<List<MyCommentBean>, Void, List<MyCommentBean>> {

        @Override
        protected void onPostExecute(List<MyCommentBean> photos) {
            showResult(photos);
        }

        @Override
        protected List<MyCommentBean> doInBackground(List<MyCommentBean>... params) {
            return resolveAvatars(params);
        }

        protected void showResult(List<MyCommentBean> beans) {
            super.onPostExecute(beans);
            onDataLoaded(beans);
            // 1: empty state when there is no data
            showState(dataList.size() > 0 ? 0 : 1);
        }

        protected List<MyCommentBean> resolveAvatars(List<MyCommentBean>... params) {
            List<MyCommentBean> list = new ArrayList<>();

            // Null, missing or empty input yields an empty list rather than null. showResult
            // therefore always runs with a list, and the empty state appears only if nothing was
            // loaded before.
            if (params != null && params.length > 0 && params[0] != null && params[0].size() > 0) {
                List<MyCommentBean> beans = params[0];

                if (beans != null && beans.size() > 0) {

                    for (MyCommentBean bean : beans) {
                        try {
                            // The cache key and the rewritten photo value are stored on the bean.
                            // bindData later passes both to ImageShow for the small avatar image.
                            PhotosBean avatarBean = ImageAnalyticalUtils.buildPhotosBean(bean.avatar, avatarSize, avatarSize, false);
                            bean.imageKey = avatarBean.cacheKey;
                            bean.avatar = avatarBean.photo;
                        } catch (Exception e) {
                            // A bean whose avatar cannot be resolved is still added below, with
                            // its avatar and imageKey unchanged. One bad avatar does not drop its
                            // comment.
                            e.printStackTrace();
                        }
                        list.add(bean);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Row holder whose fields are filled by its view binder. bindData runs for each bound position
     * and replaces all three click listeners, so every listener captures that row's current bean.
     */
    class MyCommentItem extends SimpleItem<MyCommentBean> {
        @Bind(R.id.user_icon_img)
        QCImageView mUserIconImg;
        @Bind(R.id.user_name_txt)
        TextView mUserNameTxt;
        @Bind(R.id.more_icon)
        ImageView mMoreIcon;
        @Bind(R.id.comment_music_name)
        TextView mCommentMusicName;
        @Bind(R.id.item_root)
        RelativeLayout mLayout;
        @Bind(R.id.comment_content_txt)
        TextView mCommentContentTxt;
        @Bind(R.id.time_txt)
        TextView mTimeTxt;

        @Override
        public int getLayoutId() {
            return R.layout.activity_mycomment_item;
        }

        @Override
        public void bindData(final MyCommentBean bean, int position) {
            ImageShow.loadImageWithType(mUserIconImg, bean.avatar, bean.imageKey, ImageRequest.ImageType.SMALL);
            mUserNameTxt.setText(bean.username);
            // Empty or null content shows a placeholder line instead of a blank row.
            if (TextUtils.isEmpty(bean.content)) {
                mCommentContentTxt.setText("TA 没有评论哦");
            } else {
                mCommentContentTxt.setText(bean.content);
            }
            mCommentMusicName.setText(bean.songName);
            mTimeTxt.setText(TimeUtils.formatDate(bean.createDate));
            mMoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportPopWindow popWindow = new ReportPopWindow();
                    popWindow.setListener(new ReportPopWindow.OnActionListener() {
                        @Override
                        public void onReport() {
                            Bundle bundle = new Bundle();
                            // The report screen receives type 1 together with this comment's
                            // orderId.
                            bundle.putInt("type", 1);
                            bundle.putString("orderId", bean.orderId);
                            ReportOrderActivity.start(MyCommentActivity.this, bundle);
                        }
                    });
                    // The popup is anchored on the activity's root content view rather than on the
                    // tapped icon.
                    popWindow.show(MyCommentActivity.this, MyCommentActivity.this.findViewById(android.R.id.content));
                }
            });
            mUserIconImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserActivity.start(MyCommentActivity.this, bean.userId, false);
                }
            });
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shown here is dismissed on every outcome: success, server failure
                    // and network error.
                    UiShowUtil.getInstance().showLoading(MyCommentActivity.this, true);
                    HttpConnomRealization.getOrderDetail(bean.orderId, MyCommentActivity.this, new QcHttpCallback<SingOrder>() {
                        @Override
                        public SingOrder parseResponse(NetworkResponse response, String helper, Class<SingOrder> clazz) {
                            return parseOrder(response, helper, clazz);
                        }

                        @Override
                        public void onSuccess(SingOrder response) {
                            showOrder(response);
                        }

                        void showOrder(SingOrder singOrder) {
                            UiShowUtil.getInstance().dismissLoading();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("singOrder", singOrder);
                            SongDetailActivity.start(MyCommentActivity.this, bundle);
                        }

                        SingOrder parseOrder(NetworkResponse response, String helper, Class<SingOrder> clazz) {
                            // Reads the order object under resp.order in the response body.
                            JSONObject root = JSON.parseObject(helper);
                            JSONObject resp = root.getJSONObject("resp");
                            return JsonObjectModule.parseObject(resp, "order", SingOrder.class);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            UiShowUtil.getInstance().dismissLoading();
                        }

                        @Override
                        public void onFailure(int errorCode, String error) {
                            super.onFailure(errorCode, error);
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showToast(MyCommentActivity.this, error);
                        }
                    });
                }
            });
        }
    }
}
