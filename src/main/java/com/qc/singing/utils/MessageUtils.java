package com.qc.singing.utils;

import android.os.Message;

/**
 * Messages posted on EventBus to a screen's handler.
 */
public class MessageUtils {

    public static Message createMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }
}
