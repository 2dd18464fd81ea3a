/*
 * Base class for the login-flow screens. It inflates a layout by name into contentView and holds
 * the shared logic that turns a server login or register reply into session state, SDK callbacks
 * and next-screen navigation. saveLoginOrRegisterResult is the core path: it rejects a non-zero
 * reply code, saves the data through ApiClient, records from_id, reports registrations, applies
 * the wallow_cfg status, and then either routes to real-name verification or calls
 * notifyLoginSuccess2. Navigation is never done directly: a throwaway View tagged with a
 * LoginActivity operation constant gets the caller's listener and is clicked. It also holds input
 * validators that toast a message and return false at the first failed check, plus the SMS-code
 * countdown, whose counter and signature fields are static and shared by all instances.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LocalConfig;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.LoginNotice;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {

    /**
     * Written by dealSendCode from the latest successful send-code reply. Both timeout fields
     * receive the same "timeout" value.
     */
    public static String sign,timeout,timeout2;
    /**
     * Seconds left in the verification-code countdown. It is static, so every screen shares one
     * counter, and it goes back to 60 when it reaches zero.
     */
    private static int waitTime = 60;

    public View contentView;

    /**
     * Used by screens that need no layout; contentView is an empty View.
     */
    public BaseStackView(Context context) {
        contentView = new View(context);
    }

    public BaseStackView(Activity context, String uiName) {
        initView(context, uiName);

    }

    /**
     * 初始化页面
     */
    private void initView(Activity context, String uiName) {
        if (!TextUtils.isEmpty(uiName)) {
            // The name is looked up as a layout resource in the app's own package, so uiName must
            // match a layout file name exactly.
            int layoutId = context.getResources().getIdentifier(uiName, "layout", context.getPackageName());
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        } else {
            contentView = new View(context);
        }

    }

    /**
     * 处理注册和登录
     */
    public boolean dealLoginOrRegisterResult(int type,Activity context, ResultInfo reply,View.OnClickListener l) {
        // This overload passes null username and password through to saveData.
        return saveLoginOrRegisterResult(type, context, reply, null, null, l);
    }

    public boolean dealLoginOrRegisterResult(int type,Activity context, ResultInfo reply, String username, String password,View.OnClickListener l) {
        return saveLoginOrRegisterResult(type, context, reply, username, password, l);
    }
    /**
     * 保存返回的登录或注册信息
     */

    public boolean saveLoginOrRegisterResult(int type, Activity context, ResultInfo reply,String username ,String password ,View.OnClickListener l) {

        // Returns true when the flow has moved on, either to a real-name or notice screen or to
        // login success. Returns false when the caller must handle a failure: a non-zero code,
        // wallow status "2", or data that is not valid JSON.
        try {
            if (reply.code != 0) {
                ToastUtil.getToastUtil().showToast(reply.msg);
                return false;
            }
            // Anti-addiction is switched on for every successful reply and is turned off only when
            // wallow_cfg reports status "0".
            AntiAddictionSystemManager.needSystem=true;
            String data = reply.data;
            //保存用户数据
            ApiClient.getInstance(context).saveData(type,username,password, data);
            // saveData has already run by this point, so a reply whose data fails to parse is
            // stored and still ends in toastFailedResult.
            JSONObject obj = new JSONObject(data);
            if (obj.has("from_id")) {
                int fromId = obj.optInt("from_id", 0);
                // A missing or zero from_id leaves ApiClient.fromId unchanged.
                if (fromId != 0) {
                    ApiClient.fromId = fromId + "";
                }
            }
            if (obj.has("is_register")) {
                int reg = obj.optInt("is_register", 0);
                if (reg != 0) {
                    try {
                        // The advert observer is loaded by name through reflection. If the class
                        // or a method is absent, or the call throws, the trace is printed and
                        // login carries on. getInstance is static, so it is invoked with a null
                        // receiver.
                        Class<?> advertSdkObserver = Class.forName("com.welvotia.common.service.advert.AdvertSdkObserverImpl");

                        Method getInstance = advertSdkObserver.getDeclaredMethod("getInstance", Context.class);
                        Object advertObject = getInstance.invoke(null, context);
                        Method reportRegisterEvent = advertSdkObserver.getMethod("reportRegisterEvent", Context.class);
                        reportRegisterEvent.setAccessible(true);
                        reportRegisterEvent.invoke(advertObject, context);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
            }


            // wallow_cfg is skipped when LocalConfig.igonreAntiAddictionLogin is set. Status "0"
            // disables anti-addiction and continues. "2" blocks login and returns false. "3"
            // routes to real-name registration and returns true. Any other status falls through to
            // the type checks.
            if (obj.has("wallow_cfg") && !LocalConfig.igonreAntiAddictionLogin) {
                JSONObject object = obj.optJSONObject("wallow_cfg");
                if (object.optString("status").equals("0")) {
                    AntiAddictionSystemManager.needSystem=false;
                    //免沉迷
                } else if (object.optString("status").equals("2")) {
                    LoggerUtil.d("object:" + object.optString("msg"));

                    // age is read from the top-level reply, not from wallow_cfg, and a missing age
                    // reads as 0. The non-cancellable notice is therefore shown in that case too.
                    if (obj.optInt("age") < 18) {
                        try {
                            new AlertDialog.Builder(context).setTitle("温馨提示")
                                    .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。其他时间段本游戏将无法为未成年人用户提供游戏服务。")
                                    .setCancelable(false)
                                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Closing the notice only sets
                                            // LocalConfig.oneClickvalue; login stays blocked
                                            // because false was already returned.
                                            LocalConfig.oneClickvalue=true;
                                        }
                                    }).show();
                        } catch (Exception e) {
                            LoggerUtil.d(e);
                        }
                    }

                    return false;

                } else if (object.optString("status").equals("3")) {
                    dealRealName(1, context, l);
                    return true;
                }
            }

            // Types 0, 2, 6 and 7 go to login real-name when loginRealNameCfg is non-zero. Types 1
            // and 3 first check regUiCfg == 2 for the register variant. Any other type skips
            // straight to success.
            if (type == 0 || type == 2 || type == 6 || type == 7) {
                if (GowanService.mSession.loginRealNameCfg != 0) {
                    dealLoginRealName(context, l);
                    return true;
                }
            } else if (type == 1 || type == 3) {
                if (GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 2) {
                    dealRealName(1, context, l);
                    return true;
                }
                if (GowanService.mSession.loginRealNameCfg != 0) {
                    dealLoginRealName(context, l);
                    return true;
                }
            }
            // The raw reply data, not a rebuilt object, is what the login callback receives.
            notifyLoginSuccess2(context,reply.data, l);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures fall back to the reply message, or a generic network-error text when
            // it is empty.
            toastFailedResult(type, context, reply.msg);
        }
        return false;
    }


    private void toastFailedResult(int type,Activity context,String msg){
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(msg)) {
            builder.append("网络异常");
        } else {
            builder.append(msg);
        }

        ToastUtil.getToastUtil().showToast(builder.toString());


    }

    public void notifyLoginSuccess2(Activity context,String data, View.OnClickListener l) {
        // The callback runs and isLogin is set before the log is sent and before the
        // notice-or-finish step.
        FLoggerUtil.d("正确的json" + data);
        //登录成功的回调
        GowanService.loginCallBack.callback(data);
        GowanService.isLogin = true;
        ApiClient.getInstance(context).sendLog();
        //登录成功后 在显示登录公告
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            dealLoginNotice(context, l);
        } else {
            context.finish();
        }
    }

    /**
     * 通知登录成功回调
     */
    public void notifyLoginSuccess(final Activity context, View.OnClickListener l) {


        // A JSON result with ret 0, uid, time, sign and real_pi is built from the session. With no
        // session, no callback is made and isLogin stays unchanged, but the notice-or-finish step
        // below still runs.
        if (GowanService.mSession != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("ret", 0);
                obj.put("msg", "登录成功");
                obj.put("uid", GowanService.mSession.sessionId + "");
                obj.put("time", GowanService.mSession.timestamp);
                obj.put("sign", GowanService.mSession.sign);
                obj.put("real_pi", GowanService.mSession.real_pi);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //登录成功的回调
            GowanService.loginCallBack.callback(obj.toString());
            GowanService.isLogin = true;

        }
        //实名返回是否成年
        if (GowanService.mSession != null && GowanService.mSession.realNameStatus == 1) {
            // The age is reported only when realNameStatus is 1 and a commonCallBack is
            // registered.
            if (GowanService.commonCallBack != null) {
                GowanService.commonCallBack.realNameOnFinish(GowanService.mSession.age);
            }
        }
        //登录成功后 在显示登录公告
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null){
            dealLoginNotice(context,l);
        } else {
            context.finish();
        }

    }

    /**
     * 初始化返回的登录公告不为空的话 则通知登录公告处理
     */
    private void dealLoginNotice(Activity context, View.OnClickListener l) {
        // Hands the show-login-notice operation to the listener rather than showing the dialog
        // here; showLoginNotice is the matching display step.
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_SHOW_LOGIN_NOTICE);
        view.setOnClickListener(l);
        view.performClick();

    }



    public void showLoginNotice(final Activity context) {
        // Confirming and closing both finish the activity. Without a notice nothing is shown and
        // the activity stays open.
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null){
            LoginNotice loginNotice = GowanService.initResult.getLoginNotice();
            String title = loginNotice.getTitle();
            String content = loginNotice.getContent();
            TipsDialog tipsOnlyNoCancel = DialogHelper.showTipsOnlyNoCancel(context, title, content, "好的, 我知道了");
            tipsOnlyNoCancel.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    context.finish();
                }
            });
            tipsOnlyNoCancel.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    context.finish();
                }
            });
        }
    }

    public String decryptResponseResult(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        // getString throws JSONException when data, d or ts is missing, and that exception
        // propagates to the caller.
        String jData = dataObj.getString("d");//d为加密信息
        String time = dataObj.getString("ts");
        // The key comes from the ts string: its MD5 is concatenated with itself and passed through
        // StringUtils.getEvenStr. The same timestamp therefore always yields the same key.
        String md5Time = EncoderUtil.encodeByMD5(time);
        String doubledMd5Time = md5Time + md5Time;
        String key = StringUtils.getEvenStr(doubledMd5Time);
        String decrypt = EncryptionUtil.decrypt(jData, key);
        FLoggerUtil.d("decrypt result: " + decrypt);
        return decrypt;
    }

    /**
     * Checks run in this order: empty fields, a leading underscore, the username rule for login
     * (type 0) or for register (any other type), then the password. "_ab" fails on the underscore
     * before any length check.
     */
    protected boolean userNameAndPasswordValidation(int type, Activity context, String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.getToastUtil().showToast("用户名密码不能为空");
            return false;
        }
        // charAt(0) cannot fail here because empty accounts were rejected above.
        if ("_".equals(String.valueOf(account.charAt(0)))) {
            ToastUtil.getToastUtil().showToast("用户名不能以_开头");
            return false;
        }
        if (type == 0) {
            boolean usernameValidation = Utils.usernameValidationForLogin(account);
            if (!usernameValidation) {
                ToastUtil.getToastUtil().showToast("用户名需为5-20位字母或数字或特殊字符#");
                return false;
            }
        } else {
            boolean usernameValidation = Utils.usernameValidationForRegister(account);
            if (!usernameValidation) {
                ToastUtil.getToastUtil().showToast("用户名需为5-20位字母与数字组合");
                return false;
            }
        }
        boolean passwordValidation = Utils.passwordValidation(password);
        if (!passwordValidation) {
            ToastUtil.getToastUtil().showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }


    protected boolean acceptAgreementValidation(Activity context, CheckBox checkBox) {
        // An unchecked box blocks the action with a toast naming both agreements.
        if (!checkBox.isChecked()) {
            ToastUtil.getToastUtil().showToast("请勾选<游戏网络服务协议><隐私政策>。");
            return false;
        }

        return true;
    }


    /**
     * Empty input is reported separately from a malformed number.
     */
    protected boolean phoneValidation(Activity context, String username) {
        if (TextUtils.isEmpty(username)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }
        if (!Utils.phoneValidation(username)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }


    protected boolean phoneAndCodeValidation(Activity context, String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }

        // Both fields are checked for emptiness before the phone format. Phone "123" with an empty
        // code reports the missing code first.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.getToastUtil().showToast("验证码不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }


    protected boolean realNameAndIdNumberValidation(Activity context, String name, String idNumber) {

        if (TextUtils.isEmpty(name)) {
            ToastUtil.getToastUtil().showToast("姓名不能为空");
            return false;
        }


        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证号不能为空");
            return false;
        }

        // The format check runs only after both fields are known to be non-empty.
        if (!Utils.idNumberValidation(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证格式错误");
            return false;
        }

        return true;
    }


    protected void setWaitTime(final TextView getCode) {
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        int grayShapeId = ResUtils.getResId(getCode.getContext(), "drawable", "gowan_gray_shape");
        getCode.setBackgroundResource(grayShapeId);
        // The button is disabled and greyed for the whole countdown.
        getCode.setClickable(false);
        getCode.setText("等待" + waitTime + "s");

        // Each tick re-posts itself after 1000 ms. From 60 the text shows 59 down to 1, and the
        // 60th tick reaches 0, resets the counter and restores the button, so the wait is 60
        // seconds.
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTime--;
                if (waitTime <= 0) {
                    waitTime = 60;
                    getCode.setText("获取验证码");
                    getCode.setClickable(true);
                    // The colour selector and the original background shape are restored so the
                    // button looks clickable again.
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_text_color_5_selector")));
                    int orgGrayShapeId = ResUtils.getResId(getCode.getContext(), "drawable", "gowan_org_gray_shape");
                    getCode.setBackgroundResource(orgGrayShapeId);
                } else {
                    getCode.setText("等待" + waitTime + "s");
                    getCode.postDelayed(this, 1000);

                }

            }
        }, 1000);
        // The success toast appears immediately, while the countdown starts.
        ToastUtil.getToastUtil().showToast("验证码发送成功, 请注意查收。");
    }


    public void showLoginRealName(final Activity context, final View.OnClickListener l) {
        // Uses the same register-variant tag as dealRealName with tag 1.
        goLoginRealName(context, l);

    }



    protected void dealRealName(int tag,final Activity context, View.OnClickListener l) {
        View view = new View(context);
        // Tag 1 selects the register variant; any other value selects the login variant.
        if (tag == 1) {
            view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_REGISTER);
        } else {
            view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_LOGIN);
        }

        view.setOnClickListener(l);
        view.performClick();
    }

    protected void dealLoginRealName(final Activity context, View.OnClickListener l) {
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_SHOW_LOGIN_REAL_NAME);
        view.setOnClickListener(l);
        view.performClick();
    }

    protected void goLoginRealName(final Activity context, View.OnClickListener l) {
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_REGISTER);
        view.setOnClickListener(l);
        view.performClick();
    }

    public void dealSendCode(final Activity context,ResultInfo resultInfo, TextView getCode) {
        if (resultInfo.code != 0)
            ToastUtil.getToastUtil().showToast(resultInfo.msg);
        else {
            try {
                JSONObject obj = new JSONObject(resultInfo.data);
                // signature is required, and its absence lands in the catch block. timeout is
                // optional and becomes an empty string when absent. The countdown starts only
                // after both are read.
                sign = obj.getString("signature");
                timeout =obj.optString("timeout");
                timeout2 =obj.optString("timeout");
                FLoggerUtil.d("本次短信验证时间Out为："+timeout);
                setWaitTime(getCode);

            } catch (JSONException e) {
                e.printStackTrace();
                // The failure toast appends ", " and the reply message to the fixed prefix.
                StringBuilder builder = new StringBuilder();
                builder.append(", ");
                builder.append(resultInfo.msg);
                ToastUtil.getToastUtil().showToast("发送验证码失败" + builder.toString());
            }
        }
    }
}
