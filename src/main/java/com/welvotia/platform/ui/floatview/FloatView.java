/*
 * Inflates the gowan_float_view layout, resolved by name, into contentView, which callers read
 * directly.
 */
package com.welvotia.platform.ui.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.utils.ui.ResUtils;

public class FloatView {

    public View contentView;
    private Context mContext;
    private LinearLayout containerLayout;
    private boolean packageDotShowed;
    private boolean tweetDotShowed;
    private ImageView packageDot;
    private ImageView tweetDot;

    public FloatView(Context context) {
        this.mContext = context;
        // Inflated with no parent, so the root's layout parameters are not applied until it is
        // added to a container.
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(ResUtils.getResId(mContext,
                "layout", "gowan_float_view"), null);
    }

}
