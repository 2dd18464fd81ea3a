/*
 * Shows short toasts from any thread. One lazily created instance posts each message to a Handler
 * on the main looper, which shows the toast using the Application held by SdkCenterManger.
 */
package com.welvotia.utils.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvotia.platform.SdkCenterManger;

/**
 * 在主线程用应用Context弹出Toast
 */
public class ToastUtil {

    private static ToastUtil instance;
    /**
     * Bound to the main looper when constructed, so showToast may be called from a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ToastUtil getToastUtil() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the Application context, so the toast does not depend on any Activity still
                // being alive.
                Toast.makeText(SdkCenterManger.getInstance().mApplication, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
