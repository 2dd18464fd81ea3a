/*
 * Lazily created singleton that holds the game id and test-environment flag read from the config
 * file. Its values are only meaningful after init(context); JHSDK.init calls it before building
 * the init request.
 */
package com.welvotia.common.model;

import android.content.Context;

import com.welvotia.common.util.ConfigUtil;

/**
 * 游戏的配置信息（读取 jhsdkconf22.ini）
 */
public class CommonSdkClientConfigInfo {
    private static CommonSdkClientConfigInfo instance;
    /**
     * Stays empty until init runs.
     */
    private String gameId = "";
    private boolean testEnvironment;

    private CommonSdkClientConfigInfo() {
    }

    public static synchronized CommonSdkClientConfigInfo getInstance() {
        if (instance == null) {
            instance = new CommonSdkClientConfigInfo();
        }
        return instance;
    }

    /**
     * 从配置文件读取游戏id和是否测试环境
     */
    public void init(Context context) {
        gameId = ConfigUtil.getGameId(context);
        // Only the text "true", in any letter case, gives true; a missing key falls back to
        // "false".
        testEnvironment = Boolean.parseBoolean(ConfigUtil.readConfigFromFile(context, "TEST_ENVIRONMENT", "false"));
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }
}
