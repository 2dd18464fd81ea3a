/*
 * Shows the auto-login screen for the session held in GowanService.mSession and, two seconds after
 * construction, sends a phone auto-login request built from that session's token, id and
 * timestamp. A reply is handed to the shared result handling in BaseStackView. When that handling
 * returns false, switchAccount clears the session and fires the listener with the token-login
 * operation tag. The isSwitched flag is shared by the request callback, switchAccount and
 * cancelTask: once it is set, neither a pending start nor a late reply does anything. All
 * navigation goes through the listener passed in, chosen by the tag on the clicked view.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class AutoLoginView extends BaseStackView {

    private AsyncTask<Integer, Void, String> autoLoginTask;
    private View.OnClickListener listener;
    private Activity mContext;
    /**
     * Set to true by switchAccount and cancelTask and never reset, so after either call autoLogin
     * sends nothing and any reply still in flight is dropped.
     */
    private boolean isSwitched;

    public AutoLoginView(final Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_auto");
        this.listener = listener;
        mContext = context;
        initView(context, listener);
        // The 2000 ms delay gives the user time to press "change account"; calling cancelTask in
        // that window turns the delayed autoLogin into a no-op.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin(context);
            }
        }, 2000);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        TextView username = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_auto_username"));
        ImageView user_icon = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_auto_usericon"));
        if (GowanService.mSession != null) {
            if (TextUtils.isEmpty(GowanService.mSession.phone)) {
                username.setText(GowanService.mSession.userName);
            } else {
                String phone = GowanService.mSession.phone;
                // Only an 11-character phone is masked, keeping the first three and last four
                // characters: "13812345678" becomes "138****5678". Any other length shows the user
                // name alone.
                if (phone != null && phone.length() == 11) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7);
                    username.setText(GowanService.mSession.userName + "(" + phone + ")");
                } else {
                    username.setText(GowanService.mSession.userName);
                }
            }
        }


        ImageView loading = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_loading_img"));
        // The cast needs the layout's loading image to carry an AnimationDrawable; it is started
        // here and keeps running until the view is replaced.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
        animationDrawable.start();

        TextView changeAccount = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_auto_change_account"));
        // The tag tells the shared listener which operation this click means.
        changeAccount.setTag(LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeAccount.setOnClickListener(listener);
    }


    public void autoLogin(final Activity context) {
        if (!isSwitched) {

            // The session id and timestamp become strings by concatenation with "". The session
            // fields are read directly, so mSession must still be set when the delayed call runs.
            ApiClient.getInstance(mContext).phoneAutoLogin(
                    GowanService.mSession.stoken,
                    GowanService.mSession.sessionId + "",
                    GowanService.mSession.timestamp + "",
                    new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            // 请求发出后已取消或已切换账号：不再处理这次自动登录的结果
                            if (isSwitched) {
                                return;
                            }
                            // Type 6 selects the real-name branch used for types 0, 2, 6 and 7 in
                            // saveLoginOrRegisterResult. A false result covers a non-zero reply
                            // code, wallow status "2" and unparsable data. Any of these falls back
                            // to switching account.
                            if (!dealLoginOrRegisterResult(6, mContext, result, GowanService.mSession.userName, GowanService.mSession.password, AutoLoginView.this.listener)) {
                                LoggerUtil.d("onPostExecute");
                                switchAccount(mContext);
                            }
                        }
                    });
        }
    }

    public void switchAccount(Activity context) {
        FLoggerUtil.d("切换帐号");
        // The flag is set first so that a reply arriving after this point is ignored.
        isSwitched = true;
        if (autoLoginTask != null)
            autoLoginTask.cancel(true);
        // Login state and the session are cleared before autoLoadUser runs, so the reload starts
        // from no current session.
        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.autoLoadUser(context);
        // A throwaway View carries the operation tag; performClick passes it straight to the
        // listener, which decides the next screen.
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_JUMP_TOKEN_LOGIN);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Stops the flow without touching the session, for when this view is left by another route.
     */
    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null)
            autoLoginTask.cancel(true);
    }
}
