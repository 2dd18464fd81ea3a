// 替身：代替支付宝 SDK 的 com.alipay.sdk.app.H5PayCallback（该 SDK 没有仓库提供），只含 GowanH5PActivity 用到的成员。
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * H5 支付拦截结果回调
 */
public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
