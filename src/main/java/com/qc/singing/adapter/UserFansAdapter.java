/*
 * Lists a user's fans with avatar, nickname, gender icon, signature and a follow button, and lets
 * the current user follow or unfollow each fan from the list. The hosting activity must be a
 * UserFansActivity: the constructor casts to it, and follow changes call its loadData(false) to
 * reload the list instead of editing the bean locally. Rows reuse views through a ViewHolder tag.
 * Tapping the avatar or the row opens that fan's OtherUserActivity page, except on the signed-in
 * user's own entry, which also hides the follow button.
 */
package com.qc.singing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.UserFansActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;

import java.util.List;

/**
 * 粉丝列表
 *
 */
public class UserFansAdapter extends BaseAdapter {
    /**
     * Kept as a UserFansActivity. Passing any other Activity to the constructor fails the cast
     * with a ClassCastException.
     */
    UserFansActivity activity;
    private List<UserBean> users;
    /** 屏幕的宽度 */
    private int screenWidth;
    private LayoutInflater inflater;

    public UserFansAdapter(Activity activity, List<UserBean> users) {
        this.activity = (UserFansActivity) activity;
        this.users = users;
        screenWidth = ScreenUtils.getScreenWidth(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bean is final so the click listeners created below capture this row's user.
        final UserBean bean = users.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_user_fans, null);
            holder = new ViewHolder();
            holder.avatar = (QCImageView) convertView.findViewById(R.id.adapter_user_fans_img);
            holder.attrIcon = (ImageView) convertView.findViewById(R.id.adapter_user_fans_attr);
            holder.nameView = (TextView) convertView.findViewById(R.id.adapter_user_fans_name);
            holder.signatureView = (TextView) convertView.findViewById(R.id.adapter_user_fans_signature);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.other_user_tx_sex);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.adapter_user_fans_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mPhotosBean must be non-null for every user in the list.
        ImageShow.loadImage(holder.avatar, bean.mPhotosBean.photo, bean.mPhotosBean.cacheKey);
        holder.nameView.setText(bean.nickname);
        holder.nameView.setMaxWidth(screenWidth/2);
        // When isNotEmpty rejects the introduction, a fixed default signature is shown instead.
        if (StringUtils.isNotEmpty(bean.introduction)) {
            holder.signatureView.setText(bean.introduction);
        } else {
            holder.signatureView.setText("买唱-你的私密点歌服务平台");
        }

        //关注状态：0 为未关注，1 或 2 为已关注
        if (bean.isFollow == 0) {
            holder.attrIcon.setImageResource(R.drawable.icon_item_following);
        } else if (bean.isFollow == 1 || bean.isFollow == 2) {
            holder.attrIcon.setImageResource(R.drawable.icon_item_followed);
        }
        // gender must be non-null. Values other than "male" and "female" clear the icon.
        if (bean.gender.equals("male")) {
            holder.genderIcon.setImageResource(R.drawable.wesing_home_icon_man);
        } else if (bean.gender.equals("female")) {
            holder.genderIcon.setImageResource(R.drawable.wesing_home_icon_women);
        } else {
            holder.genderIcon.setImageDrawable(null);
        }
        // Requires a logged-in user: getUserBean() is dereferenced here and in the click handlers.
        if (bean.id.equals(MainApplication.getInstance().getUserBean().id)) {//如果是自己，则隐藏关注或取消关注的按钮
            // GONE rather than INVISIBLE, so the button takes no space. The else branch makes the
            // button visible again when a recycled row that last showed the user's own entry is
            // reused.
            holder.attrIcon.setVisibility(View.GONE);
        } else {
            holder.attrIcon.setVisibility(View.VISIBLE);
        }

        // isFollow is read at tap time from the bean captured for this row. The bean is not
        // changed here, so the icon only changes after loadData(false) rebuilds the list.
        holder.attrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isFollow == 0) {//关注
                    // Following shows no loading indicator, unlike unfollowing below.
                    HttpConnomRealization.followUser(bean.id, activity, new QcHttpCallback() {
                        @Override
                        public Boolean parseResponse(NetworkResponse response, String s, Class clazz) {
                            // The reply is not parsed; onFollowed ignores its argument and only
                            // reloads the list.
                            return null;
                        }

                        @Override
                        public void onSuccess(Object response) {
                            onFollowed((Boolean) response);
                        }
                        public void onFollowed(Boolean result) {
                            activity.loadData(false);
                        }
                    });
                } else if (bean.isFollow == 1 || bean.isFollow == 2) {//取消关注
                    // The indicator is dismissed in onUnfollowed, before the list reloads.
                    UiShowUtil.getInstance().showLoading(activity, true);
                    HttpConnomRealization.unfollowUser(bean.id, activity, new QcHttpCallback() {
                        @Override
                        public Boolean parseResponse(NetworkResponse response, String s, Class clazz) {
                            return null;
                        }

                        @Override
                        public void onSuccess(Object response) {
                            onUnfollowed((Boolean)response);
                        }
                        public void onUnfollowed(Boolean result) {
                            UiShowUtil.getInstance().dismissLoading();
                            activity.loadData(false);
                        }
                    });
                }
            }
        });
        // The avatar and the row follow the same rule: the user's own entry returns early, and any
        // other id opens OtherUserActivity with false as the third argument.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.id.equals(MainApplication.getInstance().getUserBean().id)) {//自己不跳转
                    return;
                }
                OtherUserActivity.start(activity, bean.id, false);
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.id.equals(MainApplication.getInstance().getUserBean().id)) {//自己不跳转
                    return;
                }
                OtherUserActivity.start(activity, bean.id, false);
            }
        });
        return convertView;
    }

    /**
     * Views are found once per inflated row and reused through the row's tag.
     */
    private class ViewHolder {
        RelativeLayout layout;
        QCImageView avatar;
        ImageView genderIcon;
        TextView nameView;
        ImageView attrIcon;
        TextView signatureView;
    }
}
