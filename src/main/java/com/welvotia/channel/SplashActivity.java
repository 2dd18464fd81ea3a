/*
 * Shows a full-screen black overlay window for two seconds, then asks JHSDK to run the user
 * agreement step, and once that step calls back, starts the activity whose class name is stored
 * under the "QX_MAIN" manifest meta-data key and closes itself. The overlay view and its window
 * manager are kept in fields so the delayed handler removes the same view the UI-thread runnable
 * added. Nested callbacks fix the order: overlay, then agreement, then launch.
 */
package com.welvotia.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.common.JHSDK;
import com.welvotia.utils.callback.Callback1;

public class SplashActivity extends Activity {
    /**
     * Written on the UI thread when the overlay is added and read by the delayed handler to remove
     * it; null means no overlay has been added yet.
     */
    RelativeLayout splashView;
    WindowManager windowManager;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next activity starts only after both the two-second overlay and the agreement
        // callback have finished; nothing else in onCreate launches it.
        showHealthySplash(SplashActivity.this, new Callback1() {
            @Override
            public void onCallBack(Object data) {
                JHSDK.getInstance().userAgreement(SplashActivity.this, new Callback1() {
                    @Override
                    public void onCallBack(Object data) {
                        // Switches to the UI thread before starting the next activity, whichever
                        // thread the agreement callback arrives on.
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goGameActivity();
                                SplashActivity.this.finish();
                            }
                        });
                    }
                });
            }
        }); // 展示启动页面
    }

    /**
     * Shows a full-screen black splash window for two seconds, removes it and then invokes the callback.
     *
     * @param activity
     */
    public void showHealthySplash(final Activity activity, final Callback1 callback1) {
        // Bound to the main looper, so handleMessage runs on the main thread; it ignores the
        // message code and treats any message as the end of the splash time.
        Handler handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (splashView != null && windowManager != null) {
                            splashView.setVisibility(View.GONE);
                            splashView.removeAllViews();
                            // Removal errors are swallowed so the callback below still runs even
                            // if the window is already gone.
                            try {
                                windowManager.removeView(splashView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                // Runs after the removal, because runOnUiThread runs the removal at once when
                // already on the UI thread, so the overlay is gone before the agreement flow
                // starts.
                callback1.onCallBack(null);
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built and added only once; a repeat call reuses it and just
                // schedules another two-second timer.
                if (splashView == null) {
                    //设置一个黑色的背景
                    splashView = new RelativeLayout(activity);
                    splashView.setBackgroundColor(0xFF000000);
                    splashView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView img = new ImageView(activity);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(img, lp);

                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // Not focusable, so the overlay does not take key input focus from the
                    // activity window it covers.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    params.x = 0;
                    params.y = 0;
                    // Anchored at the top-left with zero offset and match-parent size, so it
                    // covers the whole application window area.
                    params.gravity = Gravity.TOP | Gravity.LEFT;

                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(splashView, params);
                }
                // The delay is in milliseconds, so 2000 gives the two-second splash; the handler
                // does not look at the message code 1.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    public void goGameActivity() {
        try {
            // If the named class cannot be loaded, the catch below prints the stack trace and
            // nothing is started, though the caller still finishes this activity afterwards.
            String name = getMainActivityName(this);
            Class<?> activityClass = Class.forName(name);
            Intent intent = new Intent(this, activityClass);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the launch target in the application's manifest meta-data; the result is passed
     * straight to Class.forName, so it must be a fully qualified class name.
     */
    public String getMainActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String mainActivity = "";
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is "" when "QX_MAIN" is absent or the package lookup fails.
            mainActivity = applicationInfo.metaData.getString("QX_MAIN", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mainActivity;
    }
}
