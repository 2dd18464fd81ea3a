package com.welvotia.utils.verify;

/**
 * 邮箱显示工具
 */
public class VerifyEmailUtil {

    /**
     * 隐藏邮箱用户名中间部分，例如 abcdef@qq.com -> abc****@qq.com；不是邮箱时原样返回
     */
    public static String getDisplayEmail(String email) {
        if (email == null) {
            return email;
        }
        int at = email.indexOf('@');
        // -1 means there is no '@' and 0 means the name part is empty; both return the input
        // unchanged.
        if (at <= 0) {
            return email;
        }
        int keep = at > 3 ? 3 : 1;
        return email.substring(0, keep) + "****" + email.substring(at);
    }
}
