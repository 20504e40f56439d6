// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
