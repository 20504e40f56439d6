// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: a piece of music to share: q the data URL, r the high-quality data URL, s the duration.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
    public String q;
    public String r;
    public int s;
}
