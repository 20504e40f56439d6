// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// how far a message got.
package com.gotye.api;

public enum GotyeMessageStatus {
    GotyeMessageStatusCreated, GotyeMessageStatusSent, GotyeMessageStatusSendingFailed
}
