// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the content shared to WeChat (friends).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
