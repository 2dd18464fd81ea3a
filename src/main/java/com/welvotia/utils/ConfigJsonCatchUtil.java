/*
 * Static getters for SDK config keys. Each delegates to ConfigUtil.readConfigFromFile with a fixed
 * key and default, except getGameMainClass, which reads manifest meta-data. Some values are
 * converted: getPrivacyTypeId parses an int and getBanEmulator a boolean.
 */
package com.welvotia.utils;

import android.content.Context;

import com.welvotia.common.util.ConfigUtil;

/**
 * 读取 sdk 配置文件（assets/jhsdkconf22.ini）中的配置项
 */
public class ConfigJsonCatchUtil {

    public static String readConfigFromFile(Context context, String key, String defaultValue) {
        return ConfigUtil.readConfigFromFile(context, key, defaultValue);
    }

    public static String getApiUrl(Context context) {
        // The empty default means a missing API_URL produces only relative paths, as in
        // JHSDK.init.
        return readConfigFromFile(context, "API_URL", "");
    }

    public static String getPayUrl(Context context) {
        return readConfigFromFile(context, "PAY_URL", "");
    }

    public static String getSDKType(Context context) {
        return readConfigFromFile(context, "SDK_TYPE", "");
    }

    public static String getCompanySubjectName(Context context) {
        return readConfigFromFile(context, "COMPANY_SUBJECT_NAME", "");
    }

    public static String getQxFromId(Context context) {
        return readConfigFromFile(context, "QX_FROM_ID", "");
    }

    /**
     * 游戏主 Activity：与 SplashActivity 一样取 manifest 的 QX_MAIN
     */
    public static String getGameMainClass(Context context) {
        // Reads manifest meta-data, not the config file.
        return com.welvotia.platform.util.Utils.getMetaData(context, "QX_MAIN");
    }

    public static int getPrivacyTypeId(Context context) {
        try {
            // "3" gives 3; a missing key gives the default 0.
            return Integer.parseInt(readConfigFromFile(context, "PRIVACY_TYPE_ID", "0"));
        } catch (NumberFormatException e) {
            // Non-numeric text such as "abc" also becomes 0 instead of throwing.
            return 0;
        }
    }

    public static boolean getBanEmulator(Context context) {
        // "TRUE" or "true" gives true; anything else, including "yes" or a missing key, gives
        // false.
        return "true".equalsIgnoreCase(readConfigFromFile(context, "BAN_EMULATOR", "false"));
    }
}
