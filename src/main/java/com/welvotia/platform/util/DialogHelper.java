/*
 * Builds and shows the SDK's dialogs: TipsDialog variants that differ only in which close and
 * cancel controls are visible, a loading dialog with a frame animation, and an image notice
 * dialog. Every public tips method passes its flags to one private builder. That builder sets the
 * title, content and button labels and then calls show, so the dialog a caller gets back is
 * already on screen unless the activity was gone.
 */
package com.welvotia.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvotia.platform.ui.dialog.TipsDialog;

public class DialogHelper {

    /**
     * 显示提示--关闭 取消 确定
     */
    private static TipsDialog showTips(final Activity activity, boolean showClose, boolean showCancel, String title, String content, String actionText, String cancelText) {
        // A null or finishing activity still gets a TipsDialog object back, so callers never
        // receive null, but it is neither filled in nor shown.
        if (activity == null || activity.isFinishing()) {
            return new TipsDialog(activity, showClose, showCancel);
        }
        TipsDialog dialog = new TipsDialog(activity, showClose, showCancel);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(actionText);
        dialog.setCancelText(cancelText);
        dialog.show();
        return dialog;
    }

    /**
     * 只显示确定 取消
     */
    public static TipsDialog showTipsOnlyNoClose(final Activity context, String title, String content, String actionText, String cancelText) {
        return showTips(context, false, true, title, content, actionText, cancelText);
    }

    /**
     * 只显示右上角关闭 确定
     */
    public static TipsDialog showTipsOnlyNoCancel(final Activity context, String title, String content, String actionText) {
        // The cancel label is an empty string because this variant hides the cancel button.
        return showTips(context, true, false, title, content, actionText, "");
    }

    /**
     * 提示--只显示确定
     */
    public static TipsDialog showTipsNoCloseAndNoCancel(final Activity context, String title, String content, String buttonText) {
        // Close and cancel are both hidden, so buttonText labels the single remaining action
        // button.
        return showTips(context, false, false, title, content, buttonText, "");
    }

    /**
     * 提示--关闭 确定 取消
     */
    public static TipsDialog showTips(final Activity context, String title, String content, String actionText, String cancelText) {
        return showTips(context, true, true, title, content, actionText, cancelText);
    }

    /**
     * 提示--加载等待
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        // Cancelable only controls the back key; touching outside the dialog never closes it.
        final MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        // Stopping the animation in the dismiss listener covers every way the dialog closes,
        // whether by the back key or by a caller's dismiss.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog.stopAnimation();
            }
        });
        progressDialog.show();
        // The animation is started only after show and is paired with the stop in the dismiss
        // listener above.
        progressDialog.startAnimation();
        return progressDialog;
    }

    public static Dialog showNoticeAdDialog(Context context, String noticeImgUrl, String url, String title) {
        NoticeAdDialog notiecAdDialog = new NoticeAdDialog(context, noticeImgUrl, url, title);
        // The back key closes the notice, but outside touches do not; the notice also has its own
        // close icon.
        notiecAdDialog.setCancelable(true);
        notiecAdDialog.setCanceledOnTouchOutside(false);
        notiecAdDialog.show();
        return notiecAdDialog;
    }
}
