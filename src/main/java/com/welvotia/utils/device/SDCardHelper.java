/*
 * Returns the path of a writable app-private folder for the given subfolder, preferring external
 * storage.
 */
package com.welvotia.utils.device;

import android.content.Context;

import java.io.File;

/**
 * 应用私有目录工具
 */
public class SDCardHelper {

    /**
     * 外部存储的应用私有目录（type 子目录），不可用时退回内部 files/type
     */
    public static String getSDCardPrivateFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // getExternalFilesDir returns null when external storage is unavailable; the fallback
        // creates files/type in internal storage instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
