/*
 * Shows a sign-up dialog whose username and password come from the caller or, when empty, from
 * Utils.getRandomUserNameOrPassword. The confirm button cancels the dialog and hands the two
 * stored values to the TipsActionListener. The cancel button cancels it and notifies the
 * TipsCancelListener. The back key and outside touches cannot close it, so one of these buttons or
 * the caller must end it.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterDialog extends Dialog {

    private static final String CUSTOM_DIALOG_STYLE =   "gowanDialog";
    /**
     * 取消/关闭 监听器
     */
    private TipsCloseListener closeListener;
    private TipsCancelListener cancelListener;
    private TipsActionListener actionListener;

    private ImageView close;
    private TextView title;
    private TextView content;
    private TextView accountAgreement;
    private TextView accountSecret;
    private TextView registerAccountUsername;
    private TextView registerAccountPassword;
    /**
     * These hold the values set in the constructor and are what onConfirm receives. Edits made in
     * the on-screen fields are not read back into them.
     */
    String autoUserName;
    String autoPassword;

    private TextView action;
    private ImageView cancel;

    public RegisterDialog(Activity context, Boolean showClose, Boolean showCancel, String defUserName, String defPassword) {
        super(context,ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        // requestWindowFeature has to run before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(
                ResUtils.getResId(context, "layout", "gowan_dialog_register"),
                null));


        action = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_action"));
        cancel = (ImageView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_cancel"));

        registerAccountUsername = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        registerAccountPassword = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));
        // A given username is shown as is. A generated one also gets AllCapTransformationMethod,
        // which as a TransformationMethod changes only how the text is displayed, so autoUserName
        // keeps the generated value.
        if(!TextUtils.isEmpty(defUserName)){
            autoUserName = defUserName;
            registerAccountUsername.setText(defUserName);
        }else {
            registerAccountUsername.setTransformationMethod(new AllCapTransformationMethod());
            autoUserName = Utils.getRandomUserNameOrPassword();
            registerAccountUsername.setText(autoUserName);
        }
        // The password follows the same rule but without a display transformation. Username and
        // password come from separate generator calls.
        if(!TextUtils.isEmpty(defPassword)){
            autoPassword = defPassword;
            registerAccountPassword.setText(defPassword);
        }else {
            autoPassword = Utils.getRandomUserNameOrPassword();
            registerAccountPassword.setText(autoPassword);
        }
        // showCancel is unboxed here, so it must not be null. When it is false, the cancel image
        // is removed from the layout.
        if (!showCancel) {
            cancel.setVisibility(View.GONE);
        }
        // Both buttons call cancel() before their own listener, which also fires any listener
        // registered through Dialog's own OnCancelListener. The isShowing check skips this when
        // the dialog is already gone.
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())cancel();
                if (actionListener != null) actionListener.onConfirm(autoUserName,autoPassword);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())cancel();
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    public void setCancelText(String text) {
        if (TextUtils.isEmpty(text)) return;
    }

    /**
     * Null or empty text keeps the label from the layout.
     */
    public void setActionText(String text) {
        if (!TextUtils.isEmpty(text)) action.setText(text);
    }

    public void setOnConfirmListener(TipsActionListener l) {
        this.actionListener = l;
    }

    /**
     * This overload takes a TipsCancelListener, so it does not replace
     * Dialog.setOnCancelListener(OnCancelListener). Both can be set, and both run when cancel is
     * clicked.
     */
    public void setOnCancelListener(TipsCancelListener l) {
        this.cancelListener = l;
    }

    public void setOnCloseListener(TipsCloseListener l) {
        this.closeListener = l;
    }

    /**
     * Consuming the back key means it never cancels this dialog. Other keys keep the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface TipsCloseListener {

        /**
         * 实现关闭界面
         */
        public void onClose();

    }
    public interface TipsCancelListener {

        /**
         * 实现该回调即取消按钮被点击
         */
        public void onCancel();

    }

    /**
     * onConfirm gets the given or generated credentials, after the dialog has been cancelled.
     */
    public interface TipsActionListener {
        /**
         * 实现该回调即按钮被点击
         * autoUserName 自动生成账号
         * autoPassword 自动生成密码
         */
        public void onConfirm(String autoUserName,String autoPassword);

    }

    private void sceenshot_pic(Activity activity) {

        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache());

        if (bmp != null) {
            try {
                // 获取内置SD卡路径
                String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // 图片文件路径
                String filePath = sdCardPath + "/" + UUID.randomUUID().toString().trim() + ".png";

                File file = new File(filePath);
                FLoggerUtil.d("保存路径为"+filePath);
                if (file.exists()) {
                    file.delete();
                }
                FLoggerUtil.d("开始截屏！");
                FileOutputStream os = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                FLoggerUtil.d("截图已保存！");
                MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, null);
            } catch (Exception e) {
                FLoggerUtil.d(e);
            }
        }
    }

}
