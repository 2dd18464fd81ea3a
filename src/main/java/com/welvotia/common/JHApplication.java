/*
 * Hands both process start hooks to the JHSDK singleton, each right after the framework's own base
 * call.
 */
package com.welvotia.common;

import android.app.Application;
import android.content.Context;

/**
 * 游戏的 Application，把生命周期交给 JHSDK
 */
public class JHApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already attached when the channel receives it.
        JHSDK.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JHSDK.getInstance().applicationOnCreate(this);
    }
}
