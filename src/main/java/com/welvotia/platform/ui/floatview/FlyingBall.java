/*
 * A lazily created singleton fronts FlyingBallService. init stores the activity and landscape flag
 * and binds the service. The connection callback keeps the service, initializes it with those
 * stored values and shows the full view. The public methods forward to the service only while it
 * is connected. destroy unbinds and clears the singleton, so the next getInstance builds a fresh
 * holder.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvotia.utils.futils.LoggerUtil;

/**
 * Process-wide holder that binds FlyingBallService and forwards calls to it. Until the service has
 * connected, displayFull binds it (when not yet bound) and the other calls are no-ops.
 */
public class FlyingBall {

    private static FlyingBall flyingBall;

    private FlyingBallService flyingBallService = null;

    private Activity mContext = null;

    private Intent intent = null;

    private boolean isLanscp;


    private FlyingBall() {

    }

    public static FlyingBall getInstance() {
        // Created on first use and recreated after destroy resets it to null.
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    /**
     * islanscp is unboxed, so null throws; the activity stored here is used later for unbinding
     * and for displaySmall.
     */
    public void init(Activity activity, Boolean islanscp) {
        mContext = activity;
        isLanscp = islanscp;
        intent = new Intent(mContext, FlyingBallService.class);
        try {
            // If binding throws, it unbinds and retries once; a second failure propagates to the
            // caller.
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            mContext.unbindService(serviceConnection);
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be the service's own FlyingBallServiceBinder, that
            // is, a service in the same process.
            flyingBallService = ((FlyingBallService.FlyingBallServiceBinder) service).getService();
            try{
                flyingBallService.init(mContext, isLanscp);
                // If init or display fails, the service is unbound and cleared, so the forwarding
                // methods become no-ops and isDisappear reports true.
                FlyingBall.getInstance().displayFull(mContext);
            } catch (Exception e) {
                mContext.unbindService(serviceConnection);
                flyingBallService = null;
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Forwarding stops until the system reconnects the service under BIND_AUTO_CREATE.
            flyingBallService = null;
        }

    };


    /**
     * 展开
     */
    public void displayFull(Activity activity) {
        LoggerUtil.d("showFloatWindow-displayFull");
        // Binding happens only when init was never called; while a bind is still pending the call
        // is dropped, because onServiceConnected displays the full view itself.
        if (null != flyingBallService) {
            flyingBallService.displayFull(activity);
        } else if (mContext == null) {
            // 悬浮球服务尚未绑定：先绑定，连接后在 onServiceConnected 中展开
            init(activity, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 变小
     */
    public void displaySmall() {
        // Requires init to have run, since mContext is dereferenced; nothing happens while the
        // activity is finishing.
        if (!mContext.isFinishing()) {
            if (flyingBallService != null) {
                flyingBallService.displaySmall();
            }
        }
    }


    /**
     * 浮标消失
     */
    public void disappear() {
        if (null != flyingBallService) {
            flyingBallService.disappear();
        }
    }

    /**
     * 销毁浮标服务
     */
    public void destroy() {
        // Runs only while connected: it unbinds, resets the singleton, then tells the service to
        // destroy itself.
        if (flyingBallService != null) {
            mContext.unbindService(serviceConnection);
            flyingBall = null;
            flyingBallService.destroy();
            flyingBallService = null;
        }
    }

    /**
     * 浮标是否已消失
     */
    public boolean isDisappear() {
        if (null != flyingBallService) {
            return flyingBallService.isDisappear();
        }
        // When not connected, the ball counts as disappeared.
        return true;
    }


    public void hidePopupWindow() {
        if (null != flyingBallService) {
            flyingBallService.hidePopupWindow();
        }
    }



    public void onStop() {
    }

}
