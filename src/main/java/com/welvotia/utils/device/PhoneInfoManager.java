/*
 * Static helpers that read device facts: screen size, model, display text, first-slot IMEI, cached
 * OAID and the wlan0 MAC address. Failures and missing values mostly come back as "", so callers
 * can put the result straight into request parameters. Model and display text are forwarded to
 * ApiClient.
 */
package com.welvotia.utils.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.storage.SpUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 手机信息工具
 */
public class PhoneInfoManager {

    /**
     * 屏幕尺寸 {宽, 高}
     */
    public static int[] getHeigthAndWeigth(Activity activity) {
        // Despite the method name, the array holds {width, height} in pixels of the default
        // display.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getPhoneType() {
        return ApiClient.getPhoneType();
    }

    public static String getDisplay(Context context) {
        return ApiClient.getDisplay(context);
    }

    /**
     * 第一个卡槽的 imei，无权限或系统不提供时返回 ""
     */
    public static String getImeiFitstCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 on, getImei(0) reads slot 0; older systems only offer getDeviceId.
            // Without the phone permission the call throws, and the catch returns "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(0) : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 缓存的 oaid，没有时返回 ""
     */
    public static String getOaidCode(Context context) {
        // Only reads what is stored under SpUtils.KEY_OAID; this is "" until something saves it.
        return SpUtils.getStringValue(context, SpUtils.KEY_OAID);
    }

    /**
     * wlan0 的 mac 地址，系统不提供时返回 ""
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the first interface named wlan0 (in any case) is used, and the others are
            // skipped. If getNetworkInterfaces returns null, Collections.list throws and the
            // method falls through to "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // The mask stops sign extension, so byte -1 prints as "ff". Six bytes give a
                    // 17-character string of colon-separated pairs.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
