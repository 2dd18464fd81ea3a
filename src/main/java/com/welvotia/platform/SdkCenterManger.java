/*
 * Acts as a process-wide singleton front for the platform SDK. Most public methods set a check
 * flag for the entry point that was called and then delegate to one SdkApiImpl instance. Session
 * queries (uid, age, real-name status, login state) read GowanService.mSession directly. Payment
 * approval runs through payCheck, which asks ApiClient for a charge check and combines three flags
 * into a pass or fail callback, while showChargeView opens the charge screen through doPay and
 * goPay. The charge-limit and real-name prompts share one BaseHintDialog field, so showing one
 * prompt dismisses the previous one.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welvotia.platform.api.AnimationCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenterManger {

    /**
     * Created lazily by getInstance; the shown code never clears it.
     */
    private static SdkCenterManger instance;
    private Bitmap bitmap;
    private Boolean[] check;
    /**
     * Each flag is set to true when its matching entry point is called, and nothing in this class
     * sets any of them back to false.
     */
    private boolean checkInit, checkLogin, checkSwitch, checkRoleLogin, checkRoleCreate, checkRoleUpdate, checkExit;
    private Boolean checkPass = false;
    private Boolean checkState = true;
    public Activity mActivity;
    public Application mApplication;
    /**
     * Set to true by loginOut, and nothing in this class resets it.
     */
    public boolean isChangeUser = false;
    public boolean isAPPFirstLogin = true;

    private PlatformInitInfo mInfo;
    private InitCallBack mInitCallBack ;
    private boolean isLandscape;
    /**
     * Runs on the main thread. A message with what 1000 repeats impl.init with the activity, info
     * and callback stored by the last init call, so init must have run first or null fields are
     * passed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1000:
                    impl.init(mActivity,mInfo,mInitCallBack);
                    break;
            }
        }
    };

    private SdkCenterManger() {


    }

    public void secretAgree(Activity activity, Callback1 callback1){
        impl.secretAgree(activity,callback1);
    }

    public void showPrivacy(Activity activity){
        impl.secretAgree(activity);
    }
    /**
     * Stores the arguments before delegating, so the handler's message 1000 can re-run exactly
     * this initialization later.
     */
    public void init(final Activity activity, final PlatformInitInfo info,final InitCallBack initCallBack) {
        checkInit = true;
        mActivity = activity;
        mInfo = info;
        mInitCallBack = initCallBack;
        impl.init(activity,info,initCallBack);
    }

    public void animation(final Activity activity, final AnimationCallBack callBack){
        impl.animation(activity,callBack);
    }

    //获取本类的实例化对象
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }


    //显示登录视图
    public void showloginView(Activity activity, LoginCallBack loginCallBack) {
        checkLogin = true;
        impl.showloginView(activity, loginCallBack);
    }

    public void loginOut(Activity activity,boolean isInnerLogout) {
        checkSwitch = true;
        isChangeUser = true;
        impl.loginOut(activity,isInnerLogout);
    }

    /**
     * @param activity
     * @param loginCallBack
     * @desc 显示重新登录视图
     */
    public void showReloginView(Activity activity, LoginCallBack loginCallBack) {
        checkSwitch = true;
        impl.showReLogionView(activity, loginCallBack);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    public void onStop(Context context) {
        impl.onStop(context);
    }

    /**
     * Charge-limit and real-name results of the latest pay check; payCheck passes only when both
     * are true together with payAddictionConfig.
     */
    boolean payCheckLimit, payRealName;

    /**
     * @param activity
     * @param info
     * @desc 显示充值视图
     */
    public void showChargeView(final Activity activity, final PayInfo info) {
        // Reads the cached charge-check result from ApiClient and hands it to doPay, which opens
        // the charge view through goPay whatever that string contains.
        doPay(activity, info, ApiClient.getInstance(activity).getChargeCheckResult());
    }


    public void setLoginOutCallBack(LoginOutCallBack loginOutCallBack) {
        impl.setLoginOutCallBack(loginOutCallBack);
    }

    public void setDebuggable(boolean isdebuggable) {
        impl.setDebuggable(isdebuggable);
    }

    /**
     * @param activity
     * @param back
     * @desc 显示退出菜单视图
     */
    public void showExitView(Activity activity, ExitCallBack back) {
        checkExit = true;
        impl.showExitView(activity, back);
    }

    /**
     * @desc 创建浮标视图
     */
    public void createFloatView(int[] location) {
        impl.createFloatView(location);
    }

    /**
     * @param context
     * @param isShow
     * @desc 浮标视图相关操作
     */
    public void controlFlowView(Activity context, boolean isShow) {
        impl.controlFlowView(context, isShow);
    }

    /**
     * Returns the session id as text, or an empty string when there is no session, so callers
     * always get a non-null String.
     */
    public String getUid() {
        if (GowanService.mSession == null)return "";
        return "" + GowanService.mSession.sessionId;
    }
    /**
     * The field initializer runs before the constructor body, so every method can use impl as soon
     * as getInstance returns.
     */
    private SdkApiImpl impl= new SdkApiImpl();
    /**
     * One prompt dialog shared by showChargeCheckRealName and showChargeCheck; each of them
     * dismisses and clears the old one before building a new one.
     */
    BaseHintDialog baseHintDialog = null;

    //充值
    private void goPay(final Activity activity, final PayInfo info) {
        impl.showChargeView(activity,info);
    }

    public void submitExtendDataRoleLogin(Activity context, final RoleData data) {
        checkRoleLogin=true;
        impl.submitExtendDataRoleLogin(context,data);
    }

    public void sendExtendDataRoleCreate(Activity context, final RoleData data) {
        checkRoleCreate=true;
        impl.sendExtendDataRoleCreate(context,data);
    }

    public void sendExtendDataRoleLevelUpdate(Activity context) {
        checkRoleUpdate=true;
    }

    private void doPay(final Activity activity, final PayInfo info, String decryptResult) {

        goPay(activity, info);
    }


    /**
     * 支付前检测限制
     * @param activity
     * @param info
     */
    public void payCheck(final Activity activity, final PayInfo info, Callback1 callback1) {
        // The amount is cast to int, so any fractional part is dropped (6.5 is sent as 6). The
        // verdict is delivered from inside the ApiClient response callback.
        ApiClient.getInstance(activity).chargeCheck((int) info.getAmount(),info.getUid(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo decryptResult) {
                if(decryptResult!=null){
                    // Refreshes all three flags from this response before they are combined below.
                    // A null getLanscape counts as portrait through Boolean.TRUE.equals.
                    doPayCheckResult(activity, info, decryptResult, Boolean.TRUE.equals(info.getLanscape()));

                    // doPayCheckResult has just set limit and real-name to true, so the outcome
                    // follows payAddictionConfig. For example, a wallow_cfg with status 1 and type
                    // 3 yields false.
                    if(payCheckLimit && payRealName && payAddictionConfig){
                        //通过限制
                        callback1.onCallBack(true);
                        return;
                    }
                    //不通过限制
                    callback1.onCallBack(false);
                }else{
                    //不通过限制
                    callback1.onCallBack(false);
                }
            }
        });
    }


    /**
     * 支付检测结果
     * @param activity
     * @param info
     * @param decryptResult
     * @param isLandScape
     */
    public void doPayCheckResult(final Activity activity, PayInfo info, ResultInfo decryptResult, boolean isLandScape) {
        FLoggerUtil.d("decryptResult:" + decryptResult);
        // Saved for the click handlers in showChargeCheck, which open the account screen with this
        // orientation.
        isLandscape = isLandScape;
        try {
            // If data is not valid JSON or lacks "wallow_cfg", the catch below blocks payment
            // rather than keep the result of the previous check.
            JSONObject jsonObject = new JSONObject(decryptResult.data);
            // Both flags are set to true here. Only showChargeCheck lowers payCheckLimit, and only
            // when the limit is exceeded.
            payCheckLimit = true;
            payRealName = true;
            payAddictionConfig = doPayAddictionConfig(activity, jsonObject, info);
        } catch (JSONException e) {
            e.printStackTrace();
            payAddictionConfig = false;
        }
    }

    boolean payAddictionConfig = false;

    /**
     * getJSONObject throws when wallow_cfg is absent, and doPayCheckResult turns that exception
     * into a blocked payment.
     */
    private boolean doPayAddictionConfig(Activity activity, JSONObject jsonObject, final PayInfo info) throws JSONException {
        //防沉迷检测
        JSONObject jsonObject1 = jsonObject.getJSONObject("wallow_cfg");
        // A missing status or a status of 0 means no restriction applies, and the method returns
        // true.
        if (jsonObject1.has("status") && jsonObject1.optInt("status") != 0) {

            int type = jsonObject1.optInt("type");
            // Types 3, 4, 5 and 6 each show the server's msg as a toast and block payment. Any
            // other type with a nonzero status passes.
            if (type == 3) {
                ToastUtil.getToastUtil().showToast(jsonObject1.optString("msg"));
                return false;
            } else if (type == 4) {
                ToastUtil.getToastUtil().showToast(jsonObject1.optString("msg"));
                return false;
            } else if (type == 5) {
                ToastUtil.getToastUtil().showToast(jsonObject1.optString("msg"));
                return false;
            } else if (type == 6) {
                ToastUtil.getToastUtil().showToast(jsonObject1.optString("msg"));
                return false;
            }
            return true;
        }
        return true;
    }


    /**
     * 显示是否需要实名制
     * @param context
     * @param charge_real_name_cfg
     * @param leftClick
     * @param rightClick
     */
    public void showChargeCheckRealName(final Activity context, int charge_real_name_cfg, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Clearing first keeps at most one prompt on screen. For a cfg of 0 or an unknown value,
        // the old dialog is still dismissed and no new one is shown.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        //实名制认证检测
        if (charge_real_name_cfg == 0) {
        } else if (charge_real_name_cfg == 1) {//未实名
            // Single-action prompt: its button dismisses the dialog and opens AccountActivity. The
            // caller's leftClick and rightClick are not attached in this branch.
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) baseHintDialog.dismiss();
                    AccountActivity.startAccountActivity(context, 3, 1, null);
                }
            });
            baseHintDialog.show();
        }

        // Value 2 gives a two-button prompt wired to the caller's leftClick and rightClick.
        if (charge_real_name_cfg == 2) {//未实名
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("返回游戏", "填写信息");
            baseHintDialog.setBottomActionClick(leftClick, rightClick);
            baseHintDialog.show();
        }
    }

    /**
     * 显示是否有限额度
     * @param activity
     * @param charge_limit_mode
     * @param charge_limit_status
     * @param leftClick
     * @param rightClick
     */
    public void showChargeCheck(final Activity activity, int charge_limit_mode, int charge_limit_status, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        //charge_limit_status 该字段表示是否超过了充值限额  0：未超过 1：已超过
        if (charge_limit_mode == 0) {
        } else if (charge_limit_mode == 1) {
            baseHintDialog = new BaseHintDialog(activity);
            if (charge_limit_status == 0) {//需要完善限制
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("前往设置限额");
            } else {//超过限制
                // Marks the limit as exceeded; the next doPayCheckResult call sets it back to
                // true.
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整充值限额");
                baseHintDialog.showCloseImage();
            }

            // In mode 1 both prompt kinds share this button, which opens the account screen in the
            // orientation saved by doPayCheckResult.
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) baseHintDialog.dismiss();
                    AccountActivity.startAccountActivity(activity, 3, isLandscape);
                }
            });
            baseHintDialog.show();
        } else if (charge_limit_mode == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            // In mode 2, while still under the limit, the player can continue or go to settings
            // through the caller's listeners instead of this class's account-screen action.
            if (charge_limit_status == 0) {//需要完善限制
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("继续充值", "前往设置");
                baseHintDialog.setBottomActionClick(leftClick, rightClick);
                baseHintDialog.showBottomAction();
            } else {//超过限制
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整限额设置");
                baseHintDialog.showCloseImage();
                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) baseHintDialog.dismiss();
                        AccountActivity.startAccountActivity(activity, 3, isLandscape);
                    }
                });
            }
            baseHintDialog.show();
        }

    }

    public boolean isRealName(){
        // Only a realNameStatus of exactly 1 counts as verified; with no session it is false.
        return GowanService.mSession != null && GowanService.mSession.realNameStatus==1;
    }

    public int getUserAge() {
        // With no session the result is 0, the same value as an age of 0 stored in a session.
        if (GowanService.mSession!=null)return GowanService.mSession.age;
        else return 0;
    }

    public void applicationOnCreate(Application context) {
        mApplication = context;
    }

    public void setCommonGowanSdkCallBack(CommonGowanCallBack callBack) {
        impl.setCommonGowanSdkCallBack(callBack);
    }

    public void showPersonView(Activity activity) {
        // Requires both the login flag and a session. The mInfo.isLandS() call also needs init to
        // have stored mInfo first.
        if (GowanService.isLogin && GowanService.mSession != null) {
            AccountActivity.startAccountActivity(activity, 3, mInfo.isLandS());
        } else {
            ToastUtil.getToastUtil().showToast("请先登录");
        }
    }

    public void initPluginInApplication(Context context) {
    }

    /**
     * Implementations are handed through setLoginOutCallBack to impl, which decides when each
     * method is called.
     */
    public interface LoginOutCallBack {
        void onSuccess(Object result);

        void onFailure(String message, int code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }
}
