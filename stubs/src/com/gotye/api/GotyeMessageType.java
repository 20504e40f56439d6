// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// the kind of a message.
package com.gotye.api;

public enum GotyeMessageType {
    GotyeMessageTypeText, GotyeMessageTypeImage, GotyeMessageTypeAudio
}
