/*
 * Adapts the game SDK's channel interfaces to SdkCenterManger, mostly by forwarding lifecycle,
 * permission and activity-result events and by copying game models into the manager's PayInfo and
 * RoleData types. init fills the shared PlatformInitInfo and reports success or failure through
 * the game listener mBack, while login, logout and exit results come back through callbacks
 * registered here. State flows between calls: attachBaseContext stores the context getPlatformName
 * reads, login stores the uid that pay sends, and init records the orientation both payment paths
 * use. So init must run before login and pay, and login before pay.
 */
package com.welvotia.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welvotia.common.JHSDK;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.distribute.IActivityCycle;
import com.welvotia.common.service.distribute.IApplication;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPermission;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.distribute.IQXSDK;
import com.welvotia.common.service.distribute.IRoleDataAnaly;
import com.welvotia.common.service.distribute.ISecret;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.device.PhoneInfoManager;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi implements IChannel, IRoleDataAnaly, IApplication, IActivityCycle, IPermission, ISecret, IQXSDK {

    /**
     * Empty until a login callback copies the manager's uid here; pay sends whatever value is
     * current, so a pay before login sends "".
     */
    public String sdkUid = "";

    /**
     * Copied from CommonSdkClientConfigInfo during init and passed on as the platform's debug
     * flag.
     */
    private boolean testEnvironment = false;

    private boolean isChangeUser = false;

    private JHOrder chargeInfo;

    /**
     * Replaced by init, login, pay and showExitView, so it holds the activity of the most recent
     * such call; the logout callback uses it to hide the float view.
     */
    protected Activity mActivity;

    /**
     * Set in init; login success is reported through it rather than through mBack.
     */
    protected IPlatformCallback implCallback;

    private JHInitParams initInfo;

    protected JHSDK.onSDKListener mBack;

    /**
     * Taken from the activity's orientation at init and not updated afterwards, since
     * onConfigurationChanged does nothing, so payments after a rotation still use the initial
     * value.
     */
    private boolean isLandScape;

    private SdkCenterManger manger;

    private String platformName;

    /**
     * Application context from attachBaseContext, used only to read the platform name config.
     */
    private Context mContextApplication;

    /**
     * Has no work to do before init, so it reports true at once.
     */
    @Override
    public void initBeforeSDK(Activity activity, Callback1 callback1) {
        callback1.onCallBack(true);
    }

    @Override
    public void init(Activity context, JHInitParams info, JHSDK.onSDKListener callBack, IPlatformCallback implCallback) {
        this.mActivity = context;
        this.mBack = callBack;
        this.implCallback = implCallback;
        manger = SdkCenterManger.getInstance();
        // The same singleton instance is filled in below and then passed to manger.init.
        PlatformInitInfo platformInfo = PlatformInitInfo.getInstance();
        platformInfo.setResultInfo(info.getResultInfo());
        CommonSdkClientConfigInfo clientConfig = CommonSdkClientConfigInfo.getInstance();

        //放真实fromid
        platformInfo.setFromId(ReadFromIdApi.getRealFromId(mActivity));
        // getPlatformName reads config through mContextApplication, so attachBaseContext must have
        // run before init.
        platformInfo.setCurrentPlatform(getPlatformName());
        LoggerUtil.d("setFromId " + platformInfo.getFromId());
        platformInfo.setGameId(clientConfig.getGameId());
        LoggerUtil.d("setGameId " + clientConfig.getGameId());

        isLandScape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        LoggerUtil.d("isLandScape " + isLandScape);
        platformInfo.setLandS(isLandScape);
        testEnvironment = clientConfig.isTestEnvironment();
        platformInfo.setDebugEnvironment(testEnvironment);

        int[] heigthAndWeigth = PhoneInfoManager.getHeigthAndWeigth(context);
        // Halves the first element and uses the second as it is; for example [1080, 2340] gives an
        // x of 540 and a y of 2340.
        int xLocation = heigthAndWeigth[0] / 2;
        int yLocation = heigthAndWeigth[1];
        platformInfo.setxLocation(xLocation);
        platformInfo.setyLocation(yLocation);


        manger.init(context, platformInfo, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                // Only code 0 counts as success; every other code is reported as -1 with a fixed
                // message, and desc is dropped.
                if (0 == code) {
                    // 初始化成功。
                    mBack.onInitSuccess();

                } else {
                    // 初始化失败。
                    mBack.onInitFailed(-1, "初始化失败");
                }
            }
        });


        initInfo = new JHInitParams();
        initInfo.setLandScape(false);
        //登出回调
        manger.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Hides the float view whenever the logout callback fires, before the result is
                // checked.
                SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                isChangeUser = true;
                // Expects a Boolean; only true is passed on to the game as a logout.
                boolean reslutBoolean = (boolean) o;
                if (reslutBoolean) {
                    mBack.onLogout();
                }
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Shows the manager's float view while the activity is in the foreground; onPause hides it
        // again.
        SdkCenterManger.getInstance().controlFlowView(activity, true);
    }

    @Override
    public void onPause(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity, false);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        SdkCenterManger.getInstance().onStop(activity);
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkCenterManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(final Activity context) {
        mActivity = context;
        LoginCallBack loginCallBack = new LoginCallBack() {
            @Override
            public void callback(String data) {
                try {
                    // The uid comes from the manager, not from data; data is only parsed into a
                    // JSONObject, and if it is not valid JSON the exception is printed and no
                    // login success is reported.
                    sdkUid = SdkCenterManger.getInstance().getUid();
                    implCallback.onLoginSuccess(sdkUid, "", new JSONObject(data), null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        SdkCenterManger.getInstance().showloginView(context, loginCallBack);


    }


    @Override
    public void pay(final Activity activity, final JHOrder chargeInfo) {
        mActivity = activity;
        this.chargeInfo = chargeInfo;

        LoggerUtil.d("gowan pay");
        FLoggerUtil.d("ChargeInfo" + chargeInfo.toString());
        PayInfo info = new PayInfo();
        info.setUid(sdkUid);
        // Amounts arrive in hundredths, so an amount of 1999 becomes 19.99.
        info.setAmount(chargeInfo.getAmount() / (float) 100);
        info.setSaleAmount((chargeInfo.getSaleAmount() / (float) 100));
        info.setOrderId(chargeInfo.getOrderId());
        // The order id is also sent as the callback info.
        info.setCallbackInfo(chargeInfo.getOrderId());
        info.setCallbackURL(chargeInfo.getCallbackURL());
        info.setServerId(chargeInfo.getServerId());
        info.setServerName(chargeInfo.getServerName());
        info.setRoleId(chargeInfo.getRoleId());
        // The timestamp is the current time in milliseconds as a decimal string.
        info.setTimesTamp("" + System.currentTimeMillis());
        info.setChargeUrl(chargeInfo.getChargeUrl());
        // Cut pay is on only when the value is exactly "true"; any other string, such as "TRUE",
        // turns it off.
        info.setcPay(chargeInfo.getCut_pay().equals("true"));
        info.setProductName(chargeInfo.getProductName());
        info.setLanscape(isLandScape);
        SdkCenterManger.getInstance().showChargeView(activity, info);
    }


    private int code = 99;


    @Override
    public boolean showExitView(Activity context) {

        mActivity = context;

        // The exit result arrives later through this callback; only resultCode 0 reports exit
        // success, and any other code gets no call to mBack.
        SdkCenterManger.getInstance().showExitView(context, new ExitCallBack() {
            @Override
            public void onFinish(String errorMsg, int resultCode) {
                if (resultCode == 0) {
                    mBack.onExitSuccess();
                }
            }
        });
        // Returns true at once, before the user has answered the exit view.
        return true;
    }

    @Override
    public boolean hasExitView() {
        return true;
    }


    @Override
    public void setDebug(boolean debuggable) {
        // Keeps the manager's debug flag and the global LoggerUtil.DEBUG flag in step.
        if (debuggable) {
            SdkCenterManger.getInstance().setDebuggable(true);
            LoggerUtil.DEBUG = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            LoggerUtil.DEBUG = false;
        }
    }

    @Override
    public void submitGameData(Activity activity, JHRoleData sdkExtendData) {

        // Copies the role fields one by one and reports them as a role login; roleCreate copies
        // the same fields but sends them as a role creation.
        RoleData data = new RoleData();
        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, data);
    }


    @Override
    public void onDestroy(Activity activity) {
        try {
            // Release errors are printed and swallowed so onDestroy never throws from here.
            SdkCenterManger.getInstance().DoRelease(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity) {
        // The game is not notified here; mBack.onLogout is only called from the logout callback
        // set in init, and only when its result is true.
        isChangeUser = true;
        SdkCenterManger.getInstance().loginOut(activity, false);

    }

    @Override
    public void getOrderId(JHOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
    }

    @Override
    public void payCheck(Activity activity, JHOrder ChargeInfo, Callback1 callback1) {
        // Builds a reduced PayInfo: unlike pay it sets no uid, order id or sale amount, and the
        // manager's result goes straight to callback1; an amount of 2500 becomes 25.0.
        PayInfo info = new PayInfo();
        info.setAmount(ChargeInfo.getAmount() / (float) 100);
        info.setCallbackInfo(ChargeInfo.getOrderId());
        info.setCallbackURL(ChargeInfo.getCallbackURL());
        info.setServerId(ChargeInfo.getServerId());
        info.setServerName(ChargeInfo.getServerName());
        info.setRoleId(ChargeInfo.getRoleId());
        info.setTimesTamp("" + System.currentTimeMillis());
        info.setChargeUrl(ChargeInfo.getChargeUrl());
        info.setcPay(ChargeInfo.getCut_pay().equals("true"));
        info.setProductName(ChargeInfo.getProductName());
        info.setLanscape(isLandScape);
        SdkCenterManger.getInstance().payCheck(activity, info, callback1);
    }

    @Override
    public void roleCreate(Activity activity, JHRoleData sdkExtendData) {
        RoleData data = new RoleData();
        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, data);
        LoggerUtil.d("******gowan role create******");
    }

    @Override
    public void roleLevelUpdate(Activity activity, JHRoleData sdkExtendData) {
        // The updated role is kept as the current role, like a role login.
        SdkCenterManger.getInstance().sendExtendDataRoleLevelUpdate(activity);
        submitGameData(activity, sdkExtendData);
    }

    @Override
    public String getUserId() {
        // Reads the shared User singleton, not the sdkUid set by login.
        return User.getInstance().userId;
    }

    @Override
    public String getPlatformName() {
        // Cached after the first non-empty read; while the config yields an empty value, the file
        // is read again on each call.
        if (TextUtils.isEmpty(platformName)) {
            platformName = ConfigJsonCatchUtil.readConfigFromFile(mContextApplication, "PLATFORM_NAME", "platform");
        }
        return platformName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCenterManger.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void applicationOnCreate(Application context) {
        SdkCenterManger.getInstance().applicationOnCreate(context);
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        // Stored before the manager's plugin setup so that later getPlatformName calls can read
        // config through it.
        mContextApplication = context;
        SdkCenterManger.getInstance().initPluginInApplication(context);

    }

    @Override
    public void onUserAgreement(Activity activity, Callback1 callback1) {
        // Passes the agreement view's result to callback1 unchanged once that view answers.
        SDKManager.getInstance().showCommonSecretAgreeView(activity, new Callback1() {
            @Override
            public void onCallBack(Object result) {
                callback1.onCallBack(result);
            }
        });

    }

    @Override
    public void showPrivacy(Activity activity, Callback1 callback1) {
        // Shows the agreement view without waiting for it: callback1 gets true at once, whatever
        // the user picks.
        SDKManager.getInstance().showCommonSecretAgreeView(activity);
        callback1.onCallBack(true);
    }

    @Override
    public boolean isNeedChargeSign() {
        // Payments on this channel skip the charge signing step.
        return false;
    }

    @Override
    public String getPlatformVersion() {
        // A fixed version string, not read from config.
        return "1.0";
    }
}
