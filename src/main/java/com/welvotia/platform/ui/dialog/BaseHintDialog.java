/*
 * Hint dialog whose style, layout and child views are all found by resource name at runtime. By
 * default it shows a title, a content text and one action button, with the close icon hidden.
 * Outside touches and the back key cannot close it. Callers fill it through the setters or
 * setDialog. They switch to the two-button bottom bar with showBottomAction and reveal the close
 * icon with showCloseImage. Each click handler is supplied by the caller, except the close icon,
 * which simply dismisses.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {
    private RelativeLayout rootView;
    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private ImageView closeView;
    private LinearLayout llActionView;

    /**
     * The theme is the "gowan_gift_dialog" style looked up by name, which has to exist in the
     * app's resources.
     */
    public BaseHintDialog(Context context) {
        super(context, context.getResources().getIdentifier("gowan_gift_dialog",
                "style", context.getPackageName()));
        init(context);
    }

    /**
     * setContentView must run first: the findViewById lookups that follow only resolve once the
     * layout is inflated into the dialog.
     */
    public void init(Context context) {
        int viewId = context.getResources().getIdentifier("gowan_base_dialog",
                "layout", context.getPackageName());
        setContentView(viewId);
        tvTitleView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources()
                .getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView = (LinearLayout) findViewById(context
                .getResources().getIdentifier("ll_action", "id",
                        getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_right", "id", getContext().getPackageName()));
        rootView = (RelativeLayout) findViewById(context.getResources()
                .getIdentifier("gowan_base_dialog_parent", "id",
                        getContext().getPackageName()));
        // Starts hidden, so the only built-in way out is the close icon after showCloseImage, or a
        // caller-supplied listener that dismisses.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes both the down and up events for back, so the back key never cancels
                // this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void setContent(String content) {
        tvContentView.setText(content);
    }

    public void setAction(String action) {
        tvActionView.setText(action);
    }

    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    /**
     * @return void
     * @annotation 显示右上角关闭按钮
     */
    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * @return void
     * @annotation 显示底部双按钮
     */
    public void showBottomAction() {
        // Swaps the single action button for the two-button row; the single button's listener
        // stays attached but is no longer reachable.
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener,
                                     View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }

    /**
     * Replaces the root layout's parameters and centers its children horizontally; the params type
     * must suit the root's parent.
     */
    public void setRootView(LinearLayout.LayoutParams params) {
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setLayoutParams(params);
    }

    /**
     * Null params keeps the inflated layout as is; everything else configures single-button mode,
     * so it pairs with setAction(String) rather than the bottom row.
     */
    public void setDialog(LinearLayout.LayoutParams params, String title,
                          String content, String btnString, View.OnClickListener listener) {
        if (params != null) {
            setRootView(params);
        }
        tvTitleView.setText(title);
        tvContentView.setText(content);
        tvActionView.setText(btnString);
        tvActionView.setOnClickListener(listener);
    }
}
