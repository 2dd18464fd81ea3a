/*
 * A loading dialog whose layout is found by resource name at runtime, showing a message beside a
 * frame-animated image. DialogHelper.showProgress drives it in this order: setMessage, show,
 * startAnimation, and then stopAnimation from the dismiss listener.
 */
package com.welvotia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.ui.ResUtils;

/**
 * 提示--加载等待框
 */
class MyProgressDialog extends Dialog {
    private TextView mMessage;
    private AnimationDrawable animationDrawable;

    public MyProgressDialog(Context context) {
        super(context);
        // A transparent window background and a 0.8 dim show only the layout over a darkened
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.8f);
        // The window feature must be requested before setContentView, which Android requires
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_loading"), null);
        mMessage = (TextView) view.findViewById(ResUtils.getResId(context, "id", "gowan_loading_message"));
        ImageView imageView = (ImageView) view.findViewById(ResUtils.getResId(context, "id", "gowan_loading_img"));
        // The image in the layout must hold an AnimationDrawable, or this cast throws inside the
        // constructor.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        setContentView(view);
    }

    void setMessage(String msg) {
        mMessage.setText(msg);
    }

    void startAnimation() {
        // The isRunning checks make repeated start and stop calls do nothing extra.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
