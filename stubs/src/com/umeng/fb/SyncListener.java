// Stand-in for the Umeng feedback SDK (com.umeng.fb), whose service is not on this machine: the
// answer to a sync, on the main thread. a(list) gets the new developer replies, b(list) the user
// replies the sync sent.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void a(List<Reply> devReplies);

    void b(List<Reply> sentReplies);
}
