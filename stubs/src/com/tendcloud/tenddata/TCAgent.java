// Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata), a service that is not on
// this machine: only the log switch the app sets.
package com.tendcloud.tenddata;

public class TCAgent {
    public static boolean LOG_ON = false;
}
