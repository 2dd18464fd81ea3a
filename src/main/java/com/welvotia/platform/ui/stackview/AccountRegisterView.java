/*
 * Shows the plain account registration form and submits it. The username starts random, and the
 * password is random only when the init result's auto-password flag is 1. The phone-registration
 * link becomes visible only when the phone-login flag is 1. accountRegister checks the input (mode
 * 1) and the agreement, shows a progress dialog, and calls the register API. If the shared result
 * handler returns true and write-storage permission is held, the current window is captured into
 * the DCIM folder and a toast is shown.
 */
package com.welvotia.platform.ui.stackview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.expand.PermissionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {

    private EditText userName, password;
    private View.OnClickListener listener;
    private CheckBox acceptAgreement;

    public AccountRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_account");
        this.listener = listener;
        // initView needs only a Context; the listener is read from the field set just above.
        initView(context);
    }

    private void initView(Context context) {
        userName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_password"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // 初始设置随机用户名
        String randomName = Utils.getRandomUserNameOrPassword();
        userName.setText(randomName);

        // 初始设置随机密码
        if (GowanService.initResult != null && GowanService.initResult.getRegAutoPwdCfg() == 1) {
            String randomPwd = Utils.getRandomUserNameOrPassword();
            password.setText(randomPwd);
        }

        // Looked up and wired on every build; the flag check below only controls whether it
        // becomes visible.
        TextView toPhone = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_phone_register"));
        // 开启手机登录之后才展示
        if (GowanService.initResult != null && GowanService.initResult.getPhoneLoginCfg() == 1) {
            toPhone.setVisibility(View.VISIBLE);
        }
        TextView loginHelp = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_help"));
        TextView agreement = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
        TextView secret = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));
        Button registerAccount = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_register"));
        Button toLoginBtn = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_login"));
        ImageView clear = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_clear"));
        // The clear icon empties only the username, not the password.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName.setText("");

            }
        });
        toPhone.setTag(LoginActivity.OPERATE_JUMP_PHONE_REGISTER);
        toPhone.setOnClickListener(listener);
        loginHelp.setTag(LoginActivity.OPERATE_HELP);
        loginHelp.setOnClickListener(listener);
        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(listener);
        secret.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_SECRET);
        secret.setOnClickListener(listener);
        registerAccount.setTag(LoginActivity.OPERATE_ACCOUNT_REGISTER);
        registerAccount.setOnClickListener(listener);
        toLoginBtn.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        toLoginBtn.setOnClickListener(listener);
    }

    /**
     * 账号注册
     *
     * @param context
     */
    public void accountRegister(final Activity context) {
        // Mode 1 marks account registration in the shared validator; a failure returns before any
        // dialog or request.
        if (!userNameAndPasswordValidation(1, context, userName.getText().toString(),
                password.getText().toString())) {
            return;
        }

        if (!acceptAgreementValidation(context, acceptAgreement)) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
        // 调用注册接口
        ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                dialog.dismiss();
                // The handler's boolean result gates the screenshot. The permission check comes
                // first, and && short-circuits, so sceenshot_pic runs only when write permission
                // is already held.
                if (dealLoginOrRegisterResult(1, context, result, userName.getText().toString(), password.getText().toString(), listener)) {
                    if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && sceenshot_pic(context)) {
                        // Posted through runOnUiThread so the toast is shown on the UI thread
                        // whichever thread onFinish runs on.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "您的帐号密码已经成功截图保存到您的手机相册", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 截取当前窗口并保存到相册
     *
     * @param activity
     * @return 截图已保存时返回 true
     */
    private boolean sceenshot_pic(Activity activity) {
        // The decor view's drawing cache holds the whole visible window, including the form that
        // shows the new username and password.
        View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        if (null != bitmap) {
            try {
                // Each capture gets a fresh random UUID name in the public DCIM folder, so earlier
                // screenshots are not overwritten.
                String cachePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM)
                        .getPath()
                        + "/"
                        + UUID.randomUUID().toString().trim()
                        + ".png";
                File file = new File(cachePath);
                FLoggerUtil.d("保存路径为" + cachePath);
                if (file.exists()) {
                    file.delete();
                }
                FLoggerUtil.d("开始截屏！");
                FileOutputStream out = new FileOutputStream(file);
                // The inner finally closes the stream even when compress fails. The thrown
                // IOException then reaches the outer catch, which logs it and makes the method
                // return false.
                try {
                    // 写入失败时 compress 只返回 false
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("截图写入失败");
                    }
                    out.flush();
                } finally {
                    out.close();
                }
                FLoggerUtil.d("截图已保存！");
                // Asks the media scanner to index the new file so it shows up in the gallery; this
                // runs only after a write succeeds.
                MediaScannerConnection.scanFile(activity, new String[]{cachePath}, null, null);
                return true;
            } catch (Exception e) {
                FLoggerUtil.d(e);
            }
        }
        // Reached when the bitmap is null or any exception was caught while saving.
        return false;
    }

}
