/*
 * Finds resources and views by name at run time through getIdentifier, searching the package of
 * the given context.
 */
package com.welvotia.utils.ui;

import android.content.Context;
import android.view.View;

/**
 * 按名称查找资源
 */
public class ResUtils {

    /**
     * 按类型(id/drawable/layout/style/string...)和名称取资源id，找不到返回0
     */
    public static int getResId(Context ctx, String type, String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * 在parent中按名称查找控件
     */
    public static View getDifferentView(View parent, Context ctx, String name, String type) {
        // The arguments here come in name-then-type order, while getResId takes type first; they
        // are swapped accordingly.
        return parent.findViewById(getResId(ctx, type, name));
    }
}
