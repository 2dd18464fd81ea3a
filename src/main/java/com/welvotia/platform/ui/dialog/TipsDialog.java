/*
 * Shows a message dialog with a title, up to three text lines, and action, cancel and close
 * controls. The constructor hides the close control, and the cancel button with its divider, when
 * the flags are false. It wires every control to cancel the dialog and then call its own listener.
 * Setters ignore null or empty text, so the layout's defaults stay, and the back key and outside
 * touches cannot close the dialog.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.ui.ResUtils;

public class TipsDialog extends Dialog {

    private static final String CUSTOM_DIALOG_STYLE =   "gowanDialog";
    /**
     * 取消/关闭 监听器
     */
    private TipsCloseListener closeListener;
    private TipsCancelListener cancelListener;
    private TipsActionListener actionListener;

    private ImageView close;
    private TextView title;
    private TextView content;
    private TextView content1;
    private TextView content2;
    private TextView action;
    private TextView cancel;

    /**
     * showClose and showCancel are unboxed, so neither may be null.
     */
    public TipsDialog(Context context, Boolean showClose, Boolean showCancel) {
        super(context,ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(
                ResUtils.getResId(context, "layout", "gowan_dialog_tips"),
                null));

        close = (ImageView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_close"));
        title = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_title"));
        content = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_content"));
        content1 = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_content1"));
        content2 = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_content2"));

        action = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_action"));
        ImageView actionLine = (ImageView)  findViewById(ResUtils.getResId(context, "id", "gowan_dialog_action_line"));
        cancel = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_cancel"));

        if (!showClose) {
            close.setVisibility(View.GONE);
        }
        // The divider between the buttons is hidden along with cancel, leaving the action button
        // alone.
        if (!showCancel) {
            cancel.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
        }

        // Each control first cancels the dialog if it is showing, which also runs any Dialog
        // OnCancelListener. It then calls its own listener, which may be null.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())cancel();
                if (closeListener != null) closeListener.onClose();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())cancel();
                if (actionListener != null) actionListener.onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())cancel();
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelText(String cancelText) {
        if (TextUtils.isEmpty(cancelText))return;
        cancel.setText(cancelText);
    }

    /**
     * 设置执行按钮文字
     */
    public void setActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText)) action.setText(actionText);
    }

    /**
     * 设置提示标题
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title))this.title.setText(title);
    }

    /**
     * 设置提示内容
     */
    public void setContentText(String msg){
        // Html.fromHtml parses the markup and toString drops the styling, so only plain text is
        // shown. trim removes the line breaks fromHtml adds for block tags, so "<p>Hi</p>" becomes
        // "Hi".
        if (!TextUtils.isEmpty(msg)) content.setText(Html.fromHtml(msg).toString().trim());
    }
    /**
     * content1 and content2 become visible only once given non-empty text, and nothing here hides
     * them again.
     */
    public void setContent1Text(String msg){
        if (!TextUtils.isEmpty(msg)) {
            content1.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(msg).toString().trim());
        }
    }
    public void setContent2Text(String msg){
        if (!TextUtils.isEmpty(msg)) {
            content2.setVisibility(View.VISIBLE);
            content2.setText(Html.fromHtml(msg).toString().trim());
        }
    }

    public void setOnConfirmListener(TipsActionListener l) {
        this.actionListener = l;
    }

    /**
     * Overloads rather than replaces Dialog.setOnCancelListener(OnCancelListener), since the
     * parameter type differs.
     */
    public void setOnCancelListener(TipsCancelListener l) {
        this.cancelListener = l;
    }

    public void setOnCloseListener(TipsCloseListener l) {
        this.closeListener = l;
    }

    /**
     * The back key is consumed, so it never closes this dialog. Other keys keep the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface TipsCancelListener {

        /**
         * 实现该回调即取消按钮被点击
         */
        public void onCancel();

    }

    public interface TipsActionListener {

        /**
         * 实现该回调即按钮被点击
         */
        public void onConfirm();

    }

    public interface TipsCloseListener {

        /**
         * 实现关闭界面
         */
        public void onClose();

    }

}
