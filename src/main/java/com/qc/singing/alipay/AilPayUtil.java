package com.qc.singing.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: the SDK call blocks, so it runs on its own thread and the answer comes back on
 * the main thread.
 */
public class AilPayUtil {

    /**
     * The SDK's resultStatus of a completed payment.
     */
    private static final String STATUS_PAID = "9000";

    private static AilPayUtil instance;

    public static synchronized AilPayUtil getInstance() {
        if (instance == null) {
            instance = new AilPayUtil();
        }
        return instance;
    }

    /**
     * @param orderInfo the signed order string the server returned
     */
    public void pay(final Activity activity, final String orderInfo, final AilPayResult result) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = new PayTask(activity).payV2(orderInfo, true);
                final boolean paid = answer != null && STATUS_PAID.equals(answer.get("resultStatus"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            result.onSuccess();
                        } else {
                            result.onResult(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * One of the two is called per payment: onSuccess when paid, onResult(false) otherwise.
     */
    public interface AilPayResult {
        void onSuccess();

        void onResult(boolean success);
    }
}
