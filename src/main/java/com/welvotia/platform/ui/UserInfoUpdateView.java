/*
 * Shows the account's real-name status and masked phone number, both read from
 * GowanService.mSession in initUserInfo before the layout is filled. Tapping the real-name row or
 * the phone row sets the AccountActivity title and pushes a RealNameView or a BindPhoneView onto
 * its stack. RefreshView rereads the session and rewrites both texts.
 */
package com.welvotia.platform.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.verify.VerifyEmailUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {

    private Button updateView;
    private LinearLayout realNmae, bindPhone;
    private TextView tvRealname, tvPhone;
    private boolean isSending;
    private DatePickerDialog datePickerDialog;
    /**
     * Set only by the (Context, AccountActivity) constructor. The row click handlers dereference
     * it, so they need a view built with that constructor.
     */
    private AccountActivity mAccountActivity;
    int color = 0;
    String phoneNumber=null;
    String realNameStatus=null;
    String email = null;

    public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public UserInfoUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public UserInfoUpdateView(Context context) {
        super(context);
        init(context, null);
    }


    public UserInfoUpdateView(Context context, AccountActivity accountActivity) {
        super(context);
        init(context, accountActivity);
    }

    private void initUserInfo() {
        if (GowanService.mSession.realNameStatus == 0) {
            realNameStatus = "未实名";
        }else {
            realNameStatus = "已实名";
        }
        
        if (!TextUtils.isEmpty(GowanService.mSession.phone)) {
            StringBuilder sb = new StringBuilder();
            sb.append(GowanService.mSession.phone);
            // Characters at indexes 3 to 6 become "****", so "12345678901" shows as "123****8901".
            // The end index is clamped for short numbers, but a phone shorter than 3 characters
            // makes replace throw.
            sb.replace(3, 7, "****");
            phoneNumber = sb.toString();
		}else {
			phoneNumber = "未绑定手机号";
		}
        
        if (!TextUtils.isEmpty(GowanService.mSession.email)) {
        	email = VerifyEmailUtil.getDisplayEmail(GowanService.mSession.email);
		}else {
			email = "未绑定邮箱";
		}
    }

    private void init(Context context, AccountActivity accountActivity) {
    	// Runs before inflation so initText has the strings ready once the TextViews are found.
    	initUserInfo();
        this.mAccountActivity = accountActivity;
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_userinfo_update", "layout", getContext().getPackageName()), this);
        updateView = (Button) findViewById(getResources().getIdentifier("gowan_update", "id", getContext().getPackageName()));

        tvRealname = (TextView) findViewById(getResources().getIdentifier("gowan_tv_realname", "id", getContext().getPackageName()));
        tvPhone = (TextView) findViewById(getResources().getIdentifier("gowan_tv_phone", "id", getContext().getPackageName()));

        realNmae = (LinearLayout) findViewById(getResources().getIdentifier("gowan_userinfo_realname", "id", getContext().getPackageName()));
        bindPhone = (LinearLayout) findViewById(getResources().getIdentifier("gowan_userinfo_bindphone", "id", getContext().getPackageName()));

        updateView.setOnClickListener(this);
        realNmae.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        initText();
    }

    private void initText() {
        if (realNameStatus!=null) {
            tvRealname.setText(realNameStatus);
        }
        if (phoneNumber!=null) {
            tvPhone.setText(phoneNumber);
        }
    }

    /**
     * Compares against the current instant, including time of day, so an earlier time today counts
     * as before. It returns false for an equal or later date.
     */
    private boolean checkData(Date date) {
        if (date.before(new Date())) {
            LoggerUtil.d("早于今天");
            return true;
        } else {
            LoggerUtil.d("晚于今天");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == updateView) {
            if (isSending) {
                return;
            }
            isSending = true;
        } else if (v == realNmae) {
            
                mAccountActivity.accountTitle.setText("实名认证");
                // A null position tag means the RealNameView's OK button only pops it without
                // finishing the activity.
                mAccountActivity.pushView2Stack(new RealNameView(getContext(), accountActivity, null));
            
        } else if (v == bindPhone) {
            // The title reflects whether a phone is already bound; BindPhoneView gets the same
            // activity either way.
            if (!TextUtils.isEmpty(GowanService.mSession.phone)) {
                mAccountActivity.accountTitle.setText("解绑手机");
            }else {
                mAccountActivity.accountTitle.setText("绑定手机");
            }
                mAccountActivity.pushView2Stack(new BindPhoneView(getContext(), mAccountActivity));
        } 
    }

    /**刷新页面 */
    public void RefreshView() {
        // Unlike initText, this sets both texts without null checks; initUserInfo always assigns
        // them first.
        initUserInfo();
        tvRealname.setText(realNameStatus);
        tvPhone.setText(phoneNumber);
    }

    public String getTime(Date date) {
        // A new formatter is built per call in the default locale, giving a four-digit year and a
        // two-digit month and day joined by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    class Zone {

        String name;

        /**
         * Returns name unchanged, which may be null.
         */
        public String getPickerViewText() {
            return name;
        }
    }
}
