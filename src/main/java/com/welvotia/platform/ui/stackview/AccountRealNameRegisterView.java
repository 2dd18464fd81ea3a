/*
 * Shows the real-name registration form and submits it. The username always starts as a random
 * value, and the password gets one only when the init result's auto-password flag is 1. When its
 * phone-login flag is 1, a link to phone registration is shown. realNameRegister checks the
 * credentials (mode 4), the name and ID number, and the agreement, then shows a progress dialog
 * and calls registerRealName. The reply goes to the shared result handler in mode 4.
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

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class AccountRealNameRegisterView extends BaseStackView {

    private EditText userName, password, realName, idNumber;
    private CheckBox acceptAgreement;
    /**
     * The shared click handler; it is kept in a field so the registration callback can pass it to
     * the result handler.
     */
    private View.OnClickListener listener;

    public AccountRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_real_name_account");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        userName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_account_name_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_password"));
        realName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
        idNumber = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // 初始设置随机用户名
        String randomName = Utils.getRandomUserNameOrPassword();
        // A new random username is generated each time this view is built.
        userName.setText(randomName);

        // 初始设置随机密码
        if (GowanService.initResult != null && GowanService.initResult.getRegAutoPwdCfg() == 1) {
            String randomPwd = Utils.getRandomUserNameOrPassword();
            password.setText(randomPwd);
        }

        // 开启手机登录之后才展示
        if (GowanService.initResult != null && GowanService.initResult.getPhoneLoginCfg() == 1) {
            Configuration configuration = context.getResources().getConfiguration();
            // The same id is a TextView in portrait and a Button in landscape, so the cast follows
            // the current orientation. Both branches set the same tag and listener.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 纵向
                TextView phoneRegister = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
                // This is the only place the phone-registration control is made visible; without
                // the flag it keeps the layout's visibility and has no listener.
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
                phoneRegister.setOnClickListener(listener);
            } else {
                // 横向
                Button phoneRegister = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
                phoneRegister.setOnClickListener(listener);
            }
        }

        TextView loginHelp = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreement = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_agreement"));
        Button registerAccount = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_register"));
        Button toLoginBtn = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_login"));
        loginHelp.setTag(LoginActivity.OPERATE_HELP);
        loginHelp.setOnClickListener(listener);
        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(listener);
        registerAccount.setTag(LoginActivity.OPERATE_ACCOUNT_REAL_NAME_REGISTER);
        registerAccount.setOnClickListener(listener);
        toLoginBtn.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        toLoginBtn.setOnClickListener(listener);
    }

    /**
     * 账号注册
     *
     * @param context
     */
    public void realNameRegister(final Activity context) {
        // Mode 4 marks real-name registration in the shared validator. The checks run from
        // credentials, to identity fields, to the agreement, and each failure returns with no
        // request sent.
        if (!userNameAndPasswordValidation(4, context, userName.getText().toString(),
                password.getText().toString())) {
            return;
        }

        if (!realNameAndIdNumberValidation(context, realName.getText().toString(),
                idNumber.getText().toString())) {
            return;
        }

        if (!acceptAgreementValidation(context, acceptAgreement)) {
            return;
        }
        // The progress dialog stays up until the callback runs and is dismissed before the result
        // is handled.
        final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
        // 调用注册接口
        ApiClient.getInstance(context).registerRealName(userName.getText().toString(), password.getText().toString(), realName.getText().toString(), idNumber.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                dialog.dismiss();
                // The fields are read when the reply arrives, so edits made during the request are
                // what get passed on.
                dealLoginOrRegisterResult(4, context, result, userName.getText().toString(), password.getText().toString(), listener);
            }
        });
    }
}
