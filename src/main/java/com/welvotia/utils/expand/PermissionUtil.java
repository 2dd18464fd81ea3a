/*
 * Reports whether the app's own process holds a permission, by passing the current pid and uid to
 * Activity.checkPermission.
 */
package com.welvotia.utils.expand;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限检查
 */
public class PermissionUtil {

    /**
     * 是否已授予该权限
     */
    public static boolean checkPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
