package com.welvotia.utils.ui;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
