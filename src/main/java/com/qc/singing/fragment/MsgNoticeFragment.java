/*
 * Shows the signed-in user's notice feed (new followers, sing invitations, new posts, tips and
 * comments) as a refreshable list of Trend rows. loadData picks a page and requests 30 trends, and
 * parseTrends turns the JSON body into Trend objects. onTrendsLoaded sends non-empty pages to
 * AnsyTry, which prepares avatars and post images on a worker thread before onDataLoaded and
 * setEmptyState run on the main thread. MsgNoticeItem draws each Trend by its type and handles
 * taps on the avatar, the follow icon and the whole row. The inherited fields dataList, page,
 * isLoading and adapter are read and written by both the loading code and the row click handlers.
 */
package com.qc.singing.fragment;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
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
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.DynamicDetailActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Trend;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.SingOrderUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.NineImages;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.DividerItemDecoration;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class MsgNoticeFragment extends SwRefreshListFragment<Trend> {
    private static final String tag = MsgNoticeFragment.class.getSimpleName();

    /**
     * Created on the first tap of an invitation row and reused for every later one.
     */
    private SingOrderUtil singOrderUtil;
    /**
     * Pixel edge used when resizing avatars, taken from 45dp in setUp; it stays 0 if setUp ran
     * with no signed-in user.
     */
    private int imageSize;
    /**
     * The same ratio goes to initImages in the background step and to NineImages.setPhotos in
     * bindData, so prepared images and drawn images agree.
     */
    private final double ratio = 0.6;
    /**
     * Cap on post images, shared by initImages and setPhotos in the same way as ratio.
     */
    private final int maxImageCount = 6;

    @Override
    public void setUp() {
        // With no signed-in user nothing is set up: no divider, no request, and imageSize stays 0.
        if (MainApplication.getInstance().getUserBean() != null) {
            imageSize = UiUtil.dip2px(getActivity(), 45.0F);
            listView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            // Only an empty list triggers the first load, so coming back to a filled list keeps
            // its rows.
            if (dataList == null || dataList.size() <= 0) {
                loadData(false);
            }
        }
    }

    @Override
    public String getPageTag() {
        return tag;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.getDefaultLayoutManager(getActivity());
    }

    @Override
    public void loadData(final boolean isUp) {
        // Calls made while isLoading is true are dropped, so two requests for the list never run
        // at once.
        if (!isLoading) {
            super.loadData(isUp);
            if (isUp) {
                // The next page is the loaded count divided by 30, rounded up, plus one; for
                // example 60 rows give 2, with no remainder, then page 3.
                page = dataList.size() / 30;
                if (dataList.size() % 30 != 0) {
                    page++;
                }
                page++;
            } else {
                // A refresh restarts at page 1 and zeroes the unread count both in ChatUtil and on
                // MainActivity's badge before the request goes out.
                page = 1;
                ChatUtil.setUnreadCount(getActivity(), 0, true);
                UiShowUtil.getInstance().showLoading(getActivity(), true);
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).showChatUnread(0);
                }
            }
            // The page size 30 must match the divisor used above, or the page arithmetic skips or
            // repeats rows.
            HttpConnomRealization.getUserTrends(page, 30, this,
                    new QcHttpCallback<List<Trend>>() {
                        @Override
                        public List<Trend> parseResponse(NetworkResponse networkResponse, String s, Class<List<Trend>> listClass) {
                            return parseTrends(networkResponse,s,listClass);
                        }

                        @Override
                        public void onSuccess(List<Trend> trends) {
                            onTrendsLoaded(trends);
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            super.onError(volleyError);
                            // onDataLoaded(null) closes the load with nothing new, and empty state
                            // 2 is set only when no rows are shown, so existing rows stay visible
                            // after an error.
                            MsgNoticeFragment.this.onDataLoaded(null);
                            MsgNoticeFragment.this.setEmptyState(MsgNoticeFragment.this.dataList.size() <= 0 ? 2 : 0);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            super.onFailure(i, s);
                            MsgNoticeFragment.this.onDataLoaded(null);
                            UiShowUtil.getInstance().showToast(getActivity(),s);
                            // Failure shows the server's message and uses empty state 3, again
                            // only when the list is empty.
                            MsgNoticeFragment.this.setEmptyState(MsgNoticeFragment.this.dataList.size() <= 0 ? 3 : 0);
                        }
                    });
        }
    }

    @Override
    public void loadMore(int i) {
        loadData(false);
    }

    /**
     * Parses the raw body s with fastjson and reads the array at resp.trends; an absent or empty
     * array yields an empty list, not null.
     */
    public List<Trend> parseTrends(NetworkResponse networkResponse, String s, Class<List<Trend>> listClass) {
        List<Trend> trends=new ArrayList<>();
        JSONObject jsonObject= JSON.parseObject(s);
        JSONArray jsonTrends=jsonObject.getJSONObject("resp").getJSONArray("trends");
        if(jsonTrends!=null&&jsonTrends.size()>0) {
            trends = JsonObjectModule.parseList(jsonTrends, Trend.class);
        }
        return trends;
    }

    /**
     * Non-empty pages go to AnsyTry; a null or empty page is passed straight to onDataLoaded, and
     * empty state 1 is set only if no rows remain.
     */
    public void onTrendsLoaded(List<Trend> trends) {
        if (trends != null && trends.size() > 0) {
            new AnsyTry().execute(new List[]{trends});
        } else {
            onDataLoaded(trends);
            setEmptyState(dataList.size() > 0 ? 0 : 1);
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs on a worker thread and onPostExecute runs on the main
     * thread, where touching dataList and the views is allowed.
     */
    class AnsyTry extends AsyncTask {

        @Override
        protected void onPostExecute(Object o) {
            // The cast holds because doInBackground always returns the list built by
            // processTrends.
            deliverResult((List<Trend>)o);
        }

        protected void deliverResult(List<Trend> list) {
            super.onPostExecute(list);
            onDataLoaded(list);
            // setEmptyState runs after onDataLoaded so that it sees dataList with the new page
            // already merged.
            setEmptyState(MsgNoticeFragment.this.dataList.size() <= 0 ? 1 : 0);
        }


        @Override
        protected Object doInBackground(Object[] o) {
            // The varargs array from execute is passed on as is; processTrends only uses its first
            // element.
            return processTrends((List<Trend>[])o);
        }


        /**
         * Changes each Trend in place and copies it into a new list in the same order; null input
         * or an empty list gives an empty list.
         */
        protected List<Trend> processTrends(List<Trend>... params) {
            List<Trend> newList = new ArrayList<>();
            if(params!=null&&params.length>0){
                List<Trend> trendList=params[0];
                if(trendList!=null&&trendList.size()>0) {
                    for (Trend trend : trendList) {
                        // If building the avatar fails, the trend keeps its original headPortrait
                        // and no cache key, and it is still added to the list.
                        try {
                            PhotosBean headPhotosBean = ImageAnalyticalUtils.buildPhotosBean(trend.headPortrait, imageSize, imageSize, false);
                            if (headPhotosBean != null) {
                                trend.headCacheKey = headPhotosBean.cacheKey;
                                trend.headPortrait = headPhotosBean.photo;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //构建动态图片背景
                        if (trend.type == 3 && trend.publication != null) {
                            // Only post trends (type 3) with a publication get their image layout
                            // prepared, using the same ratio and cap as bindData.
                            trend.publication.initImages(ratio, ratio, maxImageCount);
                        }
                        newList.add(trend);
                    }
                }
            }
            return newList;
        }
    }

    //消息通知item
    class MsgNoticeItem extends SimpleItem<Trend> {
        /**
         * The avatar's tag is set to the trend's userId in bindData, and the avatar click reads it
         * back.
         */
        @Bind(R.id.item_msg_notice_head)
        QCImageView mItemMsgNoticeHead;
        @Bind(R.id.item_msg_notice_fans)
        ImageView mItemMsgNoticeFans;
        @Bind(R.id.item_msg_notice_name)
        TextView mItemMsgNoticeName;
        @Bind(R.id.item_msg_notice_content_text)
        TextView mItemMsgNoticeContentText;
        @Bind(R.id.item_msg_notice_content_images)
        NineImages mItemMsgNoticeContentImages;
        @Bind(R.id.item_msg_notice_date)
        TextView mItemMsgNoticeDate;
        @Bind(R.id.item_msg_notice_detail)
        TextView mItemMsgNoticeDetail;
        /**
         * Position from the last bind; the root handler reads it, so it can be stale
         * if the list changed since.
         */
        int position;

        @Override
        public int getLayoutId() {
            return R.layout.item_msg_notice;
        }

        @Override
        public void bindData(Trend trend, int position) {
            // Saved for the root click handler, which looks the trend up in dataList by this
            // index.
            this.position = position;
            mItemMsgNoticeHead.setTag(trend.userId);
            // Rows are recycled, so every optional view is hidden first and each type branch shows
            // only what it needs; a reused row then never keeps the previous trend's extras.
            mItemMsgNoticeDetail.setVisibility(View.GONE);
            mItemMsgNoticeFans.setVisibility(View.GONE);
            mItemMsgNoticeContentText.setVisibility(View.GONE);
            mItemMsgNoticeContentImages.setVisibility(View.GONE);
            // The name line is HTML: the nickname in dark grey, then a grey span that each branch
            // finishes with its own phrase and closing tag before Html.fromHtml.
            String name = "<font color='#2b2b2b'>" + trend.nickname + "</font>  " +
                    "<font color='#999999'>";
            //1-关注,2-邀请演唱,3-发布动态,4-打赏,5-评论
            mItemMsgNoticeDate.setText(DateUtils.getInstance().formatTimeAgo(trend.createDate / 1000));
            ImageShow.loadImageWithType(mItemMsgNoticeHead, trend.headPortrait, trend.headCacheKey, ImageRequest.ImageType.SMALL);
            if (trend.type == 1) {
                name += "开始关注你</font>";
                // The follow icon carries the whole Trend as its tag, so its click handler can
                // update isFollow and find the row again.
                mItemMsgNoticeFans.setTag(trend);
                mItemMsgNoticeFans.setVisibility(View.VISIBLE);
                // isFollow 0 shows the icon_item_following image and any other value shows
                // icon_item_followed.
                mItemMsgNoticeFans.setImageResource((trend.isFollow == 0 ? R.drawable.icon_item_following :
                        R.drawable.icon_item_followed));
            } else if (trend.type == 2) {
                // The song title is shown only when accompany exists and has a non-empty name;
                // otherwise the text view stays hidden and empty.
                boolean flag = trend.accompany != null && StringUtils.isNotEmpty(trend.accompany.name);
                name += "邀请你为ta演唱</font>";
                mItemMsgNoticeDetail.setText("查看详情");
                mItemMsgNoticeDetail.setVisibility(View.VISIBLE);
                mItemMsgNoticeContentText.setVisibility(flag ? View.VISIBLE : View.GONE);
                mItemMsgNoticeContentText.setTextColor(getResources().getColor(R.color.common_bg_yw));
                mItemMsgNoticeContentText.setText(flag ? String.format("《%s》", trend.accompany.name) : "");
            } else if (trend.type == 3) {
                name += "发布了新的动态</font>";
                mItemMsgNoticeDetail.setText("查看详情");
                mItemMsgNoticeDetail.setVisibility(View.VISIBLE);
                mItemMsgNoticeContentImages.setPhotos(trend.publication != null ? trend.publication.imageList : null, false, ratio, maxImageCount);
            } else if (trend.type == 4) {
                name += "打赏了你</font>";
                mItemMsgNoticeContentText.setVisibility(View.VISIBLE);
                mItemMsgNoticeContentText.setTextColor(getResources().getColor(R.color.main_color));
                // A tip with no bounty object shows the amount "0".
                mItemMsgNoticeContentText.setText(String.format("打赏金额：%s元", trend.bounty != null ? trend.bounty.money : "0"));
            } else if (trend.type == 5) {
                name += "评论了你</font>";
                mItemMsgNoticeDetail.setText("回复评论");
                mItemMsgNoticeDetail.setVisibility(View.VISIBLE);
                mItemMsgNoticeContentText.setVisibility(View.VISIBLE);
                mItemMsgNoticeContentText.setText(trend.comment != null ? trend.comment.content : "");
                mItemMsgNoticeContentText.setTextColor(getResources().getColor(R.color.common_tx_999999));
            } else {
                name += "有一条新版本动态</font>";
                mItemMsgNoticeContentText.setVisibility(View.VISIBLE);
                mItemMsgNoticeContentText.setText("升级到最新版本才能查看..");
                mItemMsgNoticeContentText.setTextColor(getResources().getColor(R.color.main_color));
            }
            mItemMsgNoticeName.setText(Html.fromHtml(name));
        }

        @OnClick({R.id.item_msg_notice_fans, R.id.item_msg_notice_head, R.id.msg_notice_root})
        void onClick(View view) {
            UserBean userBean;
            switch (view.getId()) {
                case R.id.item_msg_notice_fans://关注
                    if(view.getTag()!=null&&view.getTag() instanceof Trend ) {
                        final Trend trend = (Trend) view.getTag();
                        userBean = MainApplication.getInstance().getUserBean();
                        // No request is sent for a missing user id or for a notice from the
                        // signed-in user themself.
                        if (userBean != null && StringUtils.isNotEmpty(userBean.id)
                                && StringUtils.isNotEmpty(trend.userId) && !trend.userId.equals(userBean.id)) {
                            UiShowUtil.getInstance().showLoading(getActivity(), true);
                            //0-未关注,2-已关注
                            if (trend.isFollow == 0) {
                                HttpConnomRealization.followUser(trend.userId, MsgNoticeFragment.this,
                                        new QcHttpCallback<Boolean>() {
                                            @Override
                                            public Boolean parseResponse(NetworkResponse networkResponse, String s, Class<Boolean> aClass) {
                                                // The response body is ignored, so any success
                                                // counts as true.
                                                return true;
                                            }

                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                UiShowUtil.getInstance().dismissLoading();
                                                if (aBoolean) {
                                                    UiShowUtil.getInstance().showToast(getActivity(), "关注成功");
                                                }
                                                // The trend is marked followed with 2 and its row is
                                                // redrawn through dataList.indexOf, which finds the
                                                // row even if positions have shifted since the tap.
                                                trend.isFollow = 2;
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(dataList.indexOf(trend));
                                                }
                                            }

                                            @Override
                                            public void onFailure(int i, String s) {
                                                super.onFailure(i, s);
                                                UiShowUtil.getInstance().showToast(getActivity(), s);
                                                // Error code 40019 is handled as onSuccess(false):
                                                // the loading view is dismissed and the trend is
                                                // marked followed, without the success toast.
                                                if (i == 40019) {
                                                    onSuccess(false);
                                                }
                                            }
                                        });
                            } else {
                                HttpConnomRealization.unfollowUser(trend.userId, MsgNoticeFragment.this,
                                        new QcHttpCallback<Boolean>() {
                                            @Override
                                            public Boolean parseResponse(NetworkResponse networkResponse, String s, Class<Boolean> aClass) {
                                                return true;
                                            }
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                UiShowUtil.getInstance().dismissLoading();
                                                UiShowUtil.getInstance().showToast(getActivity(), "取消关注成功");
                                                // Unfollowing resets isFollow to 0, so the next tap
                                                // on the same row sends a follow request again.
                                                trend.isFollow = 0;
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(dataList.indexOf(trend));
                                                }
                                            }
                                            @Override
                                            public void onFailure(int i, String s) {
                                                super.onFailure(i, s);
                                                UiShowUtil.getInstance().showToast(getActivity(), s);
                                            }
                                        });
                            }
                        }
                    }
                    break;
                case R.id.item_msg_notice_head://用户头像
                    userBean = MainApplication.getInstance().getUserBean();
                    // The avatar opens the user page only for someone other than the signed-in
                    // user, using the userId tag set in bindData.
                    if (userBean != null && StringUtils.isNotEmpty(userBean.id)
                            && StringUtils.isNotEmpty(view.getTag()) && !view.getTag().toString().equals(userBean.id)) {
                        OtherUserActivity.start(getActivity(), view.getTag().toString(), false);
                    }
                    break;
                case R.id.msg_notice_root://点击item布局
                    // The index must be in range and point to a trend that exists and is not
                    // marked deleted; otherwise the row shows a deleted-or-blocked toast.
                    if (dataList != null && position >= 0 && position < dataList.size() && dataList.get(position) != null && !dataList.get(position).isDelete) {
                        Trend trend = dataList.get(position);
                        //1-关注,2-邀请演唱,3-发布动态,4-打赏,5-评论
                        switch (trend.type) {
                            // Invitation rows hand the trend and refreshView to SingOrderUtil;
                            // follow rows (type 1) and unknown types fall through and do nothing.
                            case 2:
                                if (singOrderUtil == null) {
                                    singOrderUtil = new SingOrderUtil();
                                }
                                singOrderUtil.initFromTrend(getActivity(), refreshView, trend);
                                //邀请演唱类型
                                break;
                            case 3:
                            case 4:
                            case 5:
                                // Each type needs its own id. For example, type 4 with a non-empty
                                // bounty.objId opens DynamicDetailActivity with that objId and
                                // null, and type 5 passes comment.relationId together with
                                // trend.userId.
                                if ((trend.type == 3 && trend.publication != null && StringUtils.isNotEmpty(trend.publication.id))
                                        || (trend.type == 4 && trend.bounty != null && StringUtils.isNotEmpty(trend.bounty.objId))
                                        || (trend.type == 5 && trend.comment != null && StringUtils.isNotEmpty(trend.comment.relationId))) {
                                    //转到动态详情，发布动态、打赏动态、评论动态类型
                                    DynamicDetailActivity.start(getActivity(),
                                            trend.type == 3 ? trend.publication.id : trend.type == 4 ? trend.bounty.objId : trend.comment.relationId,
                                            trend.type == 5 ? trend.userId : null);
                                } else {
                                    UiShowUtil.getInstance().showToast(getActivity(), "已被删除或屏蔽");
                                }
                                break;
                        }
                    } else {
                        UiShowUtil.getInstance().showToast(getActivity(), "已被删除或屏蔽");
                    }
                    break;
            }
        }
    }

    @Override
    protected AdapterItem<Trend> createItem(Object o) {
        // Every row uses the same item class, whatever the object passed in.
        return new MsgNoticeItem();
    }

}
