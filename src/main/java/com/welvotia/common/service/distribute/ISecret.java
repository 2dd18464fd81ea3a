/*
 * Contract for the user agreement and privacy screens, each answering through a Callback1.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.utils.callback.Callback1;

/**
 * 用户协议与隐私政策
 */
public interface ISecret {

    void onUserAgreement(Activity activity, Callback1 callback1);

    void showPrivacy(Activity activity, Callback1 callback1);
}
