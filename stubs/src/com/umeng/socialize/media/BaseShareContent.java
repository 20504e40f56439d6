// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: what one platform shares: a(title), b(target URL), d(text), a(media).
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    String title;
    String targetUrl;
    String shareContent;
    UMediaObject media;

    public void a(String title) {
        this.title = title;
    }

    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void d(String shareContent) {
        this.shareContent = shareContent;
    }

    public void a(UMediaObject media) {
        this.media = media;
    }
}
