/*
 * Shows the friends the current user has invited, each with avatar, nickname and amount, under a
 * header line giving the total commission. initData requests the first page and resolves the
 * invite code, either from the "code" intent extra or, when that is empty, from the server. Each
 * page response is parsed for its inviteUsers array and its total. A background task then rewrites
 * the avatar addresses before the rows go to onLoadFinished and the empty-state layout is toggled.
 * The no-data button shares an invite link built from the user id and the invite code. It refuses
 * to run until a code is known.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.InviteCodeBean;
import com.qc.singing.bean.InviteFriendsBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友页面
 */
public class InviteFriendListActivity extends SwRefreshListActivity<InviteFriendsBean> {

    /**
     * Also returned as the page name.
     */
    private static final String TAG = InviteFriendListActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.invite_txt)
    TextView inviteTxt;
    @Bind(R.id.no_data_layout)
    LinearLayout noDataLayout;
    /**
     * Serves both as the request size and as the divisor that works out the next page number.
     */
    private final static int PAGE_SIZE = 20;
    /**
     * Commission total from the latest page response; the parser writes it and showInviteList
     * formats it into the header.
     */
    double total;
    /**
     * Pixel size of 60dp, computed in initView; the avatar task passes it as both the target width
     * and the target height.
     */
    int avatarSize;
    /**
     * Stays empty until the intent or the server supplies it; the share click checks it before
     * building a link.
     */
    String inviteCode;

    /**
     * The code may be null or empty, in which case the screen fetches it itself.
     */
    public static void start(Context context, String code) {
        Intent intent = new Intent(context, InviteFriendListActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitefriend_list;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    @Override
    protected void initView() {
        super.initView();
        avatarSize = UiUtil.dip2px(this, 60.0F);
        listView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
    }

    @Override
    protected void initData() {
        // The list request and the invite-code lookup are started independently; the list does not
        // wait for the code.
        titleTxt.setText("我邀请的好友");
        loadData(false);
        loadInviteCode();
    }

    /**
     * The intent extra takes precedence, and the server is asked only when it is empty. Failure
     * and error callbacks do nothing, so a failed lookup leaves inviteCode empty and sharing stays
     * blocked.
     */
    private void loadInviteCode() {
        inviteCode = getIntent().getStringExtra("code");
        if (StringUtils.isEmpty(inviteCode)) {
            HttpConnomRealization.getInviteCode(this, new QcHttpCallback<InviteCodeBean>() {

                @Override
                public InviteCodeBean parseResponse(NetworkResponse response, String jsonStr, Class<InviteCodeBean> className) {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonStr);
                    JSONObject jsonRoot = json.getJSONObject("resp");
                    InviteCodeBean inviteCodeBean = JsonObjectModule.parseObject(jsonRoot,
                            InviteCodeBean.class);
                    return inviteCodeBean;
                }

                @Override
                public void onFailure(int errorCode, String desc) {
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public void onSuccess(InviteCodeBean response) {
                    setInviteCode(response);
                }

                public void setInviteCode(InviteCodeBean response) {
                    // A null response leaves the current code untouched.
                    if (response != null) {
                        inviteCode = response.inviteCode;
                    }
                }

            });
        }
    }

    @Override
    public void loadData(final boolean isMore) {
        // A call that arrives while isLoading is set is ignored entirely.
        if (!isLoading) {
            super.loadData(isMore);
            int page = 1;
            if (isMore) {
                // The next page is computed from the rows already held, rounded up. For example,
                // 40 rows gives 40/20=2, no remainder, then +1 gives page 3. 45 rows gives 2, +1
                // for the remainder, then +1 gives page 4. With no rows it gives page 1.
                page = (dataList.size() / PAGE_SIZE);
                if (dataList.size() % PAGE_SIZE != 0) {
                    page++;
                }
                page++;
            } else {
                // Only the first-page load shows the loading overlay.
                UiShowUtil.getInstance().showLoading(this, true);
            }
            HttpConnomRealization.getInviteList(page, PAGE_SIZE, this, new
                    QcHttpCallback<List<InviteFriendsBean>>() {
                        @Override
                        public List<InviteFriendsBean> parseResponse(NetworkResponse response, String jsonStr,
                                                                     Class<List<InviteFriendsBean>> className) {
                            List<InviteFriendsBean> list = new ArrayList<InviteFriendsBean>();
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonStr);
                            JSONObject jsonRoot = json.getJSONObject("resp");
                            // When inviteUsers is absent or empty, the method returns the empty
                            // list created above rather than null.
                            JSONArray jsonArray = jsonRoot.getJSONArray("inviteUsers");
                            // The total is read from resp.total and kept on the activity, so the
                            // header shows whichever page arrived last.
                            total = JSON.parseObject(jsonStr).getJSONObject("resp").getDouble("total");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                list = JsonObjectModule.parseList(jsonArray,
                                        InviteFriendsBean.class);
                            }
                            return list;
                        }

                        @Override
                        public void onFailure(int errorCode, String desc) {
                            super.onFailure(errorCode, desc);
                            UiShowUtil.getInstance().hideLoading();
                            UiShowUtil.getInstance().showMessage(InviteFriendListActivity.this, desc);
                            // The load ends with no new items. The empty-state layout appears only
                            // when nothing has been loaded, so a failed later page keeps the rows
                            // already shown.
                            onLoadFinished(null);
                            if (dataList.size() <= 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // This handles the same path as onFailure but shows no message to the
                            // user.
                            super.onError(error);
                            UiShowUtil.getInstance().hideLoading();
                            onLoadFinished(null);
                            if (dataList.size() <= 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(List<InviteFriendsBean> response) {
                            showInviteList(response);

                        }

                        public void showInviteList(List<InviteFriendsBean> response) {
                            UiShowUtil.getInstance().hideLoading();
                            // The header reads "总提成: ", then the total passed through
                            // formatTwoDecimals, then 元.
                            String totalString = "总提成: " + StringToNumber.formatTwoDecimals(String
                                    .valueOf(total)) + "元";
                            inviteTxt.setText(totalString);
                            UiShowUtil.getInstance().hideLoading();
                            // Avatar processing runs off the main thread, and the rows reach the
                            // list only in the task's onPostExecute.
                            new AnsyTry().execute(response);
                        }
                    });
        }
    }

    @Override
    protected AdapterItem<InviteFriendsBean> createItem(Object type) {
        // Every row uses the same item type, whatever type is passed in.
        return new InviteFriendItem();
    }

    @Override
    public int getHeaderCount() {
        // The list has no header rows, since the total is shown in the separate inviteTxt view.
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @OnClick({R.id.title_left, R.id.no_data_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.no_data_txt:
                // Without an invite code, a toast is shown and no share screen opens.
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtil.show(this, "邀请码没有获取哦，请获取邀请码再试试！");
                    return;
                }
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle("天上真能掉馅饼，是朋友才喊你一起领。");
                shareBean.setContent("填写邀请码，来买唱一起赚钱吧。");
                // The uid and code query parameters are appended directly to Constants.INVITE_URL.
                shareBean.setLinkUrl(Constants.INVITE_URL + "uid=" + MainApplication.getInstance().getUserBean()
                        .id + "&code=" + inviteCode);
                ShareActivity.start(this, shareBean);
                break;

        }
    }

    /**
     * Row view for one invited friend; its fields are filled by the row binder.
     */
    class InviteFriendItem extends SimpleItem<InviteFriendsBean> {
        @Bind(R.id.user_icon_img)
        QCImageView mUserIconImg;
        @Bind(R.id.user_name_txt)
        TextView mUserNameTxt;
        @Bind(R.id.number)
        TextView mNumber;

        @Override
        public int getLayoutId() {
            return R.layout.activity_invitefriends_item;
        }

        @Override
        public void bindData(final InviteFriendsBean bean, int position) {

            // headPortrait and imageKey are the values AnsyTry rewrote for the avatar size.
            ImageShow.loadImageWithType(mUserIconImg, bean.headPortrait, bean.imageKey,
                    ImageRequest.ImageType.SMALL);
            mUserNameTxt.setText(bean.nickname);
            // The friend's amount goes through the same two-decimal formatting as the header, with
            // 元 appended.
            String number = StringToNumber.formatTwoDecimals(String.valueOf(bean.number));
            mNumber.setText(String.format("%s元", number));
            // The listener is set on every bind so that a recycled row opens the friend currently
            // shown.
            mUserIconImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a userId ignore taps on the avatar.
                    if (bean != null && StringUtils.isNotEmpty(bean.userId)) {
                        OtherUserActivity.start(InviteFriendListActivity.this,
                                bean.userId, false);
                    }

                }
            });
        }
    }

    /**
     * Runs the avatar rewriting for one page on a background thread and hands the result to the
     * list on the main thread.
     */
    class AnsyTry extends AsyncTask<List<InviteFriendsBean>, Void, List<InviteFriendsBean>> {

        @Override
        protected void onPostExecute(List<InviteFriendsBean> result) {
            super.onPostExecute(result);
            // result is never null here, because doInBackground returns an empty list for empty
            // input. The empty-state layout is then decided from the full dataList, not from this
            // page alone.
            onLoadFinished(result);
            if (dataList.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected List<InviteFriendsBean> doInBackground(List<InviteFriendsBean>... params) {
            // The output list keeps the input order; null or empty input yields an empty list.
            List<InviteFriendsBean> friends = new ArrayList<>();
            if (params != null && params.length > 0 && params[0] != null && params[0].size() > 0) {
                List<InviteFriendsBean> mList = params[0];
                if (mList != null && mList.size() > 0) {
                    for (InviteFriendsBean bean : mList) {
                        try {
                            // Each avatar is resolved at avatarSize by avatarSize. On a non-null
                            // result, the bean's address is replaced with the resolved photo and
                            // its cache key is stored; otherwise the original address is kept.
                            PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(bean
                                            .headPortrait, avatarSize,
                                    avatarSize, false);
                            if (photosBean != null) {
                                bean.imageKey = photosBean.cacheKey;
                                bean.headPortrait = photosBean.photo;
                            }
                        } catch (Exception ex) {
                            // The error is printed and reported, and the bean is still added below
                            // with its original avatar fields, so one bad avatar does not drop the
                            // row.
                            ex.printStackTrace();
                            CountUtil.reportError(InviteFriendListActivity.this, ex);
                        }
                        friends.add(bean);
                    }
                }
            }
            return friends;
        }
    }
}
