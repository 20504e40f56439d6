// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
