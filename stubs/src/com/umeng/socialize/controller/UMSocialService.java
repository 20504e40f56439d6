// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the share service. a(content) sets what a platform shares, c() gives the handler
// settings, a(activity, platform, listener) shares. No platform app is installed here, so every
// share reports failure (code APP_NOT_INSTALLED) to the listener, on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    /** The platform's app is not installed. */
    public static final int APP_NOT_INSTALLED = -1;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final List<BaseShareContent> contents = new ArrayList<>();

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public void a(BaseShareContent content) {
        contents.add(content);
    }

    public SocializeConfig c() {
        return config;
    }

    public void a(Activity activity, final SHARE_MEDIA platform, final SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a();
                listener.a(platform, APP_NOT_INSTALLED, entity);
            }
        });
    }
}
