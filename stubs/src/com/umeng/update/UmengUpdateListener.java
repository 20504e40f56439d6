// Stand-in for the Umeng update SDK (com.umeng.update), whose service is not on this machine: the
// result of an update check, a(status, response) with status 0 update, 1 no update, 2 no wifi,
// 3 timeout.
package com.umeng.update;

public interface UmengUpdateListener {
    void a(int updateStatus, UpdateResponse response);
}
