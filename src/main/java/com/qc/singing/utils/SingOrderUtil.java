/*
 * Drives the response to a singing order opened from a feed item or from a chat message. One of
 * the two init methods copies the order id and display data into fields and calls loadOrder.
 * loadOrder fetches the order and, by its status, shows the accept/refuse popup, opens the
 * accompaniment screen, opens the song detail screen or shows a toast. The popup buttons call
 * respond, which posts the new status, dismisses the popup, informs the listener, may send a chat
 * message and, on accept, goes on to openAccompany. Every later step runs in network callbacks and
 * reads the fields set by the last init call, so one instance serves one order at a time.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.facebook.imagepipeline.request.ImageRequest;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.activity.SongDetailActivity;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.module.Trend;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.view.QCImageView;

public class SingOrderUtil
{
    /**
     * The fields below are filled by an init method and read later by showPopup and the network
     * callbacks.
     */
    private View anchorView;
    private String orderId;
    private String nickname;
    private String avatarUrl;
    private String avatarCacheKey;
    private String price;
    private String songName;
    private String singerName;
    private String singerImageUrl;

    Activity activity;
    /**
     * True when started from a chat message; in that case respond sends no chat message itself,
     * and status 8 is refused to the customer.
     */
    boolean fromChat;
    /**
     * Set by loadOrder; openAccompany and openSongDetail read it, so they must only run after
     * loadOrder succeeded with a non-null order.
     */
    SingOrder order;

    PopupWindow popupWindow;
    onSelectOrderEnd listener;
    /**
     * Receiver of the chat message sent by respond, also passed on to the accompaniment screen.
     */
    GotyeUser chatUser;

    /**
     * Does nothing but possibly show a toast unless the trend carries an order with a non-empty
     * id; the toast appears only for trend type 2, and other types stay silent.
     */
    public void initFromTrend(Activity activity, View anchorView, Trend trend)
    {
        if (trend != null && trend.order != null && StringUtils.isNotEmpty(trend.order.id))
        {
            this.fromChat = false;
            // Clears any listener left from an earlier initFromMessage call on the same instance,
            // so a feed response notifies no one.
            this.listener = null;

            chatUser = new GotyeUser(trend.userId);
            this.activity = activity;
            this.anchorView = anchorView;
            this.orderId = trend.order.id;
            this.nickname = trend.nickname;
            this.avatarUrl = trend.headPortrait;
            this.avatarCacheKey = trend.headCacheKey;
            // Converted to text by concatenation so it can be set directly on the popup's
            // TextView.
            this.price = "" + trend.order.price;
            // Without an accompaniment, the song, singer and image fall back to empty strings
            // instead of null.
            this.songName = trend.accompany != null ? trend.accompany.name : "";
            this.singerName = trend.accompany != null ? trend.accompany.artist : "";
            this.singerImageUrl = trend.accompany != null ? trend.accompany.surfaceImage : "";

            loadOrder();
        }
        else
        {
            if (trend != null && trend.type == 2)
            {
                UiShowUtil.getInstance().showToast(activity, "无效订单");
            }
        }
    }

    /**
     * Same flow as initFromTrend but for chat; the invalid-order toast is limited to the two
     * singing message types.
     */
    public void initFromMessage(Activity activity, View anchorView, ChatMessage message, onSelectOrderEnd listener, GotyeUser chatUser)
    {
        if (message != null && StringUtils.isNotEmpty(message.orderId))
        {
            this.fromChat = true;

            this.listener = listener;
            this.chatUser = chatUser;
            this.activity = activity;
            this.anchorView = anchorView;
            this.orderId = message.orderId;
            this.nickname = message.sendername;
            if (message.mPhotosBean != null)
            {
                this.avatarUrl = message.mPhotosBean.photo;
                this.avatarCacheKey = message.mPhotosBean.cacheKey;
            }
            else
            {
                // Without a photo bean, the header URL serves both as the image URL and as the
                // cache key.
                this.avatarUrl = message.headerurl;
                this.avatarCacheKey = message.headerurl;
            }
            this.price = message.money;
            this.songName = message.songname;
            this.singerName = message.singername;
            this.singerImageUrl = message.singerurl;

            loadOrder();
        }
        else
        {
            if (message != null && (message.msgtype == ChatMessage.TYPE_SING || message.msgtype == ChatMessage.TYPE_SINGED))
            {
                UiShowUtil.getInstance().showToast(activity, "无效订单");
            }
        }
    }

    /**
     * Shows a blocking loading indicator; both the success and the failure path of the request
     * hide it again.
     */
    private void loadOrder()
    {
        UiShowUtil.getInstance().showLoading(activity, true);
        HttpConnomRealization.getOrder(orderId, activity, new QcHttpCallback<SingOrder>()
        {
            @Override
            public void onSuccess(SingOrder singOrder)
            {
                UiShowUtil.getInstance().hideLoading();

                order = singOrder;

                if (order != null)
                {
                    // The current user is the customer when the order's customerId equals the
                    // logged-in user's id; an empty customerId never matches.
                    final boolean isMySelf = StringUtils.isNotEmpty(order.customerId) && order.customerId.equals(MainApplication.getInstance().getUserBean().id);

                    switch (order.status)
                    {
                        case 1:
                            // 订单新建成功,顾客不显示弹框
                            if (!isMySelf)
                            {
                                showPopup();
                            }
                            break;
                        case 2:
                            // 满足条件开启伴奏
                            if (!isMySelf)
                            {
                                // openAccompany shows no loading of its own, so here it runs with
                                // the indicator already hidden.
                                openAccompany();
                            }
                            break;
                        case 3:
                            UiShowUtil.getInstance().showToast(activity, "已拒绝演唱邀请");
                            break;
                        case 4:
                            UiShowUtil.getInstance().showToast(activity, "邀请已过期，手速还不够噢");
                            break;
                        case 5:
                            openSongDetail();
                            break;
                        case 6:
                            openSongDetail();
                            break;
                        case 7:
                            UiShowUtil.getInstance().showToast(activity, "超时未发送歌曲");
                            break;
                        case 8:
                            // Status 8 opens song detail for everyone except the customer coming
                            // from chat, who gets a toast and nothing opens.
                            if (fromChat && isMySelf)
                            {
                                UiShowUtil.getInstance().showToast(activity, "订单已退款,不能进入哦!");
                                return;
                            }
                            openSongDetail();
                            break;
                        case 9:
                            openSongDetail();
                            break;
                    }
                }
            }

            @Override
            public SingOrder parseResponse(NetworkResponse response, String text, Class<SingOrder> targetCls)
            {
                JSONObject resp = JSON.parseObject(text);
                // The order sits under resp.order in the response body.
                SingOrder order = JsonObjectModule.parseObject(resp.getJSONObject("resp"), "order", SingOrder.class);
                return order;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showToast(activity, errorMsg);
            }
        });
    }


    final void showPopup()
    {
        if (activity != null && anchorView != null)
        {
            // Inflated without a parent because the PopupWindow created below owns the view.
            View contentView = View.inflate(activity, R.layout.pop_select_order, null);

            final QCImageView head = (QCImageView) contentView.findViewById(R.id.sing_pay_user_head);
            TextView name = (TextView) contentView.findViewById(R.id.sing_pay_user_name);
            TextView title = (TextView) contentView.findViewById(R.id.sing_pay_name);
            final TextView money = (TextView) contentView.findViewById(R.id.sing_pay_price);
            View selectOrderAccept = (View) contentView.findViewById(R.id.select_order_accept);
            View selectOrderRefuse = (View) contentView.findViewById(R.id.select_order_refuse);

            selectOrderAccept.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Accept posts status 2 and refuse posts status 3, the codes loadOrder maps to
                    // opening the accompaniment and to the refused toast.
                    respond(2);
                }
            });

            selectOrderRefuse.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    respond(3);
                }
            });

            money.setText(price);
            name.setText(nickname);

            ImageShow.loadImageWithType(head, avatarUrl, avatarCacheKey, ImageRequest.ImageType.SMALL);
            PointF point = new PointF();
            point.set(0, 0);
            // Shows song and singer inside title brackets, e.g. song A by singer B gives 《A-B》.
            title.setText(String.format("《%s-%s》", songName, singerName));

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The empty background together with setFocusable(true) lets the back key dismiss the
            // full-screen popup; touches outside are not passed on.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());// 空白背景
            popupWindow.setAnimationStyle(R.style.share_pop_anim);// 动画效果
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true); // 设置按钮可点击
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }


    final void respond(int status)
    {
        UiShowUtil.getInstance().showLoading(activity, true);
        // Copied into a final local so the anonymous callback can tell accept from refuse.
        final int type = status;
        HttpConnomRealization.updateOrderStatus(orderId, "" + status, activity, new QcHttpCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean isSuccess)
            {
                onRespondResult(isSuccess);
            }

            @Override
            public Boolean parseResponse(NetworkResponse response, String text, Class<Boolean> targetCls)
            {
                // Any response that reaches parsing counts as success; the body is not inspected.
                return true;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showToast(activity, errorMsg);
            }

            // Runs after the server accepted the new status. On accept, loading stays visible
            // until openAccompany's callback hides it; on refuse it is hidden here.
            public void onRespondResult(Boolean isSuccess)
            {
                if (popupWindow != null)
                {
                    popupWindow.dismiss();
                }

                boolean accept = type == 2;
                if (listener != null)
                {
                    listener.onOrderSelected(accept);
                }

                // For a feed order, the other user is told through a chat message built here; in
                // chat, the listener is the only notification.
                if (!fromChat)
                {
                    ChatMessage message = new ChatMessage();
                    message.msgtype = accept ? ChatMessage.TYPE_ORDER_ACCEPT : ChatMessage.TYPE_ORDER_REFUSE;
                    message.senderid = MainApplication.getInstance().getUserBean().id;
                    message.sendername = MainApplication.getInstance().getUserBean().nickname;
                    // The current time in milliseconds serves as the message's repId.
                    message.repId = System.currentTimeMillis();
                    message.headerurl = MainApplication.getInstance().getUserBean().headPortrait;

                    // The ChatMessage travels as the body of a plain text message from the current
                    // user to chatUser, in its toString form.
                    GotyeMessage htmlMessage = GotyeMessage.createTextMessage(new GotyeUser(MainApplication.getInstance().getUserBean().id), chatUser, message.toString());
                    Gotye.getApi().sendMessage(htmlMessage);
                }

                if (accept)
                {
                    openAccompany();
                }
                else
                {
                    UiShowUtil.getInstance().hideLoading();
                }
            }
        });
    }

    final void openAccompany()
    {
        // Depends on order having been set; a null accompaniment in the result only hides the
        // loading and opens nothing.
        HttpConnomRealization.accompanyDetail(order.accompanyId, activity, new QcHttpCallback<SingingBean>()
        {
            @Override
            public void onSuccess(SingingBean singingBean)
            {
                onAccompanyLoaded(singingBean);
            }

            @Override
            public SingingBean parseResponse(NetworkResponse response, String text, Class<SingingBean> IDCls)
            {
                JSONObject resp = JSON.parseObject(text);
                // The accompaniment sits under resp.accompany in the response body.
                SingingBean accompany = JsonObjectModule.parseObject(resp.getJSONObject("resp"), "accompany", SingingBean.class);
                return accompany;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showToast(activity, errorMsg);
            }

            public void onAccompanyLoaded(SingingBean accompany)
            {
                UiShowUtil.getInstance().hideLoading();

                if (accompany != null)
                {
                    SingingActivity.launch(activity, accompany, order.id, "1", chatUser);
                }
            }
        });
    }

    /**
     * Hands the whole order to SongDetailActivity as a Parcelable under the key "singOrder", which
     * the receiving side must read.
     */
    final void openSongDetail()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("singOrder", order);
        SongDetailActivity.start(activity, bundle);
    }

    /**
     * Callback for initFromMessage callers; accept is true only when status 2 was posted.
     */
    public interface onSelectOrderEnd
    {
        void onOrderSelected(boolean accept);
    }
}
