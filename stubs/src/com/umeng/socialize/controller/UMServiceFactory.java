// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: gives the share service for a descriptor (a()).
package com.umeng.socialize.controller;

public final class UMServiceFactory {
    private UMServiceFactory() {
    }

    public static UMSocialService a(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
