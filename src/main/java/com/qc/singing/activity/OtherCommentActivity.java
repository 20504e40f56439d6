/*
 * Lists the comments for the user whose "userId" arrives in the intent, 30 per page. loadComments
 * computes the page number from dataList and requests that page. parseResponse extracts
 * resp.comment into beans, and onSuccess passes them to AnsyTry. AnsyTry rewrites each avatar into
 * a sized photo and cache key in the background, then calls onLoadComplete and showState on the
 * main thread. Each row is an OtherCommentItem whose more icon opens a report popup for the
 * comment's order and whose avatar opens that user's profile.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.toolVIew.ReportPopWindow;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class OtherCommentActivity extends SwRefreshListActivity<MyCommentBean> {
    private static final String TAG = OtherCommentActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    /**
     * Filled from the intent in initData and sent with every page request.
     */
    private String userId = "";
    /**
     * Read from the "sex" extra only to choose the title pronoun.
     */
    private String sex = "";

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.create(this);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // 60dp converted to pixels; processComments uses it as the target width and height for
        // avatar images.
        avatarSize = UiUtil.dip2px(this, 60.0F);
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OtherCommentActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        sex = getIntent().getStringExtra("sex");
        // "male" and any value other than "female" (including empty) give 他的评论, and "female" gives
        // 她的评论. The starting bundle must carry "sex", because the value is dereferenced without a
        // null check.
        if (!sex.equals("") && sex.equals("male")) {
            titleTxt.setText("他的评论");
        } else if (sex.equals("female")) {
            titleTxt.setText("她的评论");
        } else {
            titleTxt.setText("他的评论");
        }
        loadComments(false);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @OnClick(R.id.title_left)
    public void onClick(View view) {
        finish();
    }

    @Override
    public void loadComments(boolean next) {
        super.loadComments(next);
        if (next) {
            // Next page number: full pages held, plus one for a partial page, plus one. For
            // example, 30 items gives 30/30 = 1, remainder 0, so page 2. 45 items gives 1,
            // remainder 15 so 2, then page 3.
            pageIndex = dataList.size() / 30;
            if (dataList.size() % 30 != 0)
                pageIndex++;
            pageIndex++;
        } else
            pageIndex = 1;
        // The loading indicator is dismissed in each of the three callbacks below.
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.getOrderComments(userId, pageIndex, 30, this, new QcHttpCallback<List<MyCommentBean>>() {
            @Override
            public List<MyCommentBean> parseResponse(NetworkResponse rawArg1, String rawStr,
                                                     Class<List<MyCommentBean>> outType) {
                // Expects {"resp":{"comment":[...]}}. A missing or empty comment array makes this
                // return null, which processComments later turns into an empty list.
                JSONObject json = JSON.parseObject(rawStr);
                JSONArray array = json.getJSONObject("resp").getJSONArray(
                        "comment");

                List<MyCommentBean> arry_item = null;
                if (array != null && array.size() > 0) {
                    arry_item = JsonObjectModule
                            .parseList(array, MyCommentBean.class);
                }
                return arry_item;
            }

            @Override
            public void onSuccess(List<MyCommentBean> loaded) {
                UiShowUtil.getInstance().dismissLoading();

                // The beans go to a background task, so avatar processing does not run on the main
                // thread.
                new AnsyTry().execute(loaded);


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showToast(OtherCommentActivity.this, strMsg);
                onLoadComplete(null);
                // Shows state 3 only when nothing is listed yet; otherwise state 0 keeps the
                // existing rows visible.
                showState(dataList.size() <= 0 ? 3 : 0);
            }

            @Override
            public void onError(VolleyError rawError) {
                // The base callback runs before the loading indicator is dismissed and the list is
                // completed with no data.
                super.onError(rawError);
                UiShowUtil.getInstance().dismissLoading();
                onLoadComplete(null);
                // As in onFailure, but state 2 is used when the list is empty.
                showState(dataList.size() <= 0 ? 2 : 0);
            }

        });
    }

    int avatarSize;

    /**
     * doInBackground runs processComments off the main thread, and onPostExecute hands the result
     * to onLoadComplete on the main thread.
     */
    class AnsyTry extends AsyncTask<List<MyCommentBean>, Integer, List<MyCommentBean>> {

        @Override
        protected List<MyCommentBean> doInBackground(List<MyCommentBean>... loaded) {

            return processComments(loaded);
        }

        @Override
        protected void onPostExecute(List<MyCommentBean> comments) {
            onCommentsLoaded(comments);
        }

        protected void onCommentsLoaded(List<MyCommentBean> loaded) {

            super.onPostExecute(loaded);
            onLoadComplete(loaded);
            // Runs after onLoadComplete has added the page, so state 1 appears only when the whole
            // list is still empty.
            showState(dataList.size() <= 0 ? 1 : 0);
        }

        protected List<MyCommentBean> processComments(List<MyCommentBean>... infos) {

            List<MyCommentBean> items = new ArrayList<>();
            // A null or empty input, or a null or empty first list, yields an empty list, never
            // null.
            if (infos != null && infos.length > 0 && infos[0] != null && infos[0].size() > 0) {
                List<MyCommentBean> info = infos[0];
                if (info != null && info.size() > 0) {
                    for (MyCommentBean bean : info) {
                        // A failure for one bean is printed and reported, and that bean is still
                        // added with its avatar unchanged.
                        try {

                            // The resized photo replaces avatar, and its cacheKey is stored in
                            // imageKey; bindData passes both to the image loader.
                            PhotosBean photo = ImageAnalyticalUtils.buildPhotosBean(bean.avatar, avatarSize, avatarSize, false);
                            bean.imageKey = photo.cacheKey;
                            bean.avatar = photo.photo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            CountUtil.reportError(OtherCommentActivity.this, e);
                        }
                        items.add(bean);

                    }
                }
            }
            return items;
        }
    }

    @Override
    protected AdapterItem<MyCommentBean> createItem(Object type) {
        // The type argument is ignored, so every row uses the same item layout.
        return new OtherCommentItem();
    }

    @Override
    public void onStatusIconClick(int errorState) {
        // Retrying from the status icon always reloads from page 1.
        loadComments(false);
    }

    /**
     * One comment row; its views are bound by OtherCommentActivity$OtherCommentItem$$ViewBinder
     * using the ids below.
     */
    class OtherCommentItem extends SimpleItem<MyCommentBean> {

        @Bind(R.id.user_icon_img)
        QCImageView mUserIconImg;
        @Bind(R.id.user_name_txt)
        TextView mUserNameTxt;
        @Bind(R.id.comment_content_txt)
        TextView mCommentContentTxt;
        @Bind(R.id.time_txt)
        TextView mTimeTxt;
        @Bind(R.id.more_icon)
        ImageView mMoreIcon;


        @Override
        public int getLayoutId() {
            return R.layout.activity_othercomment_item;
        }

        @Override
        public void bindData(final MyCommentBean bean, int position) {
            // Listeners are set again on every bind, so a recycled row's clicks act on the bean
            // currently shown, not on an earlier one.
            ImageShow.loadImageWithType(mUserIconImg, bean.avatar, bean.imageKey, ImageRequest.ImageType.SMALL);
            mUserNameTxt.setText(bean.username);
            mCommentContentTxt.setText(bean.content);
            mTimeTxt.setText(TimeUtils.formatDate(bean.createDate));
            mMoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportPopWindow rpw = new ReportPopWindow();
                    rpw.setListener(new ReportPopWindow.OnActionListener() {
                        @Override
                        public void onReport() {

                            Bundle bundle = new Bundle();
                            // The report screen receives type 1 and this comment's orderId.
                            bundle.putInt("type", 1);
                            bundle.putString("orderId", bean.orderId);
                            ReportOrderActivity.start(OtherCommentActivity.this, bundle);
                        }
                    });
                    // The popup is shown against the activity's root content view.
                    rpw.show(OtherCommentActivity.this, findViewById(android.R.id.content));

                }
            });
            mUserIconImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserActivity.start(OtherCommentActivity.this, bean.userId, false);

                }
            });
        }
    }
}
