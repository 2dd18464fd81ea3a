/*
 * Stores strings, ints and booleans in one private SharedPreferences file. Each getter returns a
 * fixed default ("", 0 or false) when the key is missing, so callers cannot tell a missing key
 * from a stored default.
 */
package com.welvotia.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sdk 通用 SharedPreferences 存储
 */
public class SpUtils {
    private static final String SP_NAME = "gowan_sdk_sp";

    /** 登录过的用户列表（json 数组） */
    public static final String SDK_USER_LIST = "sdk_user_list";
    /** 缓存的 oaid */
    public static final String KEY_OAID = "key_oaid";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the new value; the
        // disk write happens in the background.
        getSp(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
