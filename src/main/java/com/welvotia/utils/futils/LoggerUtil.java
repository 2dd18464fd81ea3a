/*
 * Debug logging that writes to logcat only while the static DEBUG flag is true. The flag starts
 * false, so nothing is logged until some code sets it.
 */
package com.welvotia.utils.futils;

import android.util.Log;

/**
 * sdk 日志工具，DEBUG 为 true 时输出到 logcat
 */
public class LoggerUtil {
    private static final String TAG = "GowanSDK";
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(Exception e) {
        if (DEBUG) {
            // Passing the exception as the third argument also logs its stack trace.
            Log.d(TAG, String.valueOf(e), e);
        }
    }

    // 调用方两个参数的顺序不一致（tag,msg 或 msg,tag），两个都输出
    public static void d(String first, String second) {
        if (DEBUG) {
            Log.d(TAG, first + " " + second);
        }
    }
}
