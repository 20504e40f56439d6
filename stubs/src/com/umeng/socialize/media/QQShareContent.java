// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
