/*
 * Looks up layout, id and string resources by name through ResUtils. Every lookup uses the
 * Application stored in SdkCenterManger, so that field must be set before any call.
 */
package com.welvotia.utils.ui;

import android.content.Context;

import com.welvotia.platform.SdkCenterManger;

/**
 * 用应用Context按名称查找资源
 */
public class FindResHelper {

    private static Context getContext() {
        return SdkCenterManger.getInstance().mApplication;
    }

    public static int RLayout(String name) {
        return ResUtils.getResId(getContext(), "layout", name);
    }

    public static int RId(String name) {
        return ResUtils.getResId(getContext(), "id", name);
    }

    /**
     * 取字符串资源，不存在时返回""
     */
    public static String RStringStr(String name) {
        int id = ResUtils.getResId(getContext(), "string", name);
        // 0 means no such string exists; getString(0) would throw, so "" is returned instead.
        return id == 0 ? "" : getContext().getString(id);
    }
}
