/*
 * Game-facing entry point: a lazily created singleton that owns one ChannelApi and forwards most
 * calls to it unchanged. init has to come first. It stores the game's listener, loads the client
 * config, and posts the game, app and channel ids to the platform's /sdk/init endpoint. Only when
 * the result code is zero does it pass the response to the channel, along with this object as the
 * login callback. When the channel reports a login, onLoginSuccess records the uid in the User
 * singleton and relays it to the stored listener. Lifecycle, payment, role and agreement calls are
 * plain pass-throughs.
 */
package com.welvotia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.welvotia.channel.api.ChannelApi;
import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.util.ConfigUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用的 SDK 入口：把游戏的调用交给渠道 ChannelApi，把结果回调给游戏
 */
public class JHSDK implements IPlatformCallback {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static JHSDK instance;

    /**
     * The single channel adapter that each forwarding method below targets.
     */
    private final ChannelApi channelApi = new ChannelApi();

    /**
     * Written by init and read by onLoginSuccess, so init has to run before the channel can report
     * a login.
     */
    private onSDKListener mListener;

    private JHSDK() {
    }

    /**
     * Synchronized, so two threads making the first call concurrently still receive the same
     * object.
     */
    public static synchronized JHSDK getInstance() {
        if (instance == null) {
            instance = new JHSDK();
        }
        return instance;
    }

    /**
     * 游戏的回调
     */
    public interface onSDKListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);

        void onLoginSuccess(String uid, JSONObject loginData);

        void onLogout();

        void onExitSuccess();
    }

    /**
     * 初始化：先向平台服务器取初始化数据，再交给渠道初始化
     */
    public void init(final Activity activity, final onSDKListener listener) {
        // Stored before the request goes out, so the login callback can reach the game once the
        // channel is up.
        mListener = listener;
        CommonSdkClientConfigInfo clientConfig = CommonSdkClientConfigInfo.getInstance();
        // Loads the game id and test flag from the config file before getGameId is read just
        // below.
        clientConfig.init(activity);
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", clientConfig.getGameId());
            params.put("app_id", ConfigUtil.getAppId(activity));
            params.put("channel_id", ConfigUtil.getChannelId(activity));
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        // The URL is the API_URL config value with the path appended; if the key is absent, its
        // empty default leaves only "/sdk/init".
        new HttpsRequest(activity).postData(ConfigJsonCatchUtil.getApiUrl(activity) + "/sdk/init", params, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Any non-zero code counts as failure: the game gets the code and message, and the
                // channel is never initialised.
                if (resultInfo.code != 0) {
                    LoggerUtil.d("初始化数据获取失败: " + resultInfo.code + " " + resultInfo.msg);
                    listener.onInitFailed(resultInfo.code, resultInfo.msg);
                    return;
                }
                // Wraps the raw server result; the landscape flag keeps its false default here.
                JHInitParams initParams = new JHInitParams();
                initParams.setResultInfo(resultInfo);
                // Passing JHSDK.this as the IPlatformCallback routes the channel's login result to
                // onLoginSuccess below; the game listener goes to the channel as well.
                channelApi.init(activity, initParams, listener, JHSDK.this);
            }
        });
    }

    public void login(Activity activity) {
        channelApi.login(activity);
    }

    @Override
    public void onLoginSuccess(String uid, String userName, JSONObject loginData, String token, String extension) {
        // Kept in the User singleton for other code to read; userName, token and extension are not
        // passed on to the game.
        User.getInstance().userId = uid;
        LoggerUtil.d("登录成功 uid: " + uid);
        mListener.onLoginSuccess(uid, loginData);
    }

    public void pay(Activity activity, JHOrder order) {
        channelApi.pay(activity, order);
    }

    public void payCheck(Activity activity, JHOrder order, Callback1 callback1) {
        channelApi.payCheck(activity, order, callback1);
    }

    public void logout(Activity activity) {
        channelApi.logout(activity);
    }

    /**
     * 显示退出界面，确认退出后回调 onExitSuccess
     */
    public boolean showExitView(Activity activity) {
        // Returns whatever boolean the channel reports; the exit confirmation itself reaches the
        // game through the listener.
        return channelApi.showExitView(activity);
    }

    public void submitGameData(Activity activity, JHRoleData roleData) {
        channelApi.submitGameData(activity, roleData);
    }

    public void roleCreate(Activity activity, JHRoleData roleData) {
        channelApi.roleCreate(activity, roleData);
    }

    public void roleLevelUpdate(Activity activity, JHRoleData roleData) {
        channelApi.roleLevelUpdate(activity, roleData);
    }

    public void onResume(Activity activity) {
        channelApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        channelApi.onPause(activity);
    }

    public void onStart(Activity activity) {
        channelApi.onStart(activity);
    }

    public void onStop(Activity activity) {
        channelApi.onStop(activity);
    }

    public void onRestart(Activity activity) {
        channelApi.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        channelApi.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        channelApi.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        channelApi.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channelApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channelApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void attachBaseContext(Application application, Context context) {
        // Reached from JHApplication.attachBaseContext before any activity exists.
        channelApi.attachBaseContext(application, context);
    }

    public void applicationOnCreate(Application application) {
        // Reached from JHApplication.onCreate, once per process start.
        channelApi.applicationOnCreate(application);
    }

    /**
     * 用户协议，同意后回调
     */
    public void userAgreement(Activity activity, Callback1 callback1) {
        channelApi.onUserAgreement(activity, callback1);
    }

    public void showPrivacy(Activity activity, Callback1 callback1) {
        channelApi.showPrivacy(activity, callback1);
    }

    public void setDebug(boolean debuggable) {
        channelApi.setDebug(debuggable);
    }

    public String getUserId() {
        // Asks the channel, not User.userId, for the current id.
        return channelApi.getUserId();
    }
}
