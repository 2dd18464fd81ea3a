/*
 * Keeps the consent flag through SpUtils under the key "AgreeSecret". The read and the write each
 * update the static copy, and every read fetches the value from storage again.
 */
package com.welvotia.platform.entry;

import android.content.Context;

import com.welvotia.utils.storage.SpUtils;

public class ClientInfo {
    private static boolean agreeSecret;

    public static boolean isAgreeSecret(Context context) {
        agreeSecret = SpUtils.getBooleanValue(context, "AgreeSecret");
        return agreeSecret;
    }

    public static void setAgreeSecret(Context context, boolean agreeSecret) {
        SpUtils.setBooleanValue(context, "AgreeSecret", agreeSecret);
        ClientInfo.agreeSecret = agreeSecret;
    }
}
