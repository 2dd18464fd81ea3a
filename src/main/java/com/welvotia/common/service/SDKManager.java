/*
 * Singleton offering the shared agreement and privacy screens, one through the platform manager
 * with a callback and one as a plain web page.
 */
package com.welvotia.common.service;

import android.app.Activity;
import android.content.Intent;

import com.welvotia.platform.Constants;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.utils.callback.Callback1;

/**
 * 公共的用户协议与隐私政策界面
 */
public class SDKManager {
    private static SDKManager instance;

    private SDKManager() {
    }

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * 显示用户协议，同意后回调
     */
    public void showCommonSecretAgreeView(Activity activity, Callback1 callback1) {
        // The consent result reaches callback1 through SdkCenterManger; this method returns before
        // the user answers.
        SdkCenterManger.getInstance().secretAgree(activity, callback1);
    }

    /**
     * 显示隐私政策（网页），与登录页的隐私链接相同
     */
    public void showCommonSecretAgreeView(Activity activity) {
        // Opens WebviewPageActivity with the privacy URL in the "webview_url" extra; unlike the
        // overload above, it reports no result.
        activity.startActivity(new Intent(activity, WebviewPageActivity.class).putExtra("webview_url", Constants.getSdkPrivacyUrl()));
    }
}
