/*
 * Implements SdkApi for an Android game SDK. It stores init parameters, shows the
 * privacy-agreement and splash screens, launches the login and H5 payment activities, and switches
 * the floating ball and anti-addiction timer on and off. Login state is shared through static
 * GowanService fields (isLogin, mSession, loginCallBack, roleData, commonCallBack), which the
 * float and anti-addiction helpers check before acting. init must run first: it sets
 * emulatorBanLogin and registers the change-user receiver. loginOut needs setLoginOutCallBack to
 * have been called. DoRelease unregisters receivers and clears the session.
 */
package com.welvotia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.platform.api.AnimationCallBack;
import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.AutoTestImpl;
import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.api.SdkApi;
import com.welvotia.platform.entry.ClientInfo;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.sdkfuntion.emulator.EmulatorApi;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.ui.floatview.FlyingBall;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;

import java.text.DecimalFormat;

public class SdkApiImpl implements SdkApi {

    private Activity mActivity;
    private String fromId;
    private String gameId;
    /**
     * Boxed flag copied from PlatformInitInfo in init; null until init runs.
     */
    private Boolean testEnvironment;
    /**
     * Only ever set to true by init, so a later init with portrait info does not clear it.
     */
    private boolean isLands = false;
    SdkCenterManger.LoginOutCallBack loginOutCallBack;
    WindowManager windowManager;
    /**
     * Both fields receive the same callback in secretAgree; onActivityResult and the agreement
     * receiver both call through secretCallback.
     */
    Callback1 secretCallback,secretCallbackk;
    /**
     * Full-screen overlay built lazily by initSplash and attached through windowManager; both stay
     * null until initSplash has run on the UI thread.
     */
    RelativeLayout splashView;
    BroadcastReceiver secretReceiver,secretReceiverr,changeUserReceiver;
    /**
     * Set when init detects a banned emulator; showloginView then returns without opening login.
     */
    private boolean emulatorBanLogin=false;

    public SdkApiImpl() {
    }

    public void initPluginInApplication(Context context) {

    }

    public void secretAgree(Activity activity){
        activity.startActivity(new Intent(activity,SecretActivity.class));
    }

    /**
     * Reports agreement through callback1 with true. If agreement is already stored, the callback
     * fires at once. Otherwise a one-shot receiver waits for SecretActivity's broadcast, and
     * onActivityResult with code 2080 is a second path to the same callback.
     */
    public void secretAgree(final Activity activity, Callback1 callback1){

        secretCallback = callback1;
        secretCallbackk = callback1;

        if (!ClientInfo.isAgreeSecret(activity)){
            secretReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The package name is appended to the action so only this app's agreement
                    // broadcast matches.
                    if (intent.getAction().equals("secretAgreeCallBack" +activity.getPackageName())) {
                        // Unregistering before the callback keeps a repeated broadcast from firing
                        // it twice, and nulling the field lets DoRelease skip this receiver.
                        activity.unregisterReceiver(secretReceiver);
                        secretReceiver = null;
                        secretCallback.onCallBack(true);
                    }
                }
            };

            IntentFilter secretIntentFilter = new IntentFilter();
            secretIntentFilter.addAction("secretAgreeCallBack" +activity.getPackageName());
            registerAppReceiver(activity, secretReceiver, secretIntentFilter);
            Intent intent = new Intent(activity, SecretActivity.class);
            // 2080 is the value onActivityResult compares against for both request and result
            // codes.
            intent.putExtra("requestCode",2080);
            activity.startActivity(intent);
        }else {
            secretCallback.onCallBack(true);
        }

    }

    /**
     * Covers the screen with a white overlay showing the qx_logo drawable. After 2000 ms it
     * removes the overlay and calls callback1 with null. If an overlay already exists, no new view
     * is added, but the delay and callback still happen.
     */
    public void initSplash(final Activity activity, final Callback1 callback1){

        @SuppressLint("HandlerLeak") final Handler handler = new Handler(activity.getMainLooper()){
            @Override
            public void handleMessage( Message msg) {
              // The handler runs on the main looper, so runOnUiThread executes this block
              // immediately, and the overlay is gone before callback1 runs.
              activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      if (splashView != null && windowManager != null){
                          splashView.setVisibility(View.GONE);
                          splashView.removeAllViews();
                          // Exceptions from removeView are ignored so that a detached overlay
                          // cannot stop the callback below.
                          try {
                              windowManager.removeView(splashView);
                          }catch (Exception ignored){

                          }
                      }
                  }
              });
                callback1.onCallBack(null);
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView == null){
                    splashView = new RelativeLayout(activity);
                    splashView.setBackgroundColor(0xffffffff);
                    splashView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView imageView = new ImageView(activity);
                    // getIdentifier looks the drawable up by name at runtime and returns 0 when it
                    // is absent, which leaves the image without a background.
                    imageView.setBackgroundResource(activity.getResources().getIdentifier("qx_logo", "drawable", activity.getPackageName()));
                    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(imageView,imageLayoutParams);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // A non-focusable window leaves key input with the activity window underneath.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    layoutParams.gravity = Gravity.LEFT| Gravity.TOP;
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(splashView,layoutParams);
                }
                handler.sendEmptyMessageDelayed(1,2000);
            }
        });
    }

    /**
     * The host must forward its results here. Only request and result code 2080 together count as
     * agreement, and secretCallback must already be set by secretAgree.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2080 && resultCode == 2080){
            secretCallback.onCallBack(true);
        }
    }

    /**
     * SDK 初始化
     */
    @Override
    public void init(final Activity activity, PlatformInitInfo initInfo, final InitCallBack initCallBack) {
        // These fields are stored before the emulator check, so they are filled even when login is
        // then banned.
        this.mActivity = activity;
        fromId = initInfo.getFromId();
        gameId = initInfo.getGameId();
        testEnvironment = initInfo.getDebugEnvironment();
        if (initInfo.isLandS()){
            isLands = true;
        }

        // Returns before the base URL, ApiClient, init request and change-user receiver are set
        // up, so none of them exist on a banned emulator.
        if (EmulatorApi.banLogin(activity)){ //模拟器拦截
            emulatorBanLogin = true;
            return;
        }

        // The game-center URL must be chosen before ApiClient and the init request run against it.
        Constants.setCurrentBasicGameCenterUrl(initInfo.getDebugEnvironment());
        ApiClient.getInstance(activity);
        AutoTestImpl.setActivity(activity);
        GowanService.getInitData(false,mActivity,fromId,gameId,initInfo.getResultInfo(),initCallBack); //获取初始化信息

        ChangeUserRevice changeUserRevice = new ChangeUserRevice();
        if (changeUserReceiver != null){ // 再次初始化：先注销上一次注册的
            activity.getApplicationContext().unregisterReceiver(changeUserReceiver);
        }
        changeUserReceiver = changeUserRevice;
        IntentFilter changeUserIntentFilter = new IntentFilter("com.welvotia.change.user" + mActivity.getPackageName());
        changeUserIntentFilter.addAction("com.welvotia.change.user" + mActivity.getPackageName());
        // Registered on the application context, so it outlives the activity and DoRelease
        // unregisters it there.
        registerAppReceiver(activity.getApplicationContext(), changeUserRevice, changeUserIntentFilter);

    }

    /**
     * From Android 13 (TIRAMISU) a runtime receiver needs an export flag. RECEIVER_NOT_EXPORTED
     * limits delivery to broadcasts from this app; older versions use the plain overload.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void setLoginOutCallBack(SdkCenterManger.LoginOutCallBack loginOutCallBack) {
        this.loginOutCallBack = loginOutCallBack;
    }

    @Override
    public void DoRelease(Context context) {
        // The change-user receiver is registered on the application context. For the secret
        // receiver the context must be the one it was registered with, the activity passed to
        // secretAgree.
        GowanService.isLogin = false;
        GowanService.mSession = null;
        // The floating ball is a singleton, so destroying it affects every activity that shows it.
        FlyingBall.getInstance().destroy();
        if (changeUserReceiver != null){
            context.getApplicationContext().unregisterReceiver(changeUserReceiver);
            changeUserReceiver = null;
        }
        if (secretReceiver != null){
            context.unregisterReceiver(secretReceiver);
        }
    }

    @Override
    public void showloginView(final Activity activity, final LoginCallBack loginCallBack) {
        // With a banned emulator nothing happens, and loginCallBack is never invoked.
        if (emulatorBanLogin){
            return;
        }

       // Hides a splash that is still showing so it does not cover login; the delayed handler
       // still removes it from the window later.
       if (splashView != null && splashView.getVisibility()==View.VISIBLE){
           splashView.setVisibility(View.GONE);
       }
        loginRequest(activity,loginCallBack);
    }

    /**
     * Closes the anti-addiction timer and floating ball, then reports isInnerLogout to the host.
     * The change-user path passes true. loginOutCallBack must have been set.
     */
    public void loginOut(Activity activity, boolean isInnerLogout) {
        controlFlowView(activity,false);
        if (isInnerLogout){
         loginOutCallBack.onSuccess(true);
        }else {
            loginOutCallBack.onSuccess(false);
        }
    }

    public void animation(Activity activity, AnimationCallBack animationCallBack) {
    }

    /**
     * Clears isLogin and parks the callback in GowanService.loginCallBack, so the result can be
     * delivered outside this object.
     */
    private void loginRequest(final Activity activity, LoginCallBack loginCallBack) {
        GowanService.isLogin = false;
        GowanService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type",3);
        activity.startActivity(intent);
    }

    public void onStop(Context context) {
        FlyingBall.getInstance().onStop();
    }

    @Override
    public void showChargeView(final Activity activity, final PayInfo info) {
        //创建订单，获取链接

        ApiClient.getInstance(activity).h5orderCreateUrl(info, new ApiCallBack() {
            @Override
            public void onFinish(String data) {
                //跳转H5
                Intent intent=new Intent(activity,GowanH5PActivity.class);
                intent.putExtra("url",data);
                intent.putExtra("Lanscape",info.getLanscape());
                // The pattern drops trailing zeros, so an amount of 6.0 is sent as "6" and 12.5 as
                // "12.5".
                intent.putExtra("amount",new DecimalFormat("0.##").format(info.getAmount()));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void setDebuggable(boolean isDebug) {
        if (isDebug) {
            // Sets a static flag, so it changes logging for the whole process.
            LoggerUtil.DEBUG = true;
        }else {
            LoggerUtil.DEBUG = false;
        }
    }



    @Override
    public void controlFlowView(Activity activity, boolean isOpen) {
        // Opening only works while logged in with a session, because both helpers check that.
        // Closing the ball only requires that the activity is not finishing.
        if (isOpen){
            //开启防沉迷系统
            openAntiAddiction(activity);
            //显示悬浮球
            showFloatWindow(activity,null);
        }else {
            //关闭防沉迷系统
            cancelAntiAddiction(activity);
            //关闭悬浮球
            cancelFloatWindow(activity);
        }
    }

    @Override
    public void showReLogionView(Activity activity,  final LoginCallBack callBack) {

        // This must run before isLogin and mSession are cleared. cancelAntiAddiction checks them
        // and would otherwise skip uploading the play time.
        controlFlowView(activity,false);

        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.autoLoadUser(activity);
        GowanService.loginCallBack = callBack;

        Intent loginIntent=new Intent(activity,LoginActivity.class);
        loginIntent.putExtra("type",3);
        activity.startActivity(loginIntent);
    }

    @Override
    public void createFloatView(int[] location) {

    }

    /**
     * Confirm reports code 0 with "退出游戏". Close reports code 2 with "继续游戏". The game decides what
     * to do with each.
     */
    public void showExitView(Activity activity, final ExitCallBack back) {
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity,
                "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                //点击退出游戏 调用游戏的退出接口
                back.onFinish("退出游戏",0);
            }
        });
        dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                //点击继续游戏
                back.onFinish("继续游戏",2);
            }
        });
    }

    public void submitExtendDataRoleLogin(Activity activity, final RoleData data) {
        LoggerUtil.d("****角色登录统计**");
        LoggerUtil.d(String.valueOf(data));

        // A null RoleData is still logged, as "null", but keeps the previously stored role.
        if (data != null) {
            GowanService.roleData= data;
        }

    }

    public void sendExtendDataRoleCreate(Activity activity, final RoleData data) {
        LoggerUtil.d("****角色创建统计**");
        LoggerUtil.d(String.valueOf(data));
        if (data != null) {
            GowanService.roleData= data;
        }
    }

    public void setCommonGowanSdkCallBack(CommonGowanCallBack commonGowanSdkCallBack) {
        // A null callback is ignored, so an earlier one stays in place.
        if (commonGowanSdkCallBack != null){
            GowanService.commonCallBack= commonGowanSdkCallBack;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LoggerUtil.d("登录请求权限返回："+requestCode);
    }

    /**
     * 显示悬浮球
     */
    public void showFloatWindow(Activity context,int[] location) {
        // Nothing is shown unless the user is logged in and a session exists. The location
        // argument is not used.
        if (GowanService.isLogin) {
            if (GowanService.mSession == null) {
                return;
            }
            // Display errors are caught and printed so the caller carries on.
            try {
                FlyingBall.getInstance().displayFull(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showFlyingBall(Activity activity) {
        FlyingBall flyingBall = FlyingBall.getInstance();
        // Only initializes the shared ball with this activity; showing it is left to displayFull.
        flyingBall.init(activity,true);
    }

    /**
     * 隐藏悬浮球
     */
    public void cancelFloatWindow(Activity activity) {
        // Skips the ball when the activity is finishing.
        if (!activity.isFinishing()) {
            FlyingBall.getInstance().disappear();
        }
    }

    /**
     * 开启防沉迷系统
     * @param context
     */
    public void openAntiAddiction(Activity context) {
        // Same login and session guard as showFloatWindow, so the timer never starts for a
        // logged-out user.
        if (GowanService.isLogin) {
            if (GowanService.mSession == null) {
                return;
            }
                //计费点开始计时
            AntiAddictionSystemManager.getInstance(context).openAntiAddictionSystem();
        }
    }

    /**
     * 关闭防沉迷系统
     * @param context
     */
    public void cancelAntiAddiction(Activity context) {
        if (GowanService.isLogin) {
            if (GowanService.mSession == null) {
                return;
            }
            // Play time is uploaded before the system is closed, so the last interval is sent
            // first.
            AntiAddictionSystemManager.getInstance(context).uploadAntiAddictionTime();
            AntiAddictionSystemManager.getInstance(context).closeAntiAddictionSystem();
        }
    }

    /**
     * Receives the change-user broadcast registered in init. It acts on mActivity from the latest
     * init, not on the context it receives, and asks SdkCenterManger to close the flow views and
     * log out with isInnerLogout true.
     */
    private class ChangeUserRevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvotia.change.user"+mActivity.getPackageName())) {
                SdkCenterManger.getInstance().controlFlowView(mActivity,false);
                SdkCenterManger.getInstance().loginOut(mActivity,true);
            }
        }
    }




}
