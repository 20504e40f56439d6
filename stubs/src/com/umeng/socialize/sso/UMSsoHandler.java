// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: a platform's sign-in handler; i() adds it to the platforms offered.
package com.umeng.socialize.sso;

import java.util.ArrayList;
import java.util.List;

public abstract class UMSsoHandler {
    static final List<UMSsoHandler> ADDED = new ArrayList<>();

    public void i() {
        synchronized (ADDED) {
            if (!ADDED.contains(this)) {
                ADDED.add(this);
            }
        }
    }
}
