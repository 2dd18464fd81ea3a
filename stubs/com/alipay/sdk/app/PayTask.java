// 替身：代替支付宝 SDK 的 com.alipay.sdk.app.PayTask（该 SDK 没有仓库提供），只含 GowanH5PActivity 用到的成员。
// 本机没有支付宝：拦截到的支付宝支付地址一律以“未支付”（6001）结束，其他地址交还页面自己加载。
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /**
     * The activity is ignored in this stub, while the real PayTask uses it to open Alipay's
     * payment screens.
     */
    public PayTask(Activity activity) {
    }

    /**
     * 拦截 H5 页面里的支付宝支付地址。是支付宝地址时返回 true，并在后台线程回调结果（同真实 SDK）；
     * 否则返回 false，由页面自己加载。
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        if (!"alipays".equalsIgnoreCase(uri.getScheme()) && !host.contains("alipay")) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel("6001", ""));
            }
        }).start();
        return true;
    }
}
