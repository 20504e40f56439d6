/*
 * Handles a tap on a sing-order chat message by fetching the order by id and branching on its
 * status. Status 1 opens a full-screen accept/refuse popup. Status 2 goes straight to fetching the
 * accompaniment and opening the singing page. Other statuses show a toast. One shared instance
 * keeps the activity, message, listener, user, anchor view and fetched order in fields, so every
 * later step reads whatever the latest handleOrderMessage call stored. A loading indicator is
 * shown before each request chain and dismissed when results arrive or on a business error.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.gotye.api.GotyeUser;
import com.calderia.xpimageloader.image.XPImageView;
import com.qc.singing.R;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.task.ShowImageTask;

/**
 * 处理歌单消息界面显示
 */
public class ChatSingOrderUtil {
    /**
     * Single shared instance, so its fields always describe the order most recently being handled.
     */
    private static ChatSingOrderUtil instance;

    public static ChatSingOrderUtil getInstance() {
        if (instance == null) {
            instance = new ChatSingOrderUtil();
        }
        return instance;
    }

    Activity activity;// 上下文
    private ChatMessage message;// 消息

    // 选择单的回调
    public interface onSelectOrderEnd {
        /**
         * Receives true when the order was accepted with action 2 and false when it was refused.
         * It is called after the status update succeeds and before the accompaniment is fetched.
         */
        void onOrderSelected(boolean selected);
    }


    /**
     * Also a guard: when null, showSelectOrderPopup returns without showing anything.
     */
    onSelectOrderEnd orderSelectListener;// 选择完成回调

    SingOrder order;// 要处理的订单

    /**
     * Does nothing unless the message has the sing type. An empty orderId only shows an
     * invalid-order toast. popRootView anchors the popup, and user is later passed on to the
     * singing page.
     */
    public void handleOrderMessage(final Activity activity, final View popRootView, final ChatMessage message, final onSelectOrderEnd selectListener, GotyeUser user) {
        if (message != null && message.msgtype == ChatMessage.TYPE_SING) {// 订单消息
            if (StringUtils.isEmpty(message.orderId)) {
                UiShowUtil.showToast(activity, "无效订单");
            } else {
                // These fields must be stored before the request, because showSelectOrderPopup,
                // respondToOrder and fetchAccompany read them instead of taking parameters.
                this.message = message;
                this.orderSelectListener = selectListener;
                this.user = user;
                this.activity = activity;
                this.anchorView = popRootView;

                // 查询订单信息
                UiShowUtil.showLoading(activity, true);
                HttpConnomRealization.getOrder(this.message.orderId, activity, new QcHttpCallback<SingOrder>() {
                    @Override
                    public SingOrder disposeResponse(NetworkResponse m, String data, Class<SingOrder> classOfT) {
                        // The order is read from resp.order, so a body shaped like
                        // {"resp":{"order":{...}}} yields the parsed order.
                        JSONObject resp = JSON.parseObject(data).getJSONObject("resp");
                        return JsonObjectModule.parseObject(resp, "order", SingOrder.class);
                    }

                    @Override
                    public void onSuccess(SingOrder data) {
                        handleOrderResult(data);
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        UiShowUtil.dismissLoading();
                        UiShowUtil.showToast(ChatSingOrderUtil.this.activity, msg);
                    }

                    // 处理订单查询结果
                    public void handleOrderResult(SingOrder resultOrder) {
                        // Stored before branching so that fetchAccompany can later read
                        // order.accompanyId and order.id, including on the accept path of
                        // respondToOrder.
                        ChatSingOrderUtil.this.order = resultOrder;
                        UiShowUtil.dismissLoading();
                        // A null order falls through every branch, so after the loading indicator
                        // is dismissed nothing at all is shown.
                        if (ChatSingOrderUtil.this.order != null && ChatSingOrderUtil.this.order.status == 1) { // 在等待接单

                            showSelectOrderPopup();// 显示弹窗
                        } else if (ChatSingOrderUtil.this.order != null && ChatSingOrderUtil.this.order.status == 2) { // 已接单，获取伴奏
                            fetchAccompany(); // 获取伴奏

                        } else if (ChatSingOrderUtil.this.order != null && ChatSingOrderUtil.this.order.status == 3) { // 已拒绝
                            UiShowUtil.showToast(ChatSingOrderUtil.this.activity, "已拒绝");

                        } else if (ChatSingOrderUtil.this.order != null && ChatSingOrderUtil.this.order.status == 4) { // 超时取消
                            UiShowUtil.showToast(ChatSingOrderUtil.this.activity, "超时取消");

                        } else if (ChatSingOrderUtil.this.order != null && ChatSingOrderUtil.this.order.status == 0) { // 订单状态未确认
                            UiShowUtil.showToast(ChatSingOrderUtil.this.activity, "订单状态未确认");

                        } else if (ChatSingOrderUtil.this.order != null) {
                            UiShowUtil.showToast(ChatSingOrderUtil.this.activity, "已结束");

                        }

                    }

                });

            }
        }
    }

    PopupWindow popupWindow;
    private View anchorView;
    GotyeUser user;

    // 弹出订单
    final void showSelectOrderPopup() {
        // If any of these is missing, the popup silently does not appear and no request is made.
        if (this.activity == null || message == null || anchorView == null || orderSelectListener == null)
            return;

        View conentView = View.inflate(this.activity, R.layout.pop_select_order, null);
        XPImageView headImage = (XPImageView) conentView.findViewById(R.id.sing_pay_user_head);
        XPImageView songImage = (XPImageView)conentView.findViewById(R.id.sing_pay_image);
        TextView userNameView = (TextView)conentView.findViewById(R.id.sing_pay_user_name);
        TextView nameView = (TextView)conentView.findViewById(R.id.sing_pay_name);
        TextView priceView = (TextView)conentView.findViewById(R.id.sing_pay_price);

        // 2：接单
        conentView.findViewById(R.id.select_order_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 and 3 are sent as the new order status, matching the accepted and refused
                // codes that handleOrderResult checks.
                respondToOrder(2);
            }
        });
        // 3：拒绝
        conentView.findViewById(R.id.select_order_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respondToOrder(3);
            }
        });

        // 从消息中显示详情
        priceView.setText(message.money+"");
        userNameView.setText(message.sendername);
        headImage.setImageURI(Uri.parse(message.headerurl));

        PointF pointF=new PointF();
        // Places the focus point at the top-left corner, which matters when the image uses
        // focus-crop scaling.
        pointF.set(0,0);
        songImage.getHierarchy().setActualImageFocusPoint(pointF);
        ShowImageTask showImageTask=new ShowImageTask(songImage);
        showImageTask.execute(message.singerurl);

        nameView.setText(message.songname + "-" + message.singername);


        // Kept in a field so handleRespondResult can dismiss it after the server answers; each
        // call replaces the reference.
        popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.share_pop_anim);
        // Touches outside do not dismiss the popup, so the user leaves through accept or refuse,
        // or through the back key since the popup is focusable and has a background.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

    }

    // 接受或拒绝订单
    final void respondToOrder(final int action) {
        UiShowUtil.showLoading(activity, true);
        // The action is sent as a string, for example "2" to accept.
        HttpConnomRealization.updateOrderStatus(message.orderId, action + "", activity, new QcHttpCallback<Boolean>() {
            @Override
            public Boolean disposeResponse(NetworkResponse m, String data, Class<Boolean> classOfT) {
                // The response body is ignored, so any successful response yields true; what
                // follows depends on action, not on this value.
                return true;
            }

            @Override
            public void onSuccess(Boolean data) {
                handleRespondResult(data);
            }

            @Override
            public void onBusinessError(int code, String msg) {
                UiShowUtil.dismissLoading();
                UiShowUtil.showToast(ChatSingOrderUtil.this.activity, msg);
            }

            // 点击同意，或者拒绝后接单接口，action = 2则是接单成功
            void handleRespondResult(Boolean result) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // With action 2 the loading indicator stays up and the flow continues into
                // fetchAccompany. With action 3 the indicator is simply dismissed.
                boolean isAccepted = action == 2;// 是否接單成功

                if (orderSelectListener != null) {
                    orderSelectListener.onOrderSelected(isAccepted);
                }

                if (isAccepted) {
                    fetchAccompany();
                } else {
                    UiShowUtil.dismissLoading();
                }

            }
        });
    }


    // 获取伴奏
    final void fetchAccompany() {
        // Uses the order from the last getOrder result. Both callers run only after a non-null
        // order was stored.
        HttpConnomRealization.accompanyDetail(order.accompanyId, activity, new QcHttpCallback<SingingBean>() {
            @Override
            public SingingBean disposeResponse(NetworkResponse m, String data, Class<SingingBean> classOfT) {
                // The accompaniment is read from resp.accompany in the response body.
                JSONObject resp = JSON.parseObject(data).getJSONObject("resp");
                return JsonObjectModule.parseObject(resp, "accompany", SingingBean.class);
            }

            @Override
            public void onSuccess(SingingBean data) {
                openSingingPage(data);
            }

            @Override
            public void onBusinessError(int code, String msg) {
                UiShowUtil.dismissLoading();
                UiShowUtil.showToast(ChatSingOrderUtil.this.activity, msg);
            }


            void openSingingPage(SingingBean response) {
                UiShowUtil.dismissLoading();
                if (response != null) {
                    // Opens the singing page with the fetched accompaniment, the stored order's
                    // id, the fixed string "1" and the user saved by handleOrderMessage. A null
                    // accompaniment only hides the loading indicator.
                    SingingActivity.launch(ChatSingOrderUtil.this.activity, response, order.id, "1", user);
                }
            }
        });
    }


}
