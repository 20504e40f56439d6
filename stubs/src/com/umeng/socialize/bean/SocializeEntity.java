// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the share session a result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
