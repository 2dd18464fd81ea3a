// 替身：代替支付宝 SDK 的 com.alipay.sdk.util.H5PayResultModel（该 SDK 没有仓库提供），只含 GowanH5PActivity 用到的成员。
package com.alipay.sdk.util;

/**
 * H5 支付结果：resultCode 9000 成功，6001 用户未支付；returnUrl 为支付后要打开的页面（可为空）
 */
public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }
}
