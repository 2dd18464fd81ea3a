/*
 * Core contract a channel implements: init, login, pay, pay check, logout and the exit view. The
 * init signature matches the one JHSDK uses on ChannelApi: the server params, the game's listener,
 * and an IPlatformCallback for login results.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.httpdns.HttpsRequest;

/**
 * 渠道接口：初始化、登录、支付、登出、退出
 */
public interface IChannel {

    void initBeforeSDK(Activity activity, Callback1 callback1);

    /**
     * implCallback is where login results go; JHSDK passes itself in this role.
     */
    void init(Activity context, JHInitParams info, JHSDK.onSDKListener callBack, IPlatformCallback implCallback);

    void login(Activity context);

    void pay(Activity activity, JHOrder chargeInfo);

    void logout(Activity activity);

    boolean showExitView(Activity context);

    /**
     * Whether the channel has its own exit view; showExitView actually displays it.
     */
    boolean hasExitView();

    void setDebug(boolean debuggable);

    /**
     * Asynchronous: the order id arrives through resultInfoCallBack, not a return value.
     */
    void getOrderId(JHOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack);

    void payCheck(Activity activity, JHOrder chargeInfo, Callback1 callback1);

    String getUserId();
}
