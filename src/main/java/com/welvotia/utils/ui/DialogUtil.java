/*
 * Shows a confirm dialog through DialogHelper.showTipsOnlyNoClose with the title "提示". It reports
 * the choice as the text of the tapped button: okText on confirm, cancelText on cancel. If both
 * texts are equal, the callback cannot tell the two buttons apart.
 */
package com.welvotia.utils.ui;

import android.app.Activity;

import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.callback.Callback1;

/**
 * 确认对话框，回调返回被点击按钮的文字
 */
public class DialogUtil {

    public static void showDialogView(Activity activity, String message, final String okText, final String cancelText, final Callback1<String> callback) {
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "提示", message, okText, cancelText);
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                callback.onCallBack(okText);
            }
        });
        dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
            @Override
            public void onCancel() {
                callback.onCallBack(cancelText);
            }
        });
    }
}
