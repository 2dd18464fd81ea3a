/*
 * A modal agreement dialog, built from layout and view names resolved at runtime through ResUtils.
 * Confirm and cancel each close the dialog before calling their optional listener. Two link views
 * open WebviewPageActivity: the agreement link and the secret link each pass a URL taken from a
 * string resource when it is non-empty, otherwise from GowanService.initResult. Outside touches
 * and the back key are both ignored, so only the buttons and links react to the user. Listener
 * setters and text setters can be called any time after construction, because they are only read
 * on click or applied to views already found.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

/**
 * 用户协议
 **/
public class XieyiAgreeDialog extends Dialog {

    /**
     * Style name looked up by string at construction, so it must exist in the app's resources
     * under this exact name.
     */
    private static final String CUSTOM_DIALOG_STYLE = "gowanDialog";
    private TextView title;
    private TextView content;
    private TextView action;
    private TextView cancel;
    private TextView accountAgreement;
    private TextView accountSecret;
    private ImageView close;



    public XieyiAgreeDialog(final Activity context,Boolean showClose, Boolean showCancel) {
        super(context, ResUtils.getResId(context, "style",CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before setContentView, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout","gowan_dialog_xieyi"), null));


        // Views are looked up only after setContentView; before it findViewById would find
        // nothing.
        action = (TextView) findViewById(ResUtils.getResId(context, "id","gowan_dialog_action"));
        ImageView actionLine = (ImageView) findViewById(ResUtils.getResId(context, "id","gowan_dialog_action_line"));
        cancel = (TextView) findViewById(ResUtils.getResId(context, "id","gowan_dialog_cancel"));
        accountAgreement = (TextView) findViewById(ResUtils.getResId(context, "id","gowan_register_account_agreement"));
        accountSecret = (TextView) findViewById(ResUtils.getResId(context, "id","gowan_register_account_secret"));


        // showCancel is a boxed Boolean, so passing null throws NullPointerException on unboxing;
        // false hides both the cancel button and its separator line.
        if (!showCancel) {
            cancel.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
        }

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs after the dialog is gone; the isShowing
                // guard avoids cancelling a dialog that is already closed.
                if (isShowing()) {
                    cancel();
                }
                // With no listener set, the click only closes the dialog.
                if (actionListener != null) {
                    actionListener.onConfirm();

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });


        accountAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the owning activity context, so no new-task flag is needed.
                Intent intent = new Intent(context, WebviewPageActivity.class);
                try {
                    // The resource URL wins when non-empty; an empty one, or any exception from
                    // the lookup, falls back to GowanService.initResult, which must therefore be
                    // set before the click.
                    intent.putExtra("webview_url",TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_agreement_url"))?GowanService.initResult.getAgreementUrl():FindResHelper.RStringStr("qxyx_agreement_url"));
                }catch (Exception e){
                    intent.putExtra("webview_url",GowanService.initResult.getAgreementUrl());
                }
                intent.putExtra("flag",1);
                context.startActivity(intent);
            }
        });
        accountSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebviewPageActivity.class);
                try {
                    // Same selection as the agreement link, using the secret URL resource and
                    // getSecretUrl.
                    intent.putExtra("webview_url",TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_secret_url"))? GowanService.initResult.getSecretUrl():FindResHelper.RStringStr("qxyx_secret_url"));
                }catch (Exception e){
                    intent.putExtra("webview_url", GowanService.initResult.getSecretUrl());
                }

                intent.putExtra("flag",1);
                context.startActivity(intent);
            }
        });

    }


    /**
     * 设置取消按钮的文本
     *
     * @param text
     */
    public void setCancelText(String text) {

        // Null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(text)) {
            cancel.setText(text);
        }
    }

    /**
     * 设置确认按钮文本
     *
     * @param text
     */
    public void setActionText(String text) {

        if (!TextUtils.isEmpty(text)) {
            action.setText(text);
        }
    }

    /**
     * Read only at click time, so it may be set after the dialog is shown.
     */
    private TipsActionListener actionListener;

    /**
     * 点击确定关闭对话框的监听
     *
     * @param actionListener
     */
    public void setOnConfirmListener(TipsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * This overloads Dialog's setOnCancelListener by parameter type; only the cancel button calls
     * it.
     */
    private TipsCancelListener cancelListener;

    /**
     * 点击取消后的监听事件
     *
     * @param cancelListener
     */
    public void setOnCancelListener(TipsCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private TipsCloseListener closeListener;

    /**
     * 点击叉号的关闭对话框监听
     *
     * @param closeListener
     */
    public void setOnCloseListener(TipsCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface TipsActionListener {
        public void onConfirm();
    }

    public interface TipsCancelListener {
        public void onCancel();
    }

    public interface TipsCloseListener {
        public void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the dialog stays open; all other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
