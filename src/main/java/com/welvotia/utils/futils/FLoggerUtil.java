/*
 * Debug and error logging under its own tag. Unlike LoggerUtil it has no on/off switch, so every
 * call reaches logcat; String.valueOf turns a null message into "null".
 */
package com.welvotia.utils.futils;

import android.util.Log;

/**
 * 框架层日志工具
 */
public class FLoggerUtil {
    private static final String TAG = "GowanSDK-F";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Exception e) {
        Log.d(TAG, String.valueOf(e), e);
    }

    public static void d(String first, String second) {
        Log.d(TAG, first + " " + second);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
