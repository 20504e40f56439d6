/*
 * Shows the signed-in user's profile summary and turns taps on it into navigation. On each
 * onResume, initViews (when MainApplication has a user) fills the counters and labels from the
 * usercenter_data preferences and the user's profile, loads the head portrait into two image
 * views, then starts one self-center request unless one is pending. SelfCenterCallback parses the
 * resp object of the response, redraws the same labels and writes the values back to the
 * preferences, so the next initViews starts from them. onActionClick maps each clicked view id to
 * a screen plus a CountUtil event.
 */
package com.qc.singing.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.EditUserInfoActivity;
import com.qc.singing.activity.InviteFriendsActivity;
import com.qc.singing.activity.MyCommentActivity;
import com.qc.singing.activity.MyDynamicActivity;
import com.qc.singing.activity.MyLabelActivity;
import com.qc.singing.activity.SettingsActivity;
import com.qc.singing.activity.UserFansActivity;
import com.qc.singing.activity.UserPhotoActivity;
import com.qc.singing.activity.UserRedActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.bean.UserCenterBean;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.view.QCImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class UserCenterFragment extends QCBaseFragment {

    /**
     * Preferences file shared by initViews and SelfCenterCallback. Their key names and types must
     * agree: followNum and beFollowNum are ints, balance, couponNum, price and divided are
     * strings, hasMusicMenu and hasDivided are booleans; SharedPreferences throws
     * ClassCastException when a key is read as a different type than it was stored with.
     */
    private final static String PREFS_NAME = "usercenter_data";
    /**
     * Created lazily in initViews, where getActivity() is available. SelfCenterCallback writes
     * to it and relies on it being set before the request starts.
     */
    SharedPreferences prefs;
    /**
     * getTitle returns this simple class name.
     */
    private static final String TAG = UserCenterFragment.class.getSimpleName();
    @Bind(R.id.fg_user_center_icon)
    QCImageView fgUserCenterIcon;
    @Bind(R.id.user_nickname_txt)
    TextView userNicknameTxt;
    @Bind(R.id.user_signature_txt)
    TextView userSignatureTxt;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.head_image)
    QCImageView headImage;
    @Bind(R.id.user_attention_number)
    TextView userAttentionNumber;
    @Bind(R.id.user_fans_number)
    TextView userFansNumber;
    @Bind(R.id.user_center_wallet_tx)
    TextView userCenterWalletTx;
    @Bind(R.id.user_center_red_tx)
    TextView userCenterRedTx;
    @Bind(R.id.user_center_prise_price)
    TextView userCenterPrisePrice;
    @Bind(R.id.user_center_invitefriends_price)
    TextView userCenterInvitefriendsPrice;
    @Bind(R.id.user_center_music_list_txt)
    TextView userCenterMusicListTxt;

    /**
     * Photo list for the head icon viewer; initViews puts the head portrait in it on its first
     * call with a user.
     */
    private List<PhotosBean> photos = new ArrayList<PhotosBean>();

    /**
     * True while a self-center request is in flight. Every outcome in SelfCenterCallback clears
     * it.
     */
    boolean requesting = false;

    /**
     * All nineteen ids listed here reach this method through the binder's listeners. Each case
     * starts a screen first and then calls CountUtil.onEvent with its own event key.
     */
    @OnClick({R.id.title_right, R.id.fg_user_center_icon, R.id.user_attention_tx, R.id.user_attention_number, R.id.user_fans_tx, R.id.user_fans_number, R.id.user_center_wallet_layout, R.id.user_center_red_layout, R.id.user_center_invitefriends_layout, R.id.user_center_prise_layout, R.id.user_center_music_list_layout, R.id.my_comment_txt, R.id.my_dynamic_txt, R.id.my_tag_txt, R.id.my_photo_txt, R.id.my_music_txt, R.id.title_right2, R.id.user_nickname_txt, R.id.user_signature_txt})
    public void onActionClick(View view) {
        // user_nickname_txt and user_signature_txt are bound but have no case, so their clicks
        // leave this switch without action.
        switch (view.getId()) {
            case R.id.title_right://编辑
                EditUserInfoActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_edit", "个人中心点击编辑信息");
                break;
            case R.id.fg_user_center_icon://点击头像
                // The raw ArrayList cast holds because photos is created as an ArrayList; index 0
                // opens its first entry, the head portrait.
                ActivityUtil.showPhotos(getActivity(), (ArrayList) photos, 0);
                CountUtil.onEvent(getActivity(), "ft_my_photo", "个人中心点击头像看大图");
                break;
            case R.id.user_attention_tx://点击关注
                // Label and number for follows share this branch with list type 1; the two fans
                // ids below pass type 0. The user's id is read from MainApplication at click time.
                UserFansActivity.start(getActivity(), MainApplication.getInstance().getUserBean().id, "我的关注", 1);
                CountUtil.onEvent(getActivity(), "ft_my_guanzhu", "个人中心点击邀请关注");
                break;
            case R.id.user_attention_number://点击关注
                UserFansActivity.start(getActivity(), MainApplication.getInstance().getUserBean().id, "我的关注", 1);
                CountUtil.onEvent(getActivity(), "ft_my_guanzhu", "个人中心点击邀请关注");
                break;
            case R.id.user_fans_tx://点击粉丝
                UserFansActivity.start(getActivity(), MainApplication.getInstance().getUserBean().id, "我的粉丝", 0);
                CountUtil.onEvent(getActivity(), "ft_my_fensi", "个人中心点击粉丝");
                break;
            case R.id.user_fans_number://点击粉丝
                UserFansActivity.start(getActivity(), MainApplication.getInstance().getUserBean().id, "我的粉丝", 0);
                CountUtil.onEvent(getActivity(), "ft_my_fensi", "个人中心点击粉丝");
                break;
            case R.id.user_center_wallet_layout://点击钱包
                ActivityUtil.openUserWallet(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_qianbao", "个人中心点击钱包");
                break;
            case R.id.user_center_red_layout://点击邀请红包
                UserRedActivity.start(getActivity(), "0", 0);
                CountUtil.onEvent(getActivity(), "ft_my_hongbao", "个人中心点击邀请红包");
                break;
            case R.id.user_center_invitefriends_layout://邀请好友
                InviteFriendsActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_yaoqing", "个人中心点击邀请好友");
                break;
            case R.id.user_center_prise_layout://点击价格
                ActivityUtil.openUserMinPrice(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_jiedanjia", "个人中心点击价格");
                break;
            case R.id.user_center_music_list_layout://点击歌单
                // Passes the current user's id and nickname, read at click time, plus false.
                ActivityUtil.openUserSingList(getActivity(), MainApplication.getInstance().getUserBean().id, MainApplication.getInstance().getUserBean().nickname, false);
                CountUtil.onEvent(getActivity(), "ft_my_gedan", "个人中心点击歌单");
                break;
            case R.id.my_comment_txt://点击评论
                MyCommentActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_comment", "个人中心点击评论");
                break;
            case R.id.my_dynamic_txt://点击动态
                MyDynamicActivity.start(getActivity(), MainApplication.getInstance().getUserBean().id, "我的动态");
                CountUtil.onEvent(getActivity(), "ft_my_dongtai", "个人中心点击邀请动态");
                break;
            case R.id.my_tag_txt://点击标签
                MyLabelActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_biaoqian", "个人中心点击标签");
                break;
            case R.id.my_photo_txt://点击相册
                UserPhotoActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_xiangche", "个人中心点击相册");
                break;
            case R.id.my_music_txt://点击歌曲
                ActivityUtil.openUserSongGroup(getActivity(), 0);
                CountUtil.onEvent(getActivity(), "ft_my_music", "个人中心点击歌曲");
                break;
            case R.id.title_right2://设置
                SettingsActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_my_setting", "个人中心点击设置");
                break;

        }
    }

    /**
     * onResume calls initViews, which calls this, on every resume, so the flag stops a second
     * request while one is pending. It is set before the call and cleared in onSuccess, onError
     * and onFailure; if none of these ran, no later request would start.
     */
    private void requestUserCenter() {
        if (requesting)
            return;
        requesting = true;
        // The callback gets the fragment so it can reach its views, prefs and the requesting flag
        // when the response comes back.
        HttpConnomRealization.getSelfCenter(this, new SelfCenterCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cache and refetches each time the fragment resumes, not only on first
        // display.
        initViews();
    }

    @Override
    public void onStatusClick(int statusId) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup contaner) {
        // Inflated without a parent and bound straight away, so the @Bind fields are set as soon
        // as the view exists.
        View view = View.inflate(getActivity(), R.layout.fragment_user_center, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initViews() {
        // With no user, nothing is drawn or requested and the views keep their layout defaults.
        if (MainApplication.getInstance().getUserBean() != null) {
            // Filled only when empty, so later calls keep the portrait from the first call instead
            // of adding one per resume.
            if (photos.size() < 1) {
                PhotosBean photo = ImageAnalyticalUtils.toPhotosBean(MainApplication.getInstance().getUserBean().headPortrait, true);
                photos.add(photo);
            }
            if (prefs == null) {
                prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
            // Cached values appear at once; missing keys fall back to defaults, so before any
            // response has been stored the page shows 0 for both counts and "0" for balance and
            // coupons.
            userAttentionNumber.setText(String.valueOf(prefs.getInt("followNum", 0)));
            userFansNumber.setText(String.valueOf(prefs.getInt("beFollowNum", 0)));
            userCenterWalletTx.setText(prefs.getString("balance", "0"));
            userCenterRedTx.setText(prefs.getString("couponNum", "0"));
            // The cached price is a string and is parsed here. E.g. the default "0" or a stored
            // "0.5" is below 1 and gives the grey not-set text; "30.0" shows as 30.0元 in the main
            // color, the raw stored text with no rounding.
            if (Double.parseDouble(prefs.getString("price", "0")) < 1) {
                userCenterPrisePrice.setTextColor(getResources().getColor(R.color.common_tx_cacaca));
                userCenterPrisePrice.setText("还没有设置接单价");
            } else {
                userCenterPrisePrice.setTextColor(getResources().getColor(R.color.main_color));
                userCenterPrisePrice.setText(String.format("%s元", prefs.getString("price", "0")));
            }
            // True empties the label; false, also the default, shows the no-menu prompt.
            if (prefs.getBoolean("hasMusicMenu", false)) {
                userCenterMusicListTxt.setText("");
            } else {
                userCenterMusicListTxt.setText("没有添加任何歌单喔");
            }
            // hasDivided decides between the cached divided amount with 元 and the grey no-invites
            // prompt; divided is not read when the flag is false.
            if (prefs.getBoolean("hasDivided", false)) {
                userCenterInvitefriendsPrice.setTextColor(getResources().getColor(R.color.main_color));
                userCenterInvitefriendsPrice.setText(String.format("%s元", prefs.getString("divided", "0")));
            } else {
                userCenterInvitefriendsPrice.setTextColor(getResources().getColor(R.color.common_tx_cacaca));
                userCenterInvitefriendsPrice.setText("还没有邀请任何好友");
            }
            titleTxt.setText("个人中心");
            String nickname = MainApplication.getInstance().getUserBean().nickname;
            String introduction = MainApplication.getInstance().getUserBean().introduction;
            userNicknameTxt.setText(nickname);
            // Only "male" and "female" set an icon; any other gender leaves the label's compound
            // drawables as they were.
            if (MainApplication.getInstance().getUserBean().gender.equals("male")) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.wesing_home_icon_man);
                if (drawableLeft != null) {
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first; without them the icon would have no size. It goes
                    // in the right-hand slot, the third argument.
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    userNicknameTxt.setCompoundDrawables(null, null, drawableLeft, null);
                }
            } else if (MainApplication.getInstance().getUserBean().gender.equals("female")) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.wesing_home_icon_women);
                if (drawableLeft != null) {
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    userNicknameTxt.setCompoundDrawables(null, null, drawableLeft, null);
                }
            }
            // A null or empty introduction shows the prompt to complete the profile.
            if (TextUtils.isEmpty(introduction)) {
                userSignatureTxt.setText("还没有说啥呢，去补全资料吧！");
            } else {
                userSignatureTxt.setText(introduction);
            }
            // Both image views load the same headPortrait, each sized from its own layout params
            // width and height.
            new ShowImageTask(fgUserCenterIcon, fgUserCenterIcon.getLayoutParams().width, fgUserCenterIcon.getLayoutParams().height, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
            new ShowImageTask(headImage, headImage.getLayoutParams().width, headImage.getLayoutParams().height, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
            // Requested last, after the cache is on screen, so response values replace the cached
            // ones when they arrive.
            requestUserCenter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the twelve view fields that createView bound.
        ButterKnife.unbind(this);
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    // Shows the loaded user center data and caches it in the preferences.
    static class SelfCenterCallback extends QcHttpCallback<UserCenterBean> {
        /**
         * The fragment whose views, prefs and requesting flag this callback updates.
         */
        final UserCenterFragment fragment;

        SelfCenterCallback(UserCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(UserCenterBean userCenterBean) {
            // Cleared before any view work, so an exception further down still lets the next
            // resume send a request.
            fragment.requesting = false;
            // A null result changes neither views nor preferences.
            if (userCenterBean != null) {
                // Without a user object the two counts and the wallet keep their current text, but
                // the labels below are still redrawn.
                if (userCenterBean.user != null) {
                    fragment.userAttentionNumber.setText(String.valueOf(userCenterBean.user.followNum));
                    fragment.userFansNumber.setText(String.valueOf(userCenterBean.user.beFollowNum));
                    fragment.userCenterWalletTx.setText(userCenterBean.user.balance);
                }
                fragment.userCenterRedTx.setText(userCenterBean.couponNum);
                // A missing user counts as no price. E.g. price 0 or 0.5 gives the grey prompt;
                // otherwise the number is turned to text with + "" and passed to
                // StringToNumber.formatTwoDecimals before 元 is appended.
                if (userCenterBean.user == null || userCenterBean.user.price < 1) {
                    fragment.userCenterPrisePrice.setTextColor(fragment.getResources().getColor(R.color.common_tx_cacaca));
                    fragment.userCenterPrisePrice.setText("还没有设置接单价");
                } else {
                    fragment.userCenterPrisePrice.setTextColor(fragment.getResources().getColor(R.color.main_color));
                    fragment.userCenterPrisePrice.setText(String.format("%s元", StringToNumber.formatTwoDecimals(userCenterBean.user.price + "")));
                }
                if (userCenterBean.hasMusicMenu) {
                    fragment.userCenterMusicListTxt.setText("");
                } else {
                    fragment.userCenterMusicListTxt.setText("没有添加任何歌单喔");
                }
                if (userCenterBean.hasDivided) {
                    fragment.userCenterInvitefriendsPrice.setTextColor(fragment.getResources().getColor(R.color.main_color));
                    fragment.userCenterInvitefriendsPrice.setText(String.format("%s元", userCenterBean.divided));
                } else {
                    fragment.userCenterInvitefriendsPrice.setTextColor(fragment.getResources().getColor(R.color.common_tx_cacaca));
                    fragment.userCenterInvitefriendsPrice.setText("还没有邀请任何好友");
                }
                // Uses fragment.prefs from initViews. The user fields are written only when a user
                // came back, so earlier cached counts, price and balance survive a response
                // without one.
                SharedPreferences.Editor editor = fragment.prefs.edit();
                if (userCenterBean.user != null) {
                    editor.putInt("followNum", userCenterBean.user.followNum);
                    editor.putInt("beFollowNum", userCenterBean.user.beFollowNum);
                    // Stored as String.valueOf of the number, unformatted; initViews parses it
                    // back with Double.parseDouble and displays that raw text.
                    editor.putString("price", String.valueOf(userCenterBean.user.price));
                    editor.putString("balance", userCenterBean.user.balance);
                }
                editor.putString("couponNum", userCenterBean.couponNum);
                editor.putString("divided", userCenterBean.divided);
                editor.putBoolean("hasMusicMenu", userCenterBean.hasMusicMenu);
                editor.putBoolean("hasDivided", userCenterBean.hasDivided);
                // apply updates the in-memory values at once and writes to disk in the background
                // without blocking the main thread.
                editor.apply();   //提交修改
            }
        }

        @Override
        public UserCenterBean parseResponse(NetworkResponse response, String jsonString, Class<UserCenterBean> clz) {
            // Reads only the resp object of the body: user through JsonObjectModule.parseObject,
            // then divided, couponNum, hasMusicMenu and hasDivided straight from it.
            UserCenterBean userCenterBean = new UserCenterBean();
            JSONObject jsonObject = JSON.parseObject(jsonString);
            jsonObject = jsonObject.getJSONObject("resp");
            UserBean user = JsonObjectModule.parseObject(jsonObject, "user", UserBean.class);
            userCenterBean.divided = jsonObject.getString("divided");
            userCenterBean.couponNum = jsonObject.getString("couponNum");
            userCenterBean.hasMusicMenu = jsonObject.getBoolean("hasMusicMenu");
            userCenterBean.hasDivided = jsonObject.getBoolean("hasDivided");
            userCenterBean.user = user;
            return userCenterBean;
        }

        @Override
        public void onError(VolleyError error) {
            // Base handling runs first, then the flag is cleared so the next initViews can request
            // again.
            super.onError(error);
            fragment.requesting = false;
        }

        @Override
        public void onFailure(int statusCode, String statusBlurb) {
            // Same as onError: base handling, then the flag is cleared.
            super.onFailure(statusCode, statusBlurb);
            fragment.requesting = false;
        }
    }
}
