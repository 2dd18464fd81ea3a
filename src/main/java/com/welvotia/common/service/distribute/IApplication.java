/*
 * Contract for the Application-level hooks that JHApplication drives through JHSDK.
 */
package com.welvotia.common.service.distribute;

import android.app.Application;
import android.content.Context;

/**
 * Application 生命周期
 */
public interface IApplication {

    void applicationOnCreate(Application context);

    void attachBaseContext(Application application, Context context);
}
