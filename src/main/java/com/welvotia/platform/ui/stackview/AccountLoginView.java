/*
 * Builds the account-and-password login screen inside a stack-view layout and drives the login
 * request. Most links and buttons carry an operation tag from LoginActivity and pass their clicks
 * to one shared listener. A popup of cached accounts can fill both fields. accountLogin checks the
 * input, then the agreement checkbox, then calls the login API. Reply code 0 goes to the shared
 * result handler in mode 0, code 2001 goes to goRegister, and any other code shows a toast.
 * decryptResponseResult derives a key from the reply's "ts" value and decrypts its "d" value.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gowan.sdk.R;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.adapter.SelectItemAdapter;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginView extends BaseStackView {

    private EditText userName, password;
    private Activity mActivity;
    private PopupWindow selectPopupWindow;
    private ImageView pullImage;
    private ImageView isShowpwdImage;
    private CheckBox acceptAgreement;
    private HideReturnsTransformationMethod showPasswordMethod;
    /**
     * False means the password is masked, so the first tap on the eye icon reveals it;
     * changePwdImage is the only code that flips it.
     */
    private boolean passwordShown = false;
    /**
     * The shared click handler; each view gets a tag that tells it which operation was tapped, and
     * apiLogin and goRegister pass it on to the result handler.
     */
    private View.OnClickListener listener;
    private RelativeLayout userNameLayout;
    private RelativeLayout privacyLayout;
    private ImageButton imagePrivacy;
    /**
     * Selects the age badge in changePrivacyImg: 1, 2 and 3 pick a badge, and any other value
     * hides the badge area.
     */
    private int privacyType;

    public AccountLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_account");
        this.listener = listener;
        this.mActivity = context;
        // Read before initView, because initView calls changePrivacyImg with this value.
        privacyType = ConfigJsonCatchUtil.getPrivacyTypeId(context);
        LoggerUtil.d("防沉迷privacyType:" + privacyType);
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        userName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        // A transformation method changes only what is drawn, so getText() still returns exactly
        // what the user typed, and that raw text is sent to the login call.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));
        userNameLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));
        TextView toPhoneLogin = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        TextView forgetPassword = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_forget_password"));
        Button loginAccount = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        ImageView backLastPageImageView = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_phonelogin"));
        TextView loginHelp = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_help"));
        pullImage = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
        isShowpwdImage = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_isshow_pwd"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView agreement = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
        TextView secret = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));

        toPhoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        toPhoneLogin.setOnClickListener(listener);
        forgetPassword.setTag(LoginActivity.OPERATE_JUMP_FORGET_PASSWORD);
        forgetPassword.setOnClickListener(listener);
        loginAccount.setTag(LoginActivity.OPERATE_ACCOUNT_LOGIN);
        loginAccount.setOnClickListener(listener);
        // The back arrow uses the same tag as the phone-login link, so the listener treats both
        // taps the same way.
        backLastPageImageView.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        backLastPageImageView.setOnClickListener(listener);
        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(listener);
        secret.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_SECRET);
        secret.setOnClickListener(listener);
        loginHelp.setTag(LoginActivity.OPERATE_HELP);
        loginHelp.setOnClickListener(listener);
        // The drop-down arrow starts hidden, but the popup is still built below and selectAccount
        // can still open it.
        pullImage.setVisibility(View.GONE);
        imagePrivacy = (ImageButton) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy"));
        // This must come after imagePrivacy and privacyLayout are looked up, because
        // changePrivacyImg sets both of them.
        changePrivacyImg(context, privacyType);
        imagePrivacy.setTag(LoginActivity.OPERATE_DECLARE_SECRET_DIALOG);
        imagePrivacy.setOnClickListener(listener);
        isShowpwdImage.setOnClickListener(new View.OnClickListener() {
            //选择密码可否可见
            @Override
            public void onClick(View view) {
                changePwdImage();
            }
        });
        // Built last, after pullImage is assigned, because the popup's dismiss listener resets
        // that image.
        initPopuWindow(context);
    }

    /**
     * 初始化选择弹框
     *
     * @param context
     */
    private void initPopuWindow(final Activity context) {
        // 用户信息（记录保存的登录过的信息）
        ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(context).getUsers();
        // This local contentView is the popup's own layout and hides the screen's contentView
        // field inside this method.
        View contentView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select"), null);
        ListView selectLv = (ListView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));

        // When a cached account is deleted, both fields are cleared only if the username field
        // exactly matches the deleted name (case matters), so the form never keeps a removed
        // account's password.
        SelectItemAdapter adapter = new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
            @Override
            public void onClick(String userName) {
                if (AccountLoginView.this.userName.getText().toString().equals(userName)) {
                    AccountLoginView.this.userName.setText("");
                    AccountLoginView.this.password.setText("");
                }
            }
        });
        selectLv.setAdapter(adapter);
        selectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row's name and stored password are copied into the form, replacing
                // anything the user typed.
                UserInfoInCache user = users.get(position);
                String userName = user.getUserName();
                String userPwd = user.getUserPassword();
                AccountLoginView.this.userName.setText(userName);
                AccountLoginView.this.password.setText(userPwd);
                // 选择了之后关闭下拉框
                selectPopupWindow.dismiss();
            }
        });
        // The last argument, true, makes the popup focusable, so it takes input while it is shown.
        this.selectPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹框背景
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
        // This runs on every dismissal (row tap, toggle or outside touch), so the arrow always
        // returns to its down state.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复图片状态
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
            }
        });
    }

    /**
     * 账号选择
     *
     * @param context
     */
    public void selectAccount(Context context) {
        // Works as a toggle: if the popup is open, the arrow turns down and the popup closes;
        // otherwise the arrow turns up and the list opens just below the username row.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                // 修改图片
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));
                // 显示在他们下面
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    /**
     * 账号登录
     *
     * @param context
     */
    public void accountLogin(Activity context) {
        // Mode 0 tells the shared validator this is a login. The cheap local check runs first, and
        // each failed check stops here with nothing sent.
        if (!userNameAndPasswordValidation(0, context, userName.getText().toString(),
                password.getText().toString())) {
            return;
        }

        // If the box is unchecked this returns false, and the login happens later from the
        // agreement dialog's confirm button instead.
        if (!acceptAgreementValidation(context, acceptAgreement)) {
            return;
        }
        apiLogin(context);
    }

    /**
     * The fields are read again inside the callback, so the values passed on are whatever is in
     * the form when the reply arrives.
     */
    private void apiLogin(Activity context) {
        // 调用登录接口
        ApiClient.getInstance(context).login(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                int code = result.code;
                // Only code 0 counts as success and is handed to the shared handler in mode 0;
                // 2001 starts registration with the same credentials.
                if (code == 0) {
                    dealLoginOrRegisterResult(0, context, result, userName.getText().toString(), password.getText().toString(), listener);
                } else if (code == 2001) {
                    //用户未注册，跳转注册
                    goRegister(context);

                } else {
                    ToastUtil.getToastUtil().showToast(result.msg);
                }
            }
        });
    }


    /**
     * 控制显示或者隐藏密码
     */
    private void changePwdImage() {
        // Masking is set first, then each branch sets the final method and icon.
        // PasswordTransformationMethod hides the text and HideReturnsTransformationMethod shows it
        // plainly.
        PasswordTransformationMethod pwdTransformationMethod = PasswordTransformationMethod.getInstance();
        password.setTransformationMethod(pwdTransformationMethod);
        if (passwordShown) {
            isShowpwdImage.setImageResource(R.drawable.gowan_login_account_hide_pwd);
            passwordShown = false;
            pwdTransformationMethod =
                    PasswordTransformationMethod.getInstance();
            password.setTransformationMethod(pwdTransformationMethod);
        } else {
            isShowpwdImage.setImageResource(R.drawable.gowan_login_account_show_pwd);
            passwordShown = true;
            showPasswordMethod =
                    HideReturnsTransformationMethod.getInstance();
            password.setTransformationMethod(showPasswordMethod);
        }

        // 切换密码显示时保证光标位置
        String changePwd = password.getText().toString().trim();
        // The cursor goes to the trimmed length. For example, with "ab  " it lands after "ab", at
        // index 2. Empty or all-space text is skipped.
        if (!changePwd.equals("")) {
            password.setSelection(password.getText().toString().trim().length());
        }
    }

    /**
     * Values 1, 2 and 3 give the 8+, 12+ and 16+ badge. Only case 3 forces the badge row visible;
     * cases 1 and 2 leave the row as the layout set it. Any other value hides both the row and the
     * button.
     */
    private void changePrivacyImg(Context context, int imgIndex) {
        switch (imgIndex) {
            case 1:
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy8"));
                LoggerUtil.d("当前防沉迷标识限制年龄8+");
                break;
            case 2:
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy12"));
                LoggerUtil.d("当前防沉迷标识限制年龄12+");
                break;
            case 3:
                privacyLayout.setVisibility(View.VISIBLE);
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy16"));
                LoggerUtil.d("当前防沉迷标识限制年龄16+");
                break;
            default:
                privacyLayout.setVisibility(View.GONE);
                imagePrivacy.setVisibility(View.GONE);
                LoggerUtil.d("当前无设置防沉迷标识");
                break;
        }
    }

    /**
     * Returns false whenever the box is unchecked and shows the agreement dialog. Confirming ticks
     * the box and calls apiLogin directly, so the username and password checks that already passed
     * are not repeated.
     */
    @Override
    protected boolean acceptAgreementValidation(final Activity context, final CheckBox acceptAgreement) {
        boolean isValidate = true;
        if (!acceptAgreement.isChecked()) {
            isValidate = false;
            final XieyiAgreeDialog dlg = new XieyiAgreeDialog(context, false, true);
            dlg.show();
            dlg.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    AccountLoginView.this.acceptAgreement.setChecked(true);
                    apiLogin(context);
                }
            });
        }
        return isValidate;
    }

    /**
     * Sends the current fields to the register API. In the callback, the registration dialog opens
     * prefilled whatever the reply code is. On confirm, that reply plus the name and password from
     * the dialog go to the shared handler in mode 1.
     */
    public void goRegister(Activity activity) {
        // 调用注册接口
        ApiClient.getInstance(activity).register(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(final ResultInfo result) {

                //未注册，弹窗提示用户注册，跳转注册
                final RegisterDialog dlg = new RegisterDialog(activity, false, true, userName.getText().toString(),
                        password.getText().toString());
                dlg.show();
                dlg.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
                    @Override
                    public void onConfirm(String name, String password) {
                        dealLoginOrRegisterResult(1, activity, result, name, password, listener);
                    }
                });
            }
        });
    }


    /**
     * Expects the reply's "data" object to hold string fields "d" and "ts"; if either is missing,
     * a JSONException is thrown to the caller.
     */
    @Override
    public String decryptResponseResult(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");

        String d = jsonObject.getString("d");
        String ts = jsonObject.getString("ts");
        // 加密key由ts进行MD5加密后进行获取偶数位字符拼接一次
        String key = EncoderUtil.encodeByMD5(ts);
        // The digest is doubled before the even-position pick, so the picked characters come from
        // both copies of the digest.
        key = key + key;
        key = StringUtils.getEvenStr(key);
        String result = EncryptionUtil.decrypt(d, key);
        FLoggerUtil.d("decrypt result: " + result);
        return result;
    }

}
