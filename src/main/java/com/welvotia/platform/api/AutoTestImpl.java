/*
 * Keeps an activity for automated tests; AutoTestEvent has an empty body, so calling it does
 * nothing.
 */
package com.welvotia.platform.api;

import android.app.Activity;

public class AutoTestImpl {
    
    @SuppressWarnings("unused")
    private static Activity mActivity;
    
    public static void setActivity(Activity localActivity) {
        mActivity = localActivity;
    }
    
    public static void AutoTestEvent(String elementId) {
    }
}
