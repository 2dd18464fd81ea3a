/*
 * Manifest lookups: the game id, with a fallback to the config file, and the application label.
 */
package com.welvotia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.util.ConfigUtil;
import com.welvotia.platform.util.Utils;

/**
 * manifest 信息工具
 */
public class ManifestUtil {

    /**
     * meta-data GAME_ID，没有时取配置文件的 GAME_GAMEID
     */
    public static String getGameId(Context context) {
        String gameId = null;
        try {
            // Any exception from the lookup is logged and treated as a missing value.
            gameId = Utils.getMetaData(context, "GAME_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The literal text "null" counts as missing, the same as null or empty.
        if (TextUtils.isEmpty(gameId) || "null".equals(gameId)) {
            gameId = ConfigUtil.getGameId(context);
        }
        return gameId;
    }

    /**
     * 应用名称
     */
    public static String getLabelRes(Context context) {
        // Loads the label from the application info, so a label resource is resolved to its text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
