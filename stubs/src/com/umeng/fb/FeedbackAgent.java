// Stand-in for the Umeng feedback SDK (com.umeng.fb), whose service is not on this machine. Names
// as the app calls them: b() the conversation, c() syncs it, f() would open the SDK's own
// feedback screen, j() would turn on push of developer replies.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Conversation b() {
        return new Conversation(context);
    }

    public void c() {
        b().a((SyncListener) null);
    }

    /** No developer replies come here, so there is nothing to push. */
    public void j() {
    }
}
