/*
 * Registers a user by phone number and verification code, together with a real name and ID number.
 * Its widgets are tagged with operation constants and share the activity's click listener, which
 * calls waitCode to request a code and realNameRegister to submit. Submission runs three inherited
 * checks in a fixed order and stops at the first that fails. The server's reply then goes to the
 * inherited result handler.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class PhoneRealNameRegisterView extends BaseStackView {


    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;
    private TextView getCode;
    private View.OnClickListener listener;

    public PhoneRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_real_name_phone");
        this.listener = listener;
        initView(context, listener);
    }

    /**
     * Takes an Activity because the layout depends on the current screen orientation.
     */
    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_code"));
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // The same id is typed as a TextView in portrait and a Button in landscape. Both branches
        // attach the same tag and listener, so clicks behave the same in either orientation.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            TextView login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_login"));//登录

            login.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
            login.setOnClickListener(listener);
        } else {
            Button login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_login"));//登录
            login.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
            login.setOnClickListener(listener);
        }

        TextView real_name_help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_help"));//忘记密码
        TextView real_name_agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_agreement"));//用户协议
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_get_code"));//获取验证码
        Button real_name_register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_register"));//注册

        real_name_help.setTag(LoginActivity.OPERATE_HELP);
        real_name_help.setOnClickListener(listener);
        real_name_agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        real_name_agreement.setOnClickListener(listener);
        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(listener);
        real_name_register.setTag(LoginActivity.OPERATE_PHONE_REAL_NAME_REGISTER);
        real_name_register.setOnClickListener(listener);
    }

    public void realNameRegister(final Activity context) {
        // The checks run in order: phone and code, then name and ID number, then the two-argument
        // inherited agreement check. Because && short-circuits, a later check runs only when the
        // earlier ones pass.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())
            && realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)){

                final Dialog progressDialog = DialogHelper.showProgress(context, "账号注册中", false);
            // The request carries the inherited sign and timeout together with the identity
            // fields. Its reply is handled in mode 5.
            ApiClient.getInstance(context).registerRealName(phoneNumber.getText().toString(), code.getText().toString(),
                    sign, timeout, realName.getText().toString(), idNumber.getText().toString(), new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo info) {
                            progressDialog.dismiss();
                            dealLoginOrRegisterResult(5, context, info, listener);

                        }
                    });
        }
    }

    /**
     * 发送实名注册验证码
     */
    public void waitCode(final Activity context) {
        // If the phone check fails, nothing is sent. Code type 2 is also what PhoneRegisterView
        // uses.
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
}
