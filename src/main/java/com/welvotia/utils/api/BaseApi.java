/*
 * Builds the common SDK parameters attached to each API request, as a JSON object holding only the
 * keys that the request's own params does not already contain. One lazily created instance is
 * reached through getInstance. Each value goes through putIfAbsent, which skips keys already in
 * params and stores a null value as "".
 */
package com.welvotia.utils.api;

import android.content.Context;

import com.welvotia.common.util.ConfigUtil;
import com.welvotia.platform.Constants;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.utils.futils.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个接口都带的 sdk 通用参数
 */
public class BaseApi {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static BaseApi instance;

    public static BaseApi getInstance() {
        if (instance == null) {
            instance = new BaseApi();
        }
        return instance;
    }

    /**
     * 返回通用参数（JSONObject），params 中已有的键不返回，避免覆盖接口自己的参数
     */
    public Object getSdkBaseParams(Context context, String platformName, JSONObject params) {
        JSONObject base = new JSONObject();
        // If any getter throws, the keys put before it stay in base and the later ones are
        // missing; the exception is only logged.
        try {
            putIfAbsent(base, params, "sdk_version", Constants.SDK_VERSION);
            putIfAbsent(base, params, "game_id", ConfigUtil.getGameId(context));
            putIfAbsent(base, params, "from_id", ReadFromIdApi.getRealFromId(context));
            putIfAbsent(base, params, "platform", platformName);
            putIfAbsent(base, params, "device", ApiClient.getDeviceCode(context));
            putIfAbsent(base, params, "model", ApiClient.getPhoneType());
            putIfAbsent(base, params, "screen", ApiClient.getDisplay(context));
        } catch (Exception e) {
            LoggerUtil.d(e);
        }
        // Declared as Object, but the value is always the JSONObject built above.
        return base;
    }

    private void putIfAbsent(JSONObject base, JSONObject params, String key, String value) throws JSONException {
        // A null params means there is nothing to skip, so every key is added.
        if (params == null || !params.has(key)) {
            base.put(key, value == null ? "" : value);
        }
    }
}
