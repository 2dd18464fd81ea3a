package com.welvotia.platform.api;

import android.app.Activity;
import android.content.Context;

import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;

public interface SdkApi {
    /**
     * @Title: init
     * @Description: 初始化
     * @param @param
     *            activity
     * @param @param
     *            initInfo
     * @param @param
     *            initCallBack
     * @return void
     */
    void init(Activity activity, PlatformInitInfo initInfo,
            InitCallBack initCallBack);

    /**
     * @Title: showloginView
     * @Description: 显示登陆界面
     * @param @param
     *            activity
     * @param @param
     *            logincallBack
     * @return void
     */
    void showloginView(Activity activity, LoginCallBack logincallBack);

    /**
     * @Title: showChargeView
     * @Description: 显示充值界面
     * @param @param
     *            activity
     * @param @param
     *            payInfo
     * @return void
     */
    void showChargeView(final Activity activity, PayInfo payInfo);

    /**
     * @Title: onRequestPermissionsResult
     * @Description: 申请权限
     * @param @param
     *            requestCode
     * @param @param
     *            permissions
     * @param @param
     *            grantResults
     * @return void
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults);

    /**
     * @Title: controlFlowView
     * @Description: 控制悬浮图标的显示与隐藏
     * @param @param
     *            activity
     * @param @param
     *            flag void
     */
    void controlFlowView(Activity activity, boolean flag);

    /**
     * @Title: setDebuggable
     * @Description: 设置debug
     * @param @param
     *            flag
     * @return void
     */
    void setDebuggable(boolean flag);

    /**
     * @Title: showReLogionView
     * @Description: 切换账号登录
     * @param @param
     *            activity
     * @param @param
     *            callBack
     * @return void
     */
    void showReLogionView(Activity activity, LoginCallBack callBack);

    /**
     * @Title: DoRelease
     * @param @param
     *            context
     */
    void DoRelease(Context context);

    void createFloatView(int[] position);

}
