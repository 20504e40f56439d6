// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// a chat user, with the nickname and blocked flag the service reports.
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
    String nickname;
    boolean blocked;

    public GotyeUser() {
    }

    public GotyeUser(String name) {
        super(name);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Whether the logged-in user has blocked this user (as of the answer that carried it). */
    public boolean isBlocked() {
        return blocked;
    }
}
