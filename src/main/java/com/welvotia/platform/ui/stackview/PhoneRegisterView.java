/*
 * Registers an account with a phone number and verification code. Its links and buttons carry
 * operation tags and share the activity's click listener, which calls waitCode to request a code
 * and phoneRegister to submit. phoneRegister runs the inherited phone, code and agreement checks
 * in order and stops at the first failure. The server's reply goes to the inherited result
 * handler.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class PhoneRegisterView extends BaseStackView {


    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;
    private TextView getCode;

    private View.OnClickListener listener;

    public PhoneRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_phone");
        this.listener = listener;
        initView(context, listener);
    }

    /**
     * Every widget is found by resource name through ResUtils. The tag on each one is what the
     * shared listener uses to route the click.
     */
    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_code"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_login"));//登录
        TextView register_phone_help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_help"));//忘记密码
        TextView register_phone_agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_agreement"));//用户协议
        TextView register_phone_secret = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_secret"));//隐私政策
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_get_code"));//获取验证码
        Button register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_register"));//手机注册

        login.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        login.setOnClickListener(listener);
        register_phone_help.setTag(LoginActivity.OPERATE_HELP);
        register_phone_help.setOnClickListener(listener);

        register_phone_agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        register_phone_agreement.setOnClickListener(listener);

        register_phone_secret.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_SECRET);
        register_phone_secret.setOnClickListener(listener);

        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(listener);
        register.setTag(LoginActivity.OPERATE_PHONE_REGISTER);
        register.setOnClickListener(listener);
    }

    /**
     * 发送手机注册验证码
     */
    public void waitCode(final Activity context) {
        // If the phone check fails, no dialog appears and nothing is sent. Code type 2 matches the
        // real-name register screen.
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            Dialog progressDialog = DialogHelper.showProgress(context, "", false);
            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 2, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo info) {
                    progressDialog.dismiss();
                    dealSendCode(context, info, getCode);
                }
            });
        }
    }

    /**
     * 手机注册
     */
    public void phoneRegister(final Activity context) {
        // Because && short-circuits, the agreement box is checked only after the phone number and
        // code pass.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString()) && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog progressDialog = DialogHelper.showProgress(context, "账号注册中", false);
            // Only timeout is sent with the request; timeout2 appears only in this log line.
            FLoggerUtil.d("timeout:" + timeout +" timeout_new:"+ timeout2);
            // The phone number is the account and the code stands in for a password, sent with the
            // inherited sign. The reply is handled in mode 3.
            ApiClient.getInstance(context).register(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo info) {
                    progressDialog.dismiss();
                    dealLoginOrRegisterResult(3, context, info, listener);

                }
            });
        }
    }

}
