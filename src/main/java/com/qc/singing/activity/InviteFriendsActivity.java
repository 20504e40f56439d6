/*
 * Shows the signed-in user's invite code and lets the user share it, copy it, or open the list of
 * invited friends. initView sets the layout and sizes the header image. initData sets the title,
 * starts loadInviteCode and adds a long-press copy on the code text. The request callback passes
 * its outcome to showInviteCode. That method stores a received code in loadedInviteCode, which the
 * invite and view-friends clicks later read, or switches the code text to a tap-to-retry label
 * that calls loadInviteCode again.
 */
package com.qc.singing.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.InviteCodeBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

public class InviteFriendsActivity extends QCBaseActivity {
    private static final String simpleName = InviteFriendsActivity.class.getSimpleName();
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initView() {
        // head_image must already be bound when this runs, or getLayoutParams fails with a null
        // reference.
        setContentView(R.layout.activity_invitefriends);
        /**动态设置head高宽**/
        RelativeLayout.LayoutParams head_image_lp = (RelativeLayout.LayoutParams)head_image.getLayoutParams();
        // Keeps a fixed aspect ratio relative to the screen width. For example, with screenWidth
        // 1080 the height is (int)(1080 × 0.564) = 609.
        head_image_lp.height = (int)(screenWidth * 0.564);
        head_image_lp.width = screenWidth;
        head_image.setLayoutParams(head_image_lp);
        head_image.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public static void start(Context context){
        context.startActivity(new Intent(context, InviteFriendsActivity.class));
    }


    @Override
    protected void initData() {
        titleTxt.setText("邀好友 返现金");
        loadInviteCode();
        // A long press copies the displayed code only when the trimmed text is non-empty. This
        // means the loading and retry labels get copied too if they are showing.
        inviteCodeTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!TextUtils.isEmpty(inviteCodeTxt.getText().toString().trim())) {
                    copyToClipboard(inviteCodeTxt.getText().toString().trim(), InviteFriendsActivity.this);
                }
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs after the copy.
                return false;
            }
        });
    }

    @Override
    public String getPageName() {
        return simpleName;
    }

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.invite_code_txt)
    TextView inviteCodeTxt;
    @Bind(R.id.head_image)
    ImageView head_image;

    /** The invite code last received from the server, or empty while none has arrived. */
    private String loadedInviteCode = "";

    /**
     * A single handler serves all three clickable views and picks an action by view id.
     */
    @OnClick({R.id.title_left,R.id.invite_friends_txt,R.id.invite_see_friends_txt})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_left:
                finish();
                break;
            case R.id.invite_see_friends_txt://查看好友
                // loadedInviteCode is passed even if it is still empty, so the friend list can
                // open before any code has arrived.
                InviteFriendListActivity.start(this,loadedInviteCode);
                break;
            case R.id.invite_friends_txt://邀请好友

                String inviteCode = loadedInviteCode;
                // Sharing is blocked until showInviteCode has stored a real code. Until then only
                // a toast is shown.
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtil.show(this, "邀请码没有获取哦，请获取邀请码再试试！");
                    return;
                }
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle("天上真能掉馅饼，是朋友才喊你一起领。");
                shareBean.setContent("填写邀请码，来买唱一起赚钱吧。");
                // Constants.INVITE_URL is joined as is, so it must already end where a query
                // parameter can follow. getUserBean() must be non-null here, or this throws.
                shareBean.setLinkUrl(Constants.INVITE_URL + "uid=" + MainApplication.getInstance().getUserBean().id + "&code=" + inviteCode);

                ShareActivity.start(this, shareBean);

                break;
        }
    }


    @Override
    public void onStatusIconClick(int tagID) {

    }


    private void copyToClipboard(String string, Context context) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(string.trim()); // Set text to clipboard.
        ToastUtil.show(context, "复制成功！");
    }


    /**加载邀请码**/
    final void loadInviteCode() {
        // Shown before the request. onInviteCodeReceived, onFailure and onError hide it.
        UiShowUtil.getInstance().showLoading(this,true);
        // parseResponse runs first and turns the response body into an InviteCodeBean, which then
        // arrives at onSuccess. onFailure and onError replace the code text with the retry label.
        HttpConnomRealization.getInviteCode(this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String dataString, Class clazz) {
                return parseInviteCode(response, dataString, clazz);
            }

            @Override
            public void onSuccess(Object result) {
                onInviteCodeReceived((InviteCodeBean) result);
            }

            public void onInviteCodeReceived(InviteCodeBean result){
                UiShowUtil.getInstance().hideLoading();
                // A null bean, or a bean whose inviteCode is null or empty, reaches
                // showInviteCode's last branch. The text then shows the fetching label and
                // loadedInviteCode is left unchanged.
                if (result != null) {
                    showInviteCode(true, result.inviteCode);
                } else {
                    showInviteCode(false, "");
                }

            }
            public InviteCodeBean parseInviteCode(NetworkResponse response, String dataString, Class clazz) {
                // The body is expected to be a JSON object whose "resp" member holds the invite
                // code fields.
                JSONObject jsb = JSON.parseObject(dataString);
                JSONObject resp = jsb.getJSONObject("resp");
                InviteCodeBean inviteCodeBean = JsonObjectModule.parseObject(resp, InviteCodeBean.class);
                return inviteCodeBean;
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showMessage(InviteFriendsActivity.this, msg);
                // The "error" marker is what makes showInviteCode show the retry label and attach
                // the reload listener.
                showInviteCode(false, "error");
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                UiShowUtil.getInstance().hideLoading();
                showInviteCode(false, "error");
            }
        });
    }

    private void showInviteCode(boolean isDataReEnable, String data) {
        // The data string selects one of three branches. Non-empty text other than "error" is a
        // real code: it is stored and displayed. "error" shows the retry label. An empty string
        // shows the fetching label.
        if (!TextUtils.isEmpty(data) && !"error".equals(data)) {
            loadedInviteCode = data;
            inviteCodeTxt.setText(data);
        } else if ("error".equals(data)) {
            inviteCodeTxt.setText("点击重试");
            // Each error installs a fresh listener that replaces the previous one. The text check
            // means taps do nothing once a code has replaced the retry label, although the
            // listener stays attached.
            inviteCodeTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("点击重试".equals(inviteCodeTxt.getText().toString())) {
                        loadInviteCode();
                    }
                }
            });
        } else {
            inviteCodeTxt.setText("获取中...");
        }
    }

}
