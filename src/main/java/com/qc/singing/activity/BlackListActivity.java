/*
 * Shows the blocked chat users in a pull-to-refresh list and lets each one be unblocked. init
 * registers a GotyeAPI listener and then requests the blocked list. The callback passes the users
 * to an AsyncTask, which builds a row bean for each user from the local user database or from the
 * chat profile off the main thread, then sets the list on the main thread. For ids missing from
 * the database it calls UserUtil.checkUsers, whose callback starts a fresh load. The listener is
 * removed in onDestroy.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.imagepipeline.request.ImageRequest;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.BlackListBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.db.UserDBHelper;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */

public class BlackListActivity extends SwRefreshListActivity<BlackListBean>{
    private static final String TAG = BlackListActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    /**
     * Avatar edge length in pixels, computed in initView from 60dp and passed as both width and
     * height when photo data is built for users found in the database.
     */
    int avatarSize;
    public static void start(Context context){
        context.startActivity(new Intent(context,BlackListActivity.class));
    }



    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    @Override
    protected void initView() {
        super.initView();
        avatarSize = UiUtil.dip2px(this,60.0f);
    }

    @Override
    protected AdapterItem<BlackListBean> createItem(Object o) {
        return new BlackListItem();
    }

    @Override
    public void loadList(boolean isNext) {
        super.loadList(isNext);
        if(!isNext) {
            // The loading overlay shown here is hidden in onLoaded once the callback result has
            // been processed.
            UiShowUtil.getInstance().show(this,true);
            GotyeAPI.getInstance().reqBlockedList();
        }else{
            refreshView.setRefreshing(false);
            UiShowUtil.getInstance().hide();
        }
    }

    @Override
    protected void init() {
        // The listener is registered before loadList sends the request, so the blocked-list
        // callback has a receiver when it arrives.
        GotyeAPI.getInstance().addListener(listener);
        titleTxt.setText("黑名单");
        loadList(false);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is torn down, so later blocked-list
        // callbacks do not reach this screen.
        GotyeAPI.getInstance().removeListener(listener);
        super.onDestroy();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @OnClick({R.id.title_left})
    public void onClick(View view){
        finish();
    }

    @Override
    public void reload(int i) {
        loadList(false);
    }

    private GotyeDelegate listener = new GotyeDelegate(){
        @Override
        public void onGetBlockedList(int code, List<GotyeUser> blacklist) {
            super.onGetBlockedList(code, blacklist);
            // The list is wrapped in a one-element array because execute takes varargs; parseUsers
            // reads only params[0].
            new AnsyTry().execute(new List[]{blacklist});
        }
    };

    //异步解析黑名单和查找数据库
    class AnsyTry extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] params) {
            return parseUsers((List<GotyeUser>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLoaded((List<BlackListBean>) o);
        }

        /**
         * Runs on the main thread. An empty result leaves the current items in place and only ends
         * the loading state.
         */
        protected void onLoaded(List<BlackListBean> beans){
            super.onPostExecute(beans);
            refreshView.setRefreshing(false);
            if(beans != null && beans.size() > 0) {
                setItems(beans);
                // Ids of rows built from chat profiles are collected so their users can be
                // checked, after which the list is loaded again to pick up database names and
                // avatars.
                List<String> checkNullUsers = new ArrayList<>();
                // This walks items, which setItems has just replaced, not the beans argument.
                for(BlackListBean bean:items){
                    if(!bean.isHaveDB)
                        checkNullUsers.add(bean.userId);
                }
                UserUtil.checkUsers(BlackListActivity.this, checkNullUsers, new UserUtil.onCheckUsersAction() {
                    @Override
                    public void onUsersChecked(List<UserBean> beans) {
                        loadList(false);
                    }
                });
            }
            isLoading = false;
            UiShowUtil.getInstance().hide();
            // Passes 1 to show the error view when no rows are shown, and 0 otherwise.
            showErrorView(items.size() <= 0 ? 1 : 0);
        }

        /**
         * Each user's chat name is used as the key into the local user table. For example, a user
         * whose name is stored locally gets that user's nickname, id and a resized avatar;
         * otherwise the chat profile values are used.
         */
        protected List<BlackListBean> parseUsers(List<GotyeUser>... gotyeUsers) {
            List<BlackListBean> beans = new ArrayList<>();
            // A null array, a null first list or an empty list all yield an empty result.
            if(gotyeUsers != null && gotyeUsers.length > 0 && gotyeUsers[0] != null && gotyeUsers[0].size() > 0){
                for(GotyeUser user:gotyeUsers[0]){
                    BlackListBean bean = new BlackListBean();
                    UserBean userBean = UserDBHelper.loadUser(user.getName());
                    if(userBean != null){
                        bean.isHaveDB = true;
                        bean.nickname = userBean.nickname;
                        bean.userId = userBean.id;
                        try {
                            PhotosBean photos = ImageAnalyticalUtils.buildPhotosBean(userBean.headPortrait, avatarSize, avatarSize, true);
                            bean.avatar = photos.photo;
                            bean.avatarKey = photos.cacheKey;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        bean.isHaveDB = false;
                        bean.nickname = ChatUtil.getTargetName(user);
                        bean.avatar = ChatUtil.getTargetIcon(user);
                        // The avatar value also serves as its own cache key for the image loader.
                        bean.avatarKey = bean.avatar;
                        bean.userId = user.getName();
                    }
                    beans.add(bean);
                }
            }
            return beans;
        }
    }


    //黑名单列表
    class BlackListItem extends SimpleItem<BlackListBean>{
        @Bind(R.id.user_icon_img)
        QCImageView mUserIconImg;
        @Bind(R.id.user_name_txt)
        TextView mUserNameTxt;
        @Bind(R.id.delete)
        FilletBtView mDelete;

        @Override
        public int getLayoutId() {
            return R.layout.activity_blacklist_item;
        }

        @Override
        public void bindData(final BlackListBean data, final int position) {
            // The image is requested in the small size with the precomputed cache key.
            ImageShow.loadImageWithType(mUserIconImg,data.avatar,data.avatarKey, ImageRequest.ImageType.SMALL);
            mUserNameTxt.setText(data.nickname);
            // A new listener is set on each bind, so it always captures the bean currently shown
            // in this row.
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Alert.Builder builder = new Alert.Builder(BlackListActivity.this);
                    builder.setMessage("确认要将"+data.nickname+"移出黑名单?").setLeftButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The unblock request is sent without waiting for its result, and the
                            // row is removed locally at once.
                            GotyeAPI.getInstance().reqRemoveBlocked(new GotyeUser(data.userId));
                            if(items != null && items.size() > 0) {
                                // The current index is looked up instead of using the bound
                                // position, because earlier removals can shift rows after binding.
                                int index = items.indexOf(data);
                                if(index >= 0) {
                                    // The adapter is notified with the index found, and then the
                                    // bean is removed from items.
                                    adapter.notifyRemoved(index);
                                    items.remove(data);
                                }
                            }
                        }
                    }).setRightButton("取消", null).show();
                }
            });
        }
    }
}
