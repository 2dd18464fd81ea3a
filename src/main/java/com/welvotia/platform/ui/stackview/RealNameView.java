/*
 * Shows the real-name verification form and submits the entered name and ID number to the server.
 * The commit button carries the OPERATE_REAL_NAME_ADD tag and goes to the host's listener, so the
 * host decides when to call addRealName. What the cancel button does depends on the session's
 * loginRealNameCfg, which is read once at construction. addRealName reads the age and status from
 * the reply, writes them into GowanService.mSession, and then does one of three things: it shows a
 * blocking notice for minors, it reports login success with the stored loginJson, or it shows a
 * failure toast.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

//实名认证页面
public class RealNameView extends BaseStackView {
    private EditText realName;
    private EditText idNumber;
    private Button cancel;

    private View.OnClickListener listener;
    /**
     * Holds loginRealNameCfg as it was when the view was built, so later changes to the session do
     * not alter the cancel behaviour.
     */
    public int realNameState;
    /**
     * The caller sets this after construction. The cancel handler reads it at click time, so it
     * may change up to that moment: 0 means token login, 1 phone login and 2 account login.
     */
    public int loginPage;
    //实名认证类型
    public int realNameType;

    /**
     * The layout name is passed to the base class, which inflates contentView. initView needs that
     * view, so it must run after super.
     */
    public RealNameView(Activity context, View.OnClickListener l) {
        super(context, "gowan_real_name_add");
        listener = l;
        initView(context, l);
    }

    private void initView(final Activity context, final View.OnClickListener listener) {
        realName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_name"));
        idNumber = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_id_number"));
        Button commit = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_commit"));
        cancel = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_cancel"));


        commit.setTag(LoginActivity.OPERATE_REAL_NAME_ADD);
        commit.setOnClickListener(listener);
        // mSession is dereferenced here without a check, so a session must already exist when the
        // view is built.
        realNameState = GowanService.mSession.loginRealNameCfg;
        //0、1：强制实名启用  2：强制实名关闭
        if (realNameState == 1 ||
                realNameState == 0) {
            LoggerUtil.d("强制实名启用-暂不实名前往登录页面");
            // loginPage 由调用方在构造之后设置：点击时才按它选去向
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set just before the shared listener runs, because the host tells
                    // the buttons apart by their tag. With loginPage 1 the tag becomes
                    // OPERATE_JUMP_PHONE_LOGIN.
                    if (loginPage == 0) {
                        cancel.setTag(LoginActivity.OPERATE_JUMP_TOKEN_LOGIN);
                    } else if (loginPage == 1) {
                        cancel.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
                    } else if (loginPage == 2) {
                        cancel.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
                    }
                    // This runs even when loginPage is outside 0–2, and in that case the listener
                    // sees whatever tag cancel already had.
                    listener.onClick(v);
                }
            });
        } else if (realNameState == 2) {
            LoggerUtil.d("强制实名关闭-暂不实名前往游戏");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips verification and finishes login with the login reply kept in the
                    // session.
                    notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                }
            });
        }
    }

    public void addRealName(final Activity context) {
        // Without a session, nothing is validated or sent.
        if (GowanService.mSession == null) {
            return;
        }
        if (realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())) {
            // The progress dialog cannot be cancelled by the user, so the callback must dismiss it
            // before any early return.
            final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
            ApiClientAccount.getInstance(context).realName(realName.getText().toString(), idNumber.getText().toString(),
                    realNameType, new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            try {
                                LoggerUtil.d("real name result-----------------------------------");
                                dialog.dismiss();
                                // A non-zero code shows only the server message and returns early,
                                // so the generic failure toast at the end is not added.
                                if (result.code != 0) {
                                    ToastUtil.getToastUtil().showToast(result.msg);
                                    return;
                                }

                                // Malformed data throws JSONException, which the catch turns into
                                // the failure toast.
                                JSONObject jsonObject = new JSONObject(result.data);
                                String real_certify = jsonObject.optString("real_certify");
                                String age = jsonObject.optString("age");

                                LoggerUtil.d("real name status: " + real_certify);
                                LoggerUtil.d("real name age: " + age);

                                // "wallow" holds JSON text, so it is read as a string and parsed a
                                // second time.
                                if (jsonObject.has("wallow")) {
                                    String wallow = jsonObject.getString("wallow");
                                    JSONObject wallowJSON = new JSONObject(wallow);
                                    int wallowStatus = wallowJSON.optInt("status");
                                    String wallowMsg = wallowJSON.optString("msg");
                                    // This branch takes over only when the wallow status is 2 and
                                    // an age is present. Otherwise the code falls through to the
                                    // real_certify check.
                                    if (wallowStatus == 2 && jsonObject.has("age")) {
                                        GowanService.mSession.age = jsonObject.getInt("age");
                                        // The age limit is strict: at age 17 the blocking notice
                                        // appears, and at age 18 login goes on.
                                        if (GowanService.mSession.age < 18) {
                                            new AlertDialog.Builder(context)
                                                    .setTitle("温馨提示")
                                                    .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                    .setCancelable(false)
                                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // A throwaway View carries the relogin tag and is
                                                            // clicked programmatically, so the exit goes through
                                                            // the same host listener as the real buttons.
                                                            View v = new View(context);
                                                            v.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_RELOGIN);
                                                            v.setOnClickListener(listener);
                                                            v.performClick();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                        }
                                        return;
                                    }
                                }

                                // Only the exact string "1" counts as verified. A missing key
                                // gives "" from optString, which leads to the failure toast.
                                if ("1".equals(real_certify)) {
                                    GowanService.mSession.realNameStatus = 1;
                                    LoggerUtil.d("实名验证成功：" + real_certify);
                                    ToastUtil.getToastUtil().showToast("实名验证成功");
                                    // The age string logged above is "" when the key is absent.
                                    // That is why this check uses has() before getInt.
                                    if (jsonObject.has("age")) {
                                        LoggerUtil.d("实名验证成功: " + age);
                                        GowanService.mSession.age = jsonObject.getInt("age");
                                        if (GowanService.mSession.age < 18) {
                                            LoggerUtil.d("real name age-未成年: " + GowanService.mSession.age);
                                            new AlertDialog.Builder(context)
                                                    .setTitle("温馨提示")
                                                    .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                    .setCancelable(false)
                                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            View v = new View(context);
                                                            v.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_RELOGIN);
                                                            v.setOnClickListener(listener);
                                                            v.performClick();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                        }
                                        return;
                                    }
                                    // 应答没有年龄：实名已成功，照常登录
                                    notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached when real_certify is not "1" and the wallow branch did not
                            // return, or when parsing failed.
                            ToastUtil.getToastUtil().showToast("实名验证失败, " + result.msg);
                        }
                    });
        }
    }

}
