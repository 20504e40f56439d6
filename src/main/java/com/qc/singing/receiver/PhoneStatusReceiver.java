/*
 * Pauses the shared media player when a call starts and resumes it when the phone goes idle again.
 * The outgoing-call branch and the ringing branch both set the global Constants.FLAG_ENABLED
 * marker after pausing. The idle branch reads that marker, so playback resumes only when one of
 * those two branches did the pausing.
 */
package com.qc.singing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qc.singing.MainApplication;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.utils.Constants;

/**
 * 电话接收广播
 */
public class PhoneStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        MainApplication app = MainApplication.getInstance();
        // Any broadcast other than the outgoing-call action falls to the else branch, which reads
        // the current call state from TelephonyManager instead of from intent extras.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) { // 去电
            String number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            if (app.getMediaPlayer() != null) {
                if (app.getMediaPlayer().isPlaying()) {
                    PlayerControl.getInstance().pause();
                    Constants.FLAG_ENABLED = true;
                }
            }
        } else { // 接电
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getCallState();
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                    if (app.getMediaPlayer() != null) {
                        if (app.getMediaPlayer().isPlaying()) {
                            PlayerControl.getInstance().pause();
                            Constants.FLAG_ENABLED = true;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 空闲;电话挂断或拒绝接听
                    // Checking the marker keeps a hang-up from starting audio that the user had
                    // already paused before the call.
                    if (Constants.FLAG_ENABLED && app.getMediaPlayer() != null) {
                        PlayerControl.getInstance().resume();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:  // 摘机状态即接听通话时的状态
                    break;
            }
        }
    }
}
