// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// one chat message. getDate() is in seconds since the epoch; getDbId() numbers the messages of
// this process from 1; getDuration() is an audio message's length in milliseconds.
package com.gotye.api;

import java.io.Serializable;

public class GotyeMessage implements Serializable {
    GotyeUser sender;
    GotyeChatTarget receiver;
    GotyeMessageType type = GotyeMessageType.GotyeMessageTypeText;
    GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusCreated;
    String text = "";
    GotyeMedia media = new GotyeMedia();
    long date;
    long dbId;
    int duration;

    public GotyeMessage() {
    }

    /** A text message from the logged-in user. */
    public static GotyeMessage createTextMessage(GotyeChatTarget receiver, String text) {
        return createTextMessage(GotyeAPI.getInstance().getLoginUser(), receiver, text);
    }

    public static GotyeMessage createTextMessage(GotyeUser sender, GotyeChatTarget receiver, String text) {
        GotyeMessage message = new GotyeMessage();
        message.sender = sender;
        message.receiver = receiver;
        message.text = text;
        return message;
    }

    public static GotyeMessage createImageMessage(GotyeUser sender, GotyeChatTarget receiver, String imagePath) {
        GotyeMessage message = new GotyeMessage();
        message.sender = sender;
        message.receiver = receiver;
        message.type = GotyeMessageType.GotyeMessageTypeImage;
        message.media.path = imagePath;
        return message;
    }

    public static GotyeMessage createAudioMessage(GotyeUser sender, GotyeChatTarget receiver, String audioPath, int duration) {
        GotyeMessage message = createImageMessage(sender, receiver, audioPath);
        message.type = GotyeMessageType.GotyeMessageTypeAudio;
        message.duration = duration;
        return message;
    }

    public GotyeUser getSender() {
        return sender;
    }

    public GotyeChatTarget getReceiver() {
        return receiver;
    }

    public GotyeMessageType getType() {
        return type;
    }

    public GotyeMessageStatus getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public GotyeMedia getMedia() {
        return media;
    }

    public long getDate() {
        return date;
    }

    public long getDbId() {
        return dbId;
    }

    public int getDuration() {
        return duration;
    }
}
