/*
 * Base layout for account screens that shows hint dialogs and a web page and sends refresh events
 * to registered listeners. Refresh listeners live in a static list on AccountActivity, so every
 * view that registers adds to the same list and any view's refreshView reaches all of them. Every
 * dialog helper builds its texts and calls one of the two showDialog overloads. The last dialog
 * built and the last web page created are held in fields, the web page in a static one shared by
 * all instances.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.ArrayList;

public abstract class BaseAccountView extends RelativeLayout {
    AccountActivity accountActivity;
    /**
     * Static, so each initWebView call replaces the page that every BaseAccountView instance sees
     * here.
     */
    public static WebViewPage webViewPage;
    /**
     * Holds only the dialog from the most recent showDialog call; a later call overwrites it.
     */
    BaseHintDialog baseHintDialog;
    Dialog loadDialog;

    public BaseAccountView(Context context) {
        super(context);
        init();
    }
    /**
     * Only the one-argument constructor runs this, so only that path reads the AccountActivity
     * instance at construction time.
     */
    private void init() {
        accountActivity = AccountActivity.getInstance();
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //刷新更新状态
    public interface OnRefreshView {
        public void onRefreshView();
    }

    /**
     * Passes a null title view, so the page gets no title TextView.
     */
    public View initWebView(String url, Activity activity) {
        return initWebView(url, activity, null);
    }

    public View initWebView(String url, Activity activity, TextView textView) {
        // A new WebViewPage is built on every call and stored in the static field before the URL
        // is loaded.
        webViewPage =new WebViewPage(activity);
        webViewPage.setActivity(activity);
        if (textView != null) webViewPage.setTitleTextView(textView);
        webViewPage.loadUrl(url);
        return webViewPage;
    }

    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity  = accountActivity;
    }

    /**
     * 刷新视图
     */
    public void refreshView() {
        // A null or empty list means no listener has registered yet, and nothing happens.
        if (AccountActivity.onRefreshViews != null && AccountActivity.onRefreshViews.size()>0) {
            for (OnRefreshView o : AccountActivity.onRefreshViews) {
                o.onRefreshView();
            }
        }

    }

    /**
     * The list is created on first registration. Listeners are appended with no duplicate check,
     * so a listener registered twice runs twice per refreshView.
     */
    protected void setOnRefreshView(OnRefreshView onRefreshView) {
        if (AccountActivity.onRefreshViews == null) {
            AccountActivity.onRefreshViews = new ArrayList<OnRefreshView>();
        }
        AccountActivity.onRefreshViews.add(onRefreshView);
        LoggerUtil.d("onRefreshView.tostring  "+onRefreshView.toString());
    }

    /**
     * Uses the two-button overload and returns the dialog so the caller can keep it. The left and
     * right listeners go to the bottom buttons unchanged.
     */
    public BaseHintDialog showUnBindPhoneHint(String userName, View.OnClickListener leftClick, View.OnClickListener rightClick) {
       return showDialog("账号安全提示", "请谨记账号\"" + userName + "\"的登录密码\n解绑手机后若密码丢失,无法找回", "继续解绑", "重置密码", leftClick, rightClick);
    }

    /**
     * Uses the one-button overload. The user name and the password passed in are put into the
     * message text.
     */
    public void showUnBindPhoneOk(String userName, String psd, HintDialogCallback call) {
        showDialog("解绑成功", "解绑手机成功，当前账号\"" + userName + "\"，密码\""+psd+"\",以防丢失请截图储存", "回到个人中心", call);
    }

    public void showBindPhoneOk(HintDialogCallback call) {
        showDialog("绑定成功", "绑定手机成功", "回到个人中心", call);
    }

    /**
     * Passing a null callback means pressing the button only closes the dialog.
     */
    public void showUnBindPhoneErr() {
        showDialog("解绑失败", "解绑手机失败，请再试一试", "再试一次", null);
    }

    public void showBindPhoneErr() {
        showDialog("绑定失败", "绑定手机失败，请再试一试", "再试一次", null);
    }

    public void showUpdatePwdOk(HintDialogCallback call) {
        showDialog("修改密码成功", "修改密码成功", "回到个人中心", call);
    }

    public void showUpdatePwdErr(String content) {
        showDialog("修改密码失败", content, "再试一次", null);
    }

    public void showUpdatePwdErr() {
        showDialog("修改密码失败", "修改密码失败，请再试一试", "再试一次", null);
    }

    public void showRechargeLimitOk(HintDialogCallback call) {
        showDialog("设置成功", "设置充值限额成功", "回到个人中心", call);
    }

    public void showRechargeLimitErr() {
        showDialog("设置失败", "设置充值限额失败，请再试一试", "再试一次", null);
    }

    public void showRealNameErr() {
        showDialog("认证失败", "实名认证信息失败，请再试一试", "再试一次", null);
    }

    public void showSaveUserinfoOk(HintDialogCallback call) {
        showDialog("保存成功", "保存信息成功", "回到个人中心", call);
    }

    public void showSaveUserinfoErr() {
        showDialog("保存失败", "保存信息失败，请再试一试", "再试一次", null);
    }

    public void showEmailDialogOk() {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", null);
    }

    public void showBindEmailDialogOk(HintDialogCallback call) {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", call);
    }

    public void showUnbindEmailDialogOk(HintDialogCallback call) {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", call);
    }

    public void showPasswordLengthShort() {
        showDialog("密码长度不符合要求", "您设置的新密码长度不符合要求\n请重新填写", "再试一次", null);
    }

    public void showPasswordErr() {
        showDialog("当前密码填写错误", "您当前填写的密码有误，请确认后重新填写", "再试一次", null);
    }

    //callback-------------------------------------------------------------------------------------------
    public interface HintDialogCallback {
        public void dismiss();
    }

    /**
     * Builds a one-button dialog from the given texts and shows it at once.
     */
    public void showDialog(String title, String content, String action, final HintDialogCallback call) {
        baseHintDialog = new BaseHintDialog(this.getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action);
        baseHintDialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so a callback that opens another
                // dialog does not stack it on this one.
                baseHintDialog.dismiss();
                if (call != null) {
                    call.dismiss();
                }
            }
        });
        baseHintDialog.show();
    }

    /**
     * Builds a dialog with two bottom buttons. Unlike the one-button overload, it does not close
     * the dialog itself on click, so the supplied listeners decide when to close it.
     */
    public BaseHintDialog showDialog(String title, String content, String actionLeft, String actionRight, OnClickListener leftListener, OnClickListener rightListener) {
        baseHintDialog = new BaseHintDialog(this.getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(actionLeft, actionRight);
        baseHintDialog.showBottomAction();

        baseHintDialog.setBottomActionClick(leftListener, rightListener);
        baseHintDialog.show();
        // Returned so the caller can close or adjust this dialog later, even after baseHintDialog
        // has been replaced.
        return baseHintDialog;
    }


}
