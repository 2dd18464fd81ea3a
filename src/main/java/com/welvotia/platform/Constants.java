/*
 * Holds the SDK version flags and the base addresses for payment, logging and API requests. It
 * also has helpers that build page addresses from values read through ConfigJsonCatchUtil and
 * ManifestUtil. The addresses are mutable statics, so setCurrentBasicGameCenterUrl only affects
 * reads made after it runs.
 */
package com.welvotia.platform;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;

/**
 * 请求地址和一些配置信息的常量类
 *
 */

public class Constants {

    /**
     * sdk版本信息
     */
    public static final String SDK_VERSION = "1.0.0";
    public static final boolean SDK_AUTO = false;
    /**
     * 充值地址
     */
    public static String BASIC_CHARGE_URL = "http://pay.gamesdk.example/wap/pay";
    /**
     * 日志收集日志地址
     */
    public static String LOG_SEND_URL = "http://log.gamesdk.example/";
    /**
     * 日志采集地址
     */
    public static String LOG_COLLECT_URL = "https://collect.gamesdk.example/";
    /**
     * sdk请求地址
     */
    public static String BASIC_GAMECENTER_URL = "http://api.gamesdk.example/";


    /**
     * 配置文件中有 API 地址时，ct/ac 请求也走该地址
     *
     * @param testEnvironment
     */
    public static void setCurrentBasicGameCenterUrl(boolean testEnvironment) {
        // Needs SdkCenterManger's application to be set first. The testEnvironment argument is not
        // read. An empty config value keeps the built-in address, and any other value gets a
        // trailing slash.
        String apiUrl = ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication);
        if (apiUrl.length() > 0) {
            BASIC_GAMECENTER_URL = apiUrl + "/";
        }
    }

    /**
     * 保存账号和密码的文件
     */
    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/JHYX/ZM.DAT";

    public static String getSdkPrivacyUrl() {
        return ConfigJsonCatchUtil.readConfigFromFile(SdkCenterManger.getInstance().mApplication, "SECRET_URL", "");
    }


    public static String getSdkAgeWarnUrl() {
        // Appends the SDK type and game id as query values to a fixed page address.
        return "https://h5api.gamecenter.example/clause/details?doc_type=age&channel=vendor&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) + "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication);
    }


    public static String getSdkPrivacyUrl(String type) {
        // The type argument is unused. The address joins the configured API address and a path
        // written with doubled slashes, then adds the SDK type, game id and company as query
        // values, none of which are URL-encoded here.
        return ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication) + "//agreement//details?channel=platform&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) + "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication) + "&company=" + ConfigJsonCatchUtil.getCompanySubjectName(SdkCenterManger.getInstance().mApplication);
    }
}
