/*
 * Shows a ranked, paged list of users who tipped on the object named by the objId extra, and lets
 * the viewer add a tip or follow and unfollow listed users. start packs the launch extras,
 * initData reads them back, and initView asks for the first page. loadData requests pages of 30
 * rows, parses them from resp.bounties, and resizes avatar URLs on a background AsyncTask before
 * handing rows to onDataLoaded and choosing an end state. A successful extra tip sets paid, and
 * onDestroy then posts objId on PlayerControl.EVENT_TAG. Following or unfollowing reloads the list
 * from page one.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.AlertLikeMoney;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import com.qc.singing.player.PlayerControl;

/**
 * Rows are held in the base class's dataList, and all per-screen settings below are filled from
 * the launch intent in initData.
 */
public class BountyListActivity extends SwRefreshListActivity<AwardUserBean> {
    private static final String TAG = BountyListActivity.class.getSimpleName();
    @Bind(R.id.title_left) ImageButton titleLeft;
    @Bind(R.id.title_txt) TextView titleTxt;
    /**
     * Used as the fallback in initData when the launch intent carries no sort extra.
     */
    public static final int DEFAULT_SORT=2;//默认打赏排名

    /**
     * Pixel edge length passed to the avatar rebuild in AnsyTry, so avatar URLs match the 45 dp
     * row image.
     */
    private int avatarSize;
    private String headCache;
    private int sort;
    private String headUrl;
    private String objId;
    /**
     * Logged-in user captured once in initData; it may be null, and rows use it to hide the follow
     * button on the viewer's own row and to block opening the viewer's own profile.
     */
    private UserBean user;

    /**
     * The extra keys here must match the ones read back in initData, or the list opens with null
     * ids and the default sort.
     */
    public static void start(Activity activity,String objId,int sort,String headUrl,String headCache) {
        Intent intent = new Intent(activity, BountyListActivity.class);
        intent.putExtra("headCache", headCache);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("sort", sort);
        intent.putExtra("objId", objId);
        activity.startActivity(intent);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bounty_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Converts 45 dp to pixels; for example density 3.0 gives 135, and the cast drops any
        // fraction.
        avatarSize = (int) (45 * density);
        headCache=getIntent().getStringExtra("headCache");
        sort=getIntent().getIntExtra("sort",DEFAULT_SORT);
        headUrl=getIntent().getStringExtra("headUrl");
        objId=getIntent().getStringExtra("objId");
        user = MainApplication.getInstance().getUserBean();
    }

    @Override
    protected void initView() {
        titleTxt.setText("打赏排行榜");
        // Loads from page one using the objId and sort read in initData.
        loadData(false);
    }

    @OnClick({R.id.bounty_bufu,R.id.title_left})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.title_left://关闭
                finish();
                break;
            case R.id.bounty_bufu://补赏
                // The suggested amount is the first row's money plus one, so a top row of 20
                // yields 21; with no rows it stays 0.
                double defaultMoney=0;
                if(dataList!=null&&dataList.size()>0){
                    defaultMoney=dataList.get(0).money+1;
                }
                new AlertLikeMoney.Builder(this)
                        .setUserInfo(objId,headUrl,headCache,defaultMoney)
                        .setOnPayTypeSelectListener(new AlertLikeMoney.OnPayTypeSelectListener() {
                            @Override
                            public void onPayResult(boolean isSuccess,AwardUserBean payUser) {
                                if(isSuccess){
                                    loadData(false);
                                    // Read in onDestroy, so the player side hears about the new
                                    // tip only once the screen closes.
                                    paid=true;
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * Never reset once set, so one successful tip is enough to trigger the post in onDestroy.
     */
    boolean paid=false;
    @Override
    protected void onDestroy() {
        if(paid){
            // The message carries objId so receivers on PlayerControl.EVENT_TAG know which
            // object's tips changed.
            Message message=new Message();
            message.what=4353;
            message.obj=objId;
            EventBus.getDefault().post(message,PlayerControl.EVENT_TAG);
        }
        super.onDestroy();
    }

    @Override
    public void loadData(boolean more) {
        super.loadData(more);
        if (more){
            // Next page is the count of pages already held plus one, with a partial page counted
            // as full: 60 rows gives 2+0+1 = 3, and 45 rows gives 1+1+1 = 3.
            page = (dataList.size()/30)+(dataList.size()%30!=0?1:0)+1;
        }else {
            // The loading dialog is shown only for full reloads, not when paging further.
            UiShowUtil.getInstance().showLoading(this,false);
            page = 1;
        }
        // The page size 30 here must stay equal to the 30 used in the page arithmetic above.
        HttpConnomRealization.getBountyList(objId, sort, page, 30, this, new QcHttpCallback<List<AwardUserBean>>() {
            @Override
            public List<AwardUserBean> parseBounties(NetworkResponse response, String data, Class<List<AwardUserBean>> dataType) {
                JSONObject json = JSON.parseObject(data);
                List<AwardUserBean> bounties = null;
                // If any level of resp.bounties is missing, null is returned and handleList treats
                // it like an empty page.
                if (json != null && json.getJSONObject("resp") != null && json.getJSONObject("resp").getJSONArray("bounties") != null) {
                    bounties = JsonObjectModule.parseList(json.getJSONObject("resp").getJSONArray("bounties"), AwardUserBean.class);
                }
                return bounties;
            }

            @Override
            public void onSuccess(List<AwardUserBean> list) {
                handleList(list);
            }

            public void handleList(List<AwardUserBean> list) {
                // Non-empty pages go through the avatar rebuild off the main thread; empty or null
                // pages finish at once.
                if (list != null && list.size() > 0) {
                    new AnsyTry().execute(list);
                } else {
                    onDataLoaded(null);
                    // End state 0 when rows are already listed, otherwise 1 for an empty result;
                    // onError and onFail use 2 and 3 for the same empty case.
                    setEndType(dataList.size()>0?0:1);
                }
            }

            @Override
            public void onError(VolleyError result) {
                super.onError(result);
                onDataLoaded(null);
                // A network error with rows on screen keeps them and uses end state 0; with none
                // it uses 2.
                setEndType(dataList.size()>0?0:2);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // The server's failure message is shown before the list is closed out with end
                // state 0 or 3.
                UiShowUtil.getInstance().showToast(BountyListActivity.this,msg);
                onDataLoaded(null);
                setEndType(dataList.size()>0?0:3);
            }
        });
    }

    /**
     * Rewrites each row's avatar URL and cache key off the main thread, then delivers the rows
     * through onPostExecute on the main thread.
     */
    class AnsyTry extends AsyncTask<List<AwardUserBean>, String, List<AwardUserBean>> {

        protected List<AwardUserBean> resizeAvatars(List<AwardUserBean>... params) {
            List<AwardUserBean> result = new ArrayList<>();
            // Only the first argument list is read; a null or empty input yields an empty list,
            // which showResult still passes to onDataLoaded.
            if (params != null && params.length > 0 && params[0]!=null && params[0].size() > 0) {
                for (AwardUserBean item : params[0]) {
                    try {
                        // If the rebuild returns null or throws, the row is still added with its
                        // original avatar and key, so one bad URL never drops a row.
                        PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(item.avatar, avatarSize, avatarSize, false);
                        if (photosBean != null) {
                            item.avatar = photosBean.photo;
                            item.avatarKey = photosBean.cacheKey;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.add(item);
                }


            }
            return result;
        }

        @Override
        protected List<AwardUserBean> doInBackground(List<AwardUserBean>... params) {
            return resizeAvatars(params);
        }

        @Override
        protected void onPostExecute(List<AwardUserBean> result) {
            showResult(result);
        }

        protected void showResult(List<AwardUserBean> list) {
            super.onPostExecute(list);
            onDataLoaded(list);
            // Read after onDataLoaded, so an empty screen gets end state 1 and any listed rows
            // give 0.
            setEndType(dataList.size()<=0?1:0);
        }
    }

    @Override
    protected AdapterItem<AwardUserBean> createItem(Object type) {
        // Every row uses the same item type, so the type argument is ignored.
        return new AwardUserItem();
    }

    class AwardUserItem extends SimpleItem<AwardUserBean>{
        @Bind(R.id.item_bounty_head) QCImageView head;
        @Bind(R.id.item_bounty_number) TextView number;
        @Bind(R.id.item_bounty_number_icon) ImageView number_icon;
        @Bind(R.id.item_bounty_name) TextView name;
        @Bind(R.id.item_bounty_desc) TextView desc;
        @Bind(R.id.item_bounty_follow) ImageView follow;
        @Override
        public int getLayoutId() {
            return R.layout.item_bounty_list;
        }

        @Override
        public void bindItem(final AwardUserBean item, int num) {
            if(item!=null){
                // num is the zero-based position; the first three rows each get their own colour
                // and all later rows keep the grey default.
                int numColor=getResources().getColor(R.color.common_tx_999999);
                switch (num){
                    case 0:
                        numColor=getResources().getColor(R.color.main_color);
                        break;
                    case 1:
                        numColor=getResources().getColor(R.color.common_bg_be);
                        break;
                    case 2:
                        numColor=getResources().getColor(R.color.common_bg_yw);
                        break;
                }
                number.setTextColor(numColor);
                // Ranks below 10 get a leading zero: position 4 shows "05" and position 9 shows
                // "10".
                if((num+1)<10)number.setText(String.format("0%s",num+1));
                else number.setText(String.format("%s",num+1));
                // The tags carry row data to onClick: the follow button holds the whole bean and
                // the head holds only the user id.
                follow.setTag(item);
                head.setTag(item.userId);
                name.setText(item.nickname);
                number_icon.setVisibility(num==0?View.VISIBLE:View.GONE);
                // The amount is wrapped in a red font tag inside the fixed text, rendered through
                // Html.fromHtml.
                desc.setText(Html.fromHtml("打赏了"+"<font color='#ff5653'>"+item.money+"</font>"+"元"));
                ImageShow.loadImageWithType(head, item.avatar, item.avatarKey, ImageRequest.ImageType.SMALL);
                follow.setImageResource(item.isFollow?R.drawable.icon_item_followed:R.drawable.icon_item_following);
                // The follow button is hidden only when a logged-in user with a non-empty id is
                // the row's own user.
                follow.setVisibility(user==null||!StringUtils.isNotEmpty(user.id)||!user.id.equals(item.userId)?View.VISIBLE:View.GONE);
            }
        }
        @OnClick({R.id.item_bounty_head,R.id.item_bounty_follow})
        void onClick(View view){
            switch (view.getId()){
                case R.id.item_bounty_head:
                    // A profile opens only for a non-empty tag, a logged-in viewer, and a user
                    // other than the viewer.
                    if(StringUtils.isNotEmpty(view.getTag())&&user!=null&&!view.getTag().toString().equals(user.id)){
                        OtherUserActivity.start(BountyListActivity.this,view.getTag().toString(),false);
                    }
                    break;
                case R.id.item_bounty_follow:
                    // The tag guards stop clicks on rows whose bean or user id is missing before
                    // any dialog or request starts.
                    if(view.getTag()==null||!(view.getTag() instanceof AwardUserBean))return;
                    AwardUserBean awardUserBean=(AwardUserBean) view.getTag();
                    if(awardUserBean==null||!StringUtils.isNotEmpty(awardUserBean.userId))return;
                    // The loading dialog opened here is closed by the success handlers below.
                    UiShowUtil.getInstance().showLoading(BountyListActivity.this,true);
                    if(awardUserBean.isFollow){
                        HttpConnomRealization.unfollowUser(awardUserBean.userId, BountyListActivity.this, new QcHttpCallback<Boolean>() {
                            @Override
                            public Boolean parseBounties(NetworkResponse response, String data,Class<Boolean> dataType) {
                                // The body is ignored and true is returned, so onSuccess always
                                // receives true.
                                return true;
                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                onUnfollowSuccess(data);
                            }
                            public void onUnfollowSuccess(Boolean data) {
                                //取消关注成功
                                UiShowUtil.getInstance().dismissLoading();
                                UiShowUtil.getInstance().showToast(BountyListActivity.this,"取消关注成功");
                                // A full reload refetches the rows so the follow icons show the
                                // server's current state.
                                loadData(false);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                super.onFail(code, msg);
                                UiShowUtil.getInstance().showToast(BountyListActivity.this,msg);
                            }
                        });
                    }else{
                        HttpConnomRealization.followUser(awardUserBean.userId, BountyListActivity.this, new QcHttpCallback<Boolean>() {
                            @Override
                            public Boolean parseBounties(NetworkResponse response, String data, Class<Boolean> dataType) {
                                // As with unfollow, the body is not parsed and success always
                                // carries true.
                                return true;
                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                onFollowSuccess(data);
                            }

                            public void onFollowSuccess(Boolean data) {
                                UiShowUtil.getInstance().dismissLoading();
                                // The success toast appears only for true; a false value still
                                // closes the dialog and reloads.
                                if(data){
                                    UiShowUtil.getInstance().showToast(BountyListActivity.this,"关注成功");
                                }
                                loadData(false);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                super.onFail(code, msg);
                                UiShowUtil.getInstance().showToast(BountyListActivity.this,msg);
                                // This failure code is routed to onFollowSuccess(false), which
                                // closes the dialog and reloads without the success toast.
                                if(code==40019)onFollowSuccess(false);
                            }
                        });
                    }
                    break;
            }
        }

    }

    @Override
    public void reload(int code) {
        // Every reload code restarts from page one with the loading dialog.
        loadData(false);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
