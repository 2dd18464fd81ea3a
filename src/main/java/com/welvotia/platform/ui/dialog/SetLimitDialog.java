/*
 * Shows a text-entry dialog built from resources found by name in the app package, with either one
 * action button or a left/right pair. The caller sets texts and click listeners and reads the
 * entry with getLimit. No handler here dismisses the dialog, and the back key and outside touches
 * do not close it.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLimitDialog extends Dialog {

    public TextView tvTitleView, tvActionView, bottomLeftView, bottomRightView;
    private ImageView closeView;
    public EditText etContentView;
    private LinearLayout llActionView;

    public SetLimitDialog(Context context) {
        super(context,context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    /**
     * Called from the constructor. setContentView must come before the findViewById calls, which
     * would otherwise return null.
     */
    public void init(Context context) {
        this.setContentView(context.getResources().getIdentifier("gowan_set_limit_dialog", "layout", context.getPackageName()));
        tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        etContentView = (EditText) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        // Returning true for every back event, down and up, consumes it, so back never cancels the
        // dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Takes a String, so it is a separate overload of Dialog.setTitle(CharSequence). A String
     * argument selects this one, which sets the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    /**
     * Returns the raw entry with no trimming or parsing. It is empty when nothing was typed.
     */
    public String getLimit() {
        return etContentView.getText().toString();
    }

    public void setAction(String action) {
        tvActionView.setText(action);
    }

    /**
     * Only sets texts; the pair stays hidden until showBottomAction.
     */
    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is not wrapped, so the dialog stays open after the click unless the listener
     * dismisses it.
     */
    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }



}
