/*
 * Bound service that owns at most one FlyingBallView. A caller binds, gets the service through
 * FlyingBallServiceBinder, calls init with an activity, and only then uses the display methods,
 * which forward to the view. destroy removes the view and clears the field.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 悬浮球服务：FlyingBall 绑定后，由它持有悬浮球 FlyingBallView 并转发调用
 */
public class FlyingBallService extends Service {

    /**
     * A local binder that hands back the service object itself, so it only works for callers in
     * the same process.
     */
    private final IBinder binder = new FlyingBallServiceBinder();

    private FlyingBallView flyingBallView;

    public class FlyingBallServiceBinder extends Binder {
        public FlyingBallService getService() {
            return FlyingBallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 创建悬浮球；再次初始化时先移除旧的悬浮球
     */
    public void init(Activity activity, boolean isLandscape) {
        // Removes the old ball first, so a second init never leaves two balls on screen.
        if (flyingBallView != null) {
            flyingBallView.destroy();
        }
        flyingBallView = new FlyingBallView(activity, isLandscape);
    }

    /**
     * This and the forwarders below expect init to have run; they dereference flyingBallView
     * without a null check.
     */
    public void displayFull(Activity activity) {
        flyingBallView.displayFull(activity);
    }

    public void displaySmall() {
        flyingBallView.displaySmall();
    }

    public void disappear() {
        flyingBallView.disappear();
    }

    public boolean isDisappear() {
        return flyingBallView.isDisappear();
    }

    public void hidePopupWindow() {
        flyingBallView.hidePopupWindow();
    }

    /**
     * 移除悬浮球
     */
    public void destroy() {
        // The null check makes a repeated destroy do nothing.
        if (flyingBallView != null) {
            flyingBallView.destroy();
            flyingBallView = null;
        }
    }
}
