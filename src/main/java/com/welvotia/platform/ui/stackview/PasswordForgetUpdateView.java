/*
 * Lets a user reset a forgotten password by phone: it requests a verification code, sends the new
 * password, and then logs in automatically. Its links and buttons carry LoginActivity operation
 * constants as tags and share the activity's click listener, which reads the tag to pick an action
 * and calls back into waitCode or updatePwd. updatePwd will not run while the inherited sign is
 * empty. After a successful reset it logs in with the phone number and the password returned by
 * the server. The login result goes to the inherited result handler.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordForgetUpdateView extends BaseStackView {


    private EditText phoneNumber;
    private EditText code;
    private EditText etNewPwd;
    private TextView getCode;
    /**
     * Kept so the nested login callback in updatePwd can pass it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    public PasswordForgetUpdateView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_password_forget");
        this.listener = listener;
        initView(context, listener);
    }

    /**
     * Each widget is found by resource name at run time through ResUtils rather than by a
     * generated id. Its tag tells the shared listener what a click should do. If a name is missing
     * from the layout, findViewById returns null and the setTag call that follows throws.
     */
    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));
        etNewPwd = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_et_newpwd"));
        TextView register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));//注册
        ImageView back = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_accountlogin"));//返回
        TextView loginphone_help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_help"));//忘记密码
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_forget_get_code"));//获取验证码
        Button forgetUpdate = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_update_pwd"));//更改密码


        register.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        register.setOnClickListener(listener);
        loginphone_help.setTag(LoginActivity.OPERATE_HELP);
        loginphone_help.setOnClickListener(listener);
        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(listener);
        forgetUpdate.setTag(LoginActivity.OPERATE_FORGET_PASSWORD_UPDATE);
        forgetUpdate.setOnClickListener(listener);
        back.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        back.setOnClickListener(listener);
    }

    /**
     * 发送忘记密码验证码
     */
    public void waitCode(final Activity context) {
        // If the number fails the inherited phone check, no request is made and no dialog appears.
        // On reply, the dialog is closed before dealSendCode updates the getCode view.
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            Dialog progressDialog = DialogHelper.showProgress(context, "", false);
            // This screen passes code type 7, while the other phone screens pass 1 or 2.
            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 7, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo info) {
                    progressDialog.dismiss();
                    dealSendCode(context, info, getCode);
                }
            });
        }
    }

    /**
     * 忘记密码，更改密码
     */
    public void updatePwd(final Activity context) {

        if (TextUtils.isEmpty(sign)) {
            ToastUtil.getToastUtil().showToast("请先获取验证码");
            return;
        }
        if (phoneAndCodeValidation  (context, phoneNumber.getText().toString(), code.getText().toString())) {
            Dialog progressDialog = DialogHelper.showProgress(context, "更改密码中", false);
            // Only timeout is sent with the request; timeout2 appears only in this debug line.
            FLoggerUtil.d("timeout:" + timeout +" timeout_new:"+ timeout2);
            // The new password is sent as typed, together with the phone number, code, the
            // inherited sign and timeout.
            ApiClient.getInstance(context).forgetPasswordUpdate(phoneNumber.getText().toString(), etNewPwd.getText().toString(), code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo info) {
                    progressDialog.dismiss();
                    try {
                        if (info.code == 0) {
                            // On code 0 the reply data is parsed as JSON twice, once for each
                            // field, and optString gives an empty string for an absent key. If
                            // data is not valid JSON, the catch below only prints the trace, so
                            // the user sees no toast and no login.
                            final String password = new JSONObject(info.data).optString("password");
                            final String account = new JSONObject(info.data).optString("user_name");
                            // This new dialog shadows the outer one, which was already dismissed
                            // above, and covers the automatic login with the returned password.
                            Dialog progressDialog = DialogHelper.showProgress(context, "登录中", false);
                            ApiClient.getInstance(context).login(phoneNumber.getText().toString(), password, new ApiClient.ResultInfoCallBack() {
                                @Override
                                public void onFinish(ResultInfo info) {
                                    progressDialog.dismiss();
                                    // Mode 0, together with the returned user name and password,
                                    // goes to the inherited handler, which completes the login.
                                    dealLoginOrRegisterResult(0, context, info, account, password, listener);
                                }
                            });
                        } else {
                            // Any non-zero code shows the server's message and stays on this
                            // screen.
                            ToastUtil.getToastUtil().showToast(info.msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
