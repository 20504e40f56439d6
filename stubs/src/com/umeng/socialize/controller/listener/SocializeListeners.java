// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the share listeners. SnsPostListener: a() when a share starts, a(platform, code, entity)
// with its outcome (200 is success).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {
    private SocializeListeners() {
    }

    public interface SnsPostListener {
        void a();

        void a(SHARE_MEDIA platform, int code, SocializeEntity entity);
    }
}
