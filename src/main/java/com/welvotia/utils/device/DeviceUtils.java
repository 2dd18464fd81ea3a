/*
 * Supplies device identifiers: the system Android ID, and a random tracking id that is created
 * once and stored through SpUtils, so later calls return the same value.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvotia.utils.storage.SpUtils;

import java.util.UUID;

/**
 * 设备标识工具
 */
public class DeviceUtils {
    private static final String KEY_UTMA = "key_utma";

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null; callers always get a string.
        return androidId == null ? "" : androidId;
    }

    /**
     * 设备追踪 id：首次生成随机 UUID 并保存，之后保持不变
     */
    public static String getUtma(Context context) {
        String utma = SpUtils.getStringValue(context, KEY_UTMA);
        // getStringValue returns "" for a missing key, so this branch runs on the first call, or
        // after the stored value is cleared.
        if (TextUtils.isEmpty(utma)) {
            // A UUID string has 36 characters; dropping the four hyphens leaves 32 hex digits.
            utma = UUID.randomUUID().toString().replace("-", "");
            SpUtils.setStringValue(context, KEY_UTMA, utma);
        }
        return utma;
    }
}
