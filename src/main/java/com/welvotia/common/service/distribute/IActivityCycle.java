/*
 * Contract for the activity lifecycle hooks a channel receives. JHSDK exposes matching methods
 * that forward to ChannelApi. Permission results are declared separately in IPermission.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期
 */
public interface IActivityCycle {

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
