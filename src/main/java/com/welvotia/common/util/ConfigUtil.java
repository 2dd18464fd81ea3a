/*
 * Reads string settings from a properties file bundled in the app's assets, falling back to a
 * caller-given default. Every lookup reloads the file through loadProperties; the three getters
 * pass fixed keys with an empty default.
 */
package com.welvotia.common.util;

import android.content.Context;

import com.welvotia.utils.futils.FLoggerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * sdk 外面读取配置文件工具
 */
public class ConfigUtil {
    /**
     * Asset name opened on every read; the file is not cached.
     */
    private static String configFileName = "jhsdkconf22.ini";

    public static String readConfigFromFile(Context context, String name, String defaultValue) {
        if (context == null) {
            FLoggerUtil.e("readConfigFromFile context is null");
            return defaultValue;
        }
        String ret = null;
        try {
            Properties properties = loadProperties(context, configFileName);
            // The empty-string default makes a missing key and a blank value take the same
            // fallback path.
            ret = properties.getProperty(name, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ret == null || ret.length() == 0) {
            FLoggerUtil.d("no key: " + name);
        } else {
            // A whitespace-only value passes the length check and trims to an empty string,
            // overriding the default.
            defaultValue = ret.trim();
        }
        return defaultValue;
    }

    private static Properties loadProperties(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        InputStream fs = null;
        try {
            fs = context.getResources().getAssets().open(fileName);
            properties.load(fs);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so readConfigFromFile leaves ret null and returns the default.
            throw e;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    public static String getAppId(Context context) {
        return readConfigFromFile(context, "GAME_APPID", "");
    }

    public static String getChannelId(Context context) {
        return readConfigFromFile(context, "GAME_CHANNELID", "");
    }

    public static String getGameId(Context context) {
        return readConfigFromFile(context, "GAME_GAMEID", "");
    }

}
