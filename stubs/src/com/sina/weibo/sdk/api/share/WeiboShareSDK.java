// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: makes the share API (a(context, appKey)). The Weibo app is not installed, so a share
// is answered, on the main thread, with a failed BaseResponse to the sharing activity when it is
// an IWeiboHandler.Response (and with a WeiboException to an auth listener).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboShareSDK {
    /** The extras of an answer intent. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private static final String NOT_INSTALLED = "Weibo is not installed";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI a(Context context, String appKey) {
        return new ShareApi();
    }

    private static class ShareApi implements IWeiboShareAPI {
        private boolean registered;

        @Override
        public boolean a() {
            return false;
        }

        @Override
        public boolean d() {
            registered = true;
            return true;
        }

        @Override
        public boolean a(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.a = intent.getStringExtra(EXTRA_TRANSACTION);
            response.b = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
            response.c = intent.getStringExtra(EXTRA_ERR_MSG);
            handler.a(response);
            return true;
        }

        @Override
        public boolean a(Activity activity, SendMultiMessageToWeiboRequest request) {
            fail(activity, request, null);
            return false;
        }

        @Override
        public boolean a(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                         WeiboAuthListener listener) {
            fail(activity, request, listener);
            return false;
        }

        private static void fail(final Activity activity, final SendMultiMessageToWeiboRequest request,
                                 final WeiboAuthListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.a(new WeiboException(NOT_INSTALLED));
                    }
                    if (activity instanceof IWeiboHandler.Response) {
                        BaseResponse response = new BaseResponse();
                        response.a = request != null ? request.a : null;
                        response.b = BaseResponse.ERR_FAIL;
                        response.c = NOT_INSTALLED;
                        ((IWeiboHandler.Response) activity).a(response);
                    }
                }
            });
        }
    }
}
