package com.welvotia.common.service.distribute;

import org.json.JSONObject;

/**
 * 渠道登录结果回调
 */
public interface IPlatformCallback {

    /**
     * @param uid       渠道用户id
     * @param userName  渠道用户名
     * @param loginData 登录返回的数据
     * @param token     渠道token
     * @param extension 扩展信息
     */
    void onLoginSuccess(String uid, String userName, JSONObject loginData, String token, String extension);
}
