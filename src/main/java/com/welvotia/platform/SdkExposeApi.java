/*
 * Static wrappers that send a charge or a third-party login request through the ApiClient
 * singleton for the given activity and pass the raw result string unchanged to the caller's
 * ApiExposeCallBack.
 */
package com.welvotia.platform;

import android.app.Activity;

import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiExposeCallBack;

import org.json.JSONObject;

public class SdkExposeApi {


    public static void sdkCharge(Activity activity, JSONObject chargeJson, final ApiExposeCallBack apiExposeCallBack) {
        ApiClient.getInstance(activity).charge(chargeJson, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                apiExposeCallBack.onFinish(result);
            }
        });
    }

    /**
     * openid, unionid and fromId are passed to platformlogin in this same order.
     */
    public static void sdkLogin(Activity activity,String openid,String unionid,String fromId, final ApiExposeCallBack apiExposeCallBack) {
        ApiClient.getInstance(activity).platformlogin(openid,unionid,fromId,new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                apiExposeCallBack.onFinish(result);
            }
        });
    }

}
