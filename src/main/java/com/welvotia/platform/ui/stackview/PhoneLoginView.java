/*
 * Phone-number login screen that also offers quick account registration, jumps to other login and
 * register screens, and opens the agreement and privacy texts. Its widgets share the activity's
 * click listener through operation tags, and the activity calls back into waitCode, phoneLogin and
 * quickRegister. Every network action depends on the agreement checkbox. waitCode only shows a
 * toast when the box is unticked. phoneLogin and quickRegister instead open a confirmation dialog,
 * and confirming it ticks the box and runs the same action again. Static session and init data on
 * GowanService decide the pre-filled number, where the register link leads, and whether the back
 * arrow is shown.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gowan.sdk.R;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

public class PhoneLoginView extends BaseStackView {


    private EditText phoneNumber;
    private EditText code;
    private TextView getCode;
    Button phoneLoginBtn;

    private CheckBox acceptAgreement;

    private View.OnClickListener listener;

    public PhoneLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        // With no session or an empty stored phone, the field stays blank.
        if (GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.phone)) {
            phoneNumber.setText(GowanService.mSession.phone);
        }
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        TextView register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));//注册
        if (GowanService.initResult != null) {
            GowanService.initResult.getPhoneLoginCfg();
        }
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_get_code"));//获取验证码
        phoneLoginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_game_login"));
        ImageView back = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_quicklogin"));//返回
        Button login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_account_login"));//账号登录
        TextView register_account_agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));//用户协议
        TextView register_account_secret = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));//隐私政策
        TextView register_other = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_quicklogin"));


        // A register UI setting of 1 sends the link to the real-name register screen. Any other
        // value, or no init result, sends it to the plain phone register screen.
        if (GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 1) {
            register.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
        } else {
            register.setTag(LoginActivity.OPERATE_JUMP_PHONE_REGISTER);
        }

        register.setOnClickListener(listener);
        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(listener);

        phoneLoginBtn.setTag(LoginActivity.OPERATE_PHONE_LOGIN);
        phoneLoginBtn.setOnClickListener(listener);


        // The back arrow is wired only when the session holds a non-empty stoken. Otherwise it is
        // hidden and gets no listener.
        if (GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.stoken)) {
            back.setTag(LoginActivity.OPERATE_JUMP_TOKEN_LOGIN);
            back.setOnClickListener(listener);
        } else {
            back.setVisibility(View.GONE);
        }

        login.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        login.setOnClickListener(listener);

        register_account_agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        register_account_agreement.setOnClickListener(listener);

        register_account_secret.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_SECRET);
        register_account_secret.setOnClickListener(listener);

        register_other.setTag(LoginActivity.OPERATE_QUICK_TRY_GAME);
        register_other.setOnClickListener(listener);
    }

    public void waitCode(final Activity context) {
        // An unticked box gives only a toast here, not the confirmation dialog that
        // acceptAgreementValidation opens.
        if (acceptAgreement.isChecked()) {
            if (phoneValidation(context, phoneNumber.getText().toString())) {
                Dialog progressDialog = DialogHelper.showProgress(context, "", false);
                // Code type 1 is used for phone login.
                ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 1, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo info) {
                        progressDialog.dismiss();
                        dealSendCode(context, info, getCode);
                    }
                });
            }
        } else {
            ToastUtil.getToastUtil().showToast("需勾选<游戏网络服务协议><隐私政策>");
        }
    }

    /**
     * Returns true at once when the box is ticked. Otherwise it shows the agreement dialog and
     * returns false, so the caller stops. Confirming the dialog ticks the acceptAgreement field,
     * then calls quickRegister for type 1 or phoneLogin for any other type. The repeated call now
     * passes this check, so the action goes ahead without a second tap.
     */
    protected boolean acceptAgreementValidation(final Activity context, CheckBox acceptAgreement, final int type) {
        if (!acceptAgreement.isChecked()) {
            final XieyiAgreeDialog dialog = new XieyiAgreeDialog(context, false, true);
            dialog.show();
            dialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    PhoneLoginView.this.acceptAgreement.setChecked(true);
                    if (type == 1) {
                        quickRegister(context);
                    } else {
                        phoneLogin(context);
                    }

                }
            });
            return false;
        }
        return true;
    }

    /**
     * Colours the range starting at start in orgMessage. An empty message, or a start at or past
     * the end, comes back with no span. An overlong range is cut at the end. For example,
     * "abcdef" with start 2 and length 10 gives end 6, so the span covers "cdef".
     */
    public static SpannableString formatMessage(final Context context, String orgMessage, int start, int length) {
        if (TextUtils.isEmpty(orgMessage)) {
            return new SpannableString(orgMessage);
        }
        if (start < orgMessage.length()) {
            SpannableString msp = new SpannableString(orgMessage);
            int end = start + length;
            if (end > orgMessage.length()) {
                end = orgMessage.length();
            }
            // The span only colours the text, because onClick does nothing. updateDrawState
            // overrides the ClickableSpan default without calling super, so the range takes
            // colorPrimaryDark with no underline. clearShadowLayer also removes any text shadow.
            // The colour is read from the captured context each time the text is drawn.
            ClickableSpan rightClickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    ds.clearShadowLayer();
                }
            };
            // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the range is not
            // covered by the span.
            msp.setSpan(rightClickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return msp;
        }
        return new SpannableString(orgMessage);

    }

    public void phoneLogin(final Activity context) {
        // Because && short-circuits, the agreement dialog appears only after the phone and code
        // checks pass. If the dialog is confirmed, phoneLogin runs again and repeats both checks.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString()) && acceptAgreementValidation(context, acceptAgreement, 0)) {
            final Dialog progressDialog = DialogHelper.showProgress(context, "账号登录中", false);
            FLoggerUtil.d("timeout:" + timeout + " timeout_new:" + timeout2);
            // The code is sent with the inherited sign and timeout, and the reply goes to the
            // shared handler in mode 2.
            ApiClient.getInstance(context).login(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo info) {
                    progressDialog.dismiss();
                    dealLoginOrRegisterResult(2, context, info, listener);

                }
            });
        }
    }

    public void quickRegister(final Activity context) {
        if (acceptAgreementValidation(context, acceptAgreement, 1)) {
            final RegisterDialog registerDialog = new RegisterDialog(context, false, true, "", "");
            registerDialog.show();
            registerDialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
                @Override
                public void onConfirm(final String account, final String pwd) {
                    // No progress dialog is shown. Only code 0 is handled, so any other reply
                    // gives no feedback from this method.
                    ApiClient.getInstance(context).register(account, pwd, new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo info) {
                            if (info.code == 0) {
                                // Mode 1 also passes the account and password typed into the
                                // dialog.
                                dealLoginOrRegisterResult(1, context, info, account, pwd, listener);
                            }
                        }
                    });
                }
            });
        }
    }
}
