// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// the service's answers, each delivered on the main thread to every added listener. Override
// the ones wanted.
package com.gotye.api;

import java.util.List;

public class GotyeDelegate {
    public void onSendMessage(int code, GotyeMessage message) {
    }

    public void onReceiveMessage(GotyeMessage message) {
    }

    public void onDownloadMediaInMessage(int code, GotyeMessage message) {
    }

    public void onGetUserDetail(int code, GotyeUser user) {
    }

    public void onAddBlocked(int code, GotyeUser user) {
    }

    public void onGetBlockedList(int code, List<GotyeUser> blockedList) {
    }
}
