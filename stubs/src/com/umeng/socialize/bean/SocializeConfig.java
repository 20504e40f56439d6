// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the platform handlers set up for sharing (a(handler) adds one).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private final List<UMSsoHandler> handlers = new ArrayList<>();

    public void a(UMSsoHandler handler) {
        handlers.add(handler);
    }
}
