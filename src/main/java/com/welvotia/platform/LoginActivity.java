/*
 * Hosts the SDK's login and registration screens inside one FrameLayout, showing one stack view at
 * a time. On creation it picks the first screen from the stored session: phone login when there is
 * no user name, auto login when a token is stored and this is the app's first showing, and token
 * login otherwise. Every button in the hosted views reports to onClick, which reads its integer
 * operation code from the view's tag. It then swaps the shown view, calls an action on the view
 * that owns the button, or opens a web page or dialog. currentView tracks the shown view for back
 * handling and the real-name page.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.platform.ui.stackview.AccountLoginView;
import com.welvotia.platform.ui.stackview.AccountRealNameRegisterView;
import com.welvotia.platform.ui.stackview.AccountRegisterView;
import com.welvotia.platform.ui.stackview.AutoLoginView;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.ui.stackview.PasswordForgetUpdateView;
import com.welvotia.platform.ui.stackview.PhoneLoginView;
import com.welvotia.platform.ui.stackview.PhoneRealNameRegisterView;
import com.welvotia.platform.ui.stackview.PhoneRegisterView;
import com.welvotia.platform.ui.stackview.RealNameView;
import com.welvotia.platform.ui.stackview.TokenLoginView;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.DimensionUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Single root container: replaceView swaps its only child and sets it as content, and hideView
	 * and showView toggle its visibility.
	 */
	private FrameLayout containerView;
	/**
	 * The stack view now attached; set only by replaceView and compared by identity in
	 * onBackPressed and in the real-name case of onClick.
	 */
	private BaseStackView currentView;
	/**
	 * A bare BaseStackView reused as the host for the login notice, the real-name prompt and the
	 * login-success callback.
	 */
	private BaseStackView emptyView;
	
	/**
	 * Token and phone login views are rebuilt on every jump to them, and the account login view on
	 * a relogin jump. The other views are created on first use and then reused, keeping their
	 * state.
	 */
	private TokenLoginView tokenLoginView;
	private AutoLoginView autoLoginView;
	private PhoneLoginView phoneLoginView;
	private AccountLoginView accountLoginView;
	private PasswordForgetUpdateView passwordForgetUpdateView;
	private AccountRegisterView accountRegisteView;
	private PhoneRegisterView phoneRegisteView;
	
	private RealNameView realNameView;
	
	private AccountRealNameRegisterView accountRealNameRegisteView;
	private PhoneRealNameRegisterView phoneRealNameRegisterView;
	
	/**
	 * Each value selects one case in onClick's switch; 91 and 92 sit apart from the 1–29 run.
	 */
	public static final int OPERATE_SWITCH_ACCOUNT = 1;	//切换账号
	public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
	public static final int OPERATE_SELECT_ACCOUNT = 3;
	public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
	public static final int OPERATE_ACCOUNT_LOGIN = 5;
	public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
	public static final int OPERATE_HELP = 7;
	public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
	public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;

	public static final int OPERATE_ACCOUNT_REGISTER = 10;
	public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
	public static final int OPERATE_GET_CODE = 12;
	public static final int OPERATE_PHONE_LOGIN = 13;
	public static final int OPERATE_PHONE_REGISTER = 14;
	
	public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
	public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
	public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
	public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;

	public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;
	public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;
	public static final int OPERATE_REAL_NAME_ADD = 21;	//实名页-设置实名
	public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;
	public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
	public static final int OPERATE_SHOW_LOGIN_WX = 24;
	
	public static final int OPERATE_FORGET_PASSWORD_UPDATE = 25;	//修改密码
	
	public static final int OPERATE_JUMP_ACCOUNT_RELOGIN = 26;
	public static final int QUICK_LOGIN = 27;
	
	public static final int OPERATE_QUICK_TRY_GAME = 28;	//快速登录
	public static final int OPERATE_JUMP_TOKEN_LOGIN = 29;
	
	public static final int OPERATE_DECLARE_REGISTER_SECRET = 91;
	public static final int OPERATE_DECLARE_SECRET_DIALOG = 92;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The container must exist before initLoginView, which places the first view into it and
		// sets it as content.
		super.onCreate(savedInstanceState);
		containerView = new FrameLayout(this);
		initLoginView();
	}

	private void initLoginView() {
		LoggerUtil.d("展示sdk ui");
		getIntent().getIntExtra("type", 0);
		// Leaves the SDK flagged as changing user each time this screen is built.
		if (!SdkCenterManger.getInstance().isChangeUser) {
			SdkCenterManger.getInstance().isChangeUser = true;
		}
		
		// Called before mSession is read below, so the choice of first view follows the user it
		// loads.
		GowanService.autoLoadUser(this);
		// With no session or an empty user name, phone login is shown and the logged-in flag is
		// cleared.
		if((GowanService.mSession == null || TextUtils.isEmpty(GowanService.mSession.userName))){
				GowanService.isLogin = false;
				replaceView(phoneLoginView = new PhoneLoginView(this, this));
		}else{
			// Auto login needs both a stored token and isAPPFirstLogin still true; otherwise a
			// fresh token-login view is built.
			if(!TextUtils.isEmpty(GowanService.mSession.stoken) && SdkCenterManger.getInstance().isAPPFirstLogin){
				LoggerUtil.d("自动登录");
				if(autoLoginView == null){
					autoLoginView = new AutoLoginView(this,this);
				}
				replaceView(autoLoginView);
			}else{
				LoggerUtil.d("切换账号登录");
				replaceView(tokenLoginView = new TokenLoginView(this, this));
			}
		}
		
		// Cleared after every build, so a later build with a stored token goes to token login
		// instead of auto login unless the flag is set again.
		SdkCenterManger.getInstance().isAPPFirstLogin = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, which undoes the hiding done by QUICK_LOGIN.
		showView();
		LoggerUtil.d("show sdkui");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Removes every child first so exactly one stack view is attached, then sets the container as
	 * content again and gives it focus. The ARGB colour has alpha 0x99 (153 of 255, about 60%
	 * opaque), giving a see-through grey behind the view.
	 */
	private void replaceView(BaseStackView newView) {
		containerView.removeAllViews();
		containerView.addView(newView.contentView);
		setContentView(containerView);
		containerView.requestFocus();
		// Updated here so currentView always names the view just attached.
		currentView = newView;
		containerView.setBackgroundColor(Color.parseColor("#99999999"));
	}
	
	private void hideView(){
		containerView.setVisibility(View.GONE);
	}
	private void showView(){
		containerView.setVisibility(View.VISIBLE);
	}

	// Each clickable view carries its OPERATE_* code as tag
	@Override
	public void onClick(View v) {
		// A tag that is not an Integer fails here: a null tag throws on unboxing and another type
		// throws on the cast.
		int operate = (Integer) v.getTag();
		switch (operate) {
		case OPERATE_SWITCH_ACCOUNT:
			// Action cases do nothing when their view has never been created.
			if(autoLoginView != null){
				autoLoginView.switchAccount(this);
			}
			break;
		case OPERATE_JUMP_PHONE_LOGIN:
			replaceView(phoneLoginView = new PhoneLoginView(this,this));
			break;
		case OPERATE_JUMP_REAL_NAME_ADD_LOGIN:
			AccountActivity.startAccountActivity(this, 3, 1, "2");
			break;
		case OPERATE_SELECT_ACCOUNT:
			if(accountLoginView != null){
				accountLoginView.selectAccount(this);
			}
			break;
		case OPERATE_JUMP_FORGET_PASSWORD:
			// Page type 5 counts forgot-password visits. The other jumps use 1 for account login,
			// 2 for account register and 4 for phone register, and help and the agreement use 6
			// and 7.
			recordLog(this, 5);
			if (passwordForgetUpdateView == null) {
				passwordForgetUpdateView = new PasswordForgetUpdateView(this, this);
			}
			replaceView(passwordForgetUpdateView);
			break;
		case OPERATE_ACCOUNT_LOGIN:
			if(accountLoginView != null){
				accountLoginView.accountLogin(this);
			}
			break;
		case OPERATE_ACCOUNT_REGISTER:
			if(accountRegisteView != null){
				accountRegisteView.accountRegister(this);
			}
			break;
		case OPERATE_JUMP_ACCOUNT_REGISTER:
			recordLog(this, 2);
			if (accountRegisteView == null) {
				accountRegisteView = new AccountRegisterView(this, this);
			}
			replaceView(accountRegisteView);
			break;
		case OPERATE_JUMP_ACCOUNT_RELOGIN:
			// Relogin always builds a new account login view, whereas OPERATE_JUMP_ACCOUNT_LOGIN
			// reuses the existing one.
			replaceView(accountLoginView = new AccountLoginView(this, this));
			break;
		case OPERATE_JUMP_ACCOUNT_LOGIN:
			recordLog(this, 1);
			if (accountLoginView == null) {
				accountLoginView = new AccountLoginView(this, this);
			}
			replaceView(accountLoginView);
			break;
		case OPERATE_JUMP_PHONE_REGISTER:
			recordLog(this, 4);
			if (phoneRegisteView == null) {
				phoneRegisteView = new PhoneRegisterView(this, this);
			}
			replaceView(phoneRegisteView);
			break;
		case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:
			if(accountRealNameRegisteView == null){
				accountRealNameRegisteView = new AccountRealNameRegisterView(this,this);
			}
			replaceView(accountRealNameRegisteView);
			break;
		case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
			if(phoneRealNameRegisterView == null){
				phoneRealNameRegisterView = new PhoneRealNameRegisterView(this,this);
			}
			replaceView(phoneRealNameRegisterView);
			break;
		case OPERATE_ACCOUNT_REAL_NAME_REGISTER:
			if(accountRealNameRegisteView != null){
				accountRealNameRegisteView.realNameRegister(this);
			}
			break;
		case OPERATE_JUMP_TOKEN_LOGIN:
			// Loads the user before the new token-login view is built, as initLoginView does.
			GowanService.autoLoadUser(LoginActivity.this);
			replaceView(tokenLoginView = new TokenLoginView(LoginActivity.this, LoginActivity.this));
			break;
		case OPERATE_PHONE_REAL_NAME_REGISTER:
			if(phoneRealNameRegisterView != null){
				phoneRealNameRegisterView.realNameRegister(this);
			}
			break;
		case OPERATE_HELP:
			recordLog(this, 6);
			// A help value without an http prefix is treated as text and shown in a dialog;
			// otherwise it is opened in the web page activity.
			if (!GowanService.initResult.getHelpUrl().startsWith("http") && !GowanService.initResult.getHelpUrl().startsWith("https")) {
				final BaseHintDialog helpDialog = new BaseHintDialog(this);
				// 280dp wide; -1 is MATCH_PARENT for the height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimensionUtil.dip2px(this, 280), -1);
				helpDialog.setDialog(params, "帮助", GowanService.initResult.getHelpUrl(), "一键复制", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies only the part that StringUtils.matchStr extracts from the help
						// text with this pattern, not the whole text.
						String qqNumber = StringUtils.matchStr(".*?qq：",GowanService.initResult.getHelpUrl());
						CopyUtil.copy(getApplicationContext(),qqNumber);
						ToastUtil.getToastUtil().showToast("已复制到粘贴板");
						helpDialog.dismiss();
					}
				});
				helpDialog.show();
				helpDialog.setCanceledOnTouchOutside(true);
			} else {
				Intent intent = new Intent(LoginActivity.this, WebviewPageActivity.class);
				intent.putExtra("webview_url", GowanService.initResult.getHelpUrl());
				// Every web page opened from this screen is started with flag 1.
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
			break;
		case OPERATE_GET_CODE:
			int id = v.getId();
			// The shared get-code operation is told apart by the button's resource id, looked up
			// by name. Each branch calls the view owning that button without a null check, so that
			// view must already exist.
			if(id == ResUtils.getResId(this, "id", "gowan_login_phone_get_code")){
				phoneLoginView.waitCode(this);
			} else if (id == ResUtils.getResId(this, "id", "gowan_register_phone_get_code")) {
				phoneRegisteView.waitCode(this);
			} else if (id == ResUtils.getResId(this, "id", "gowan_register_real_name_phone_get_code")) {
				phoneRealNameRegisterView.waitCode(this);
			} else if (id == ResUtils.getResId(this, "id", "gowan_password_forget_get_code")) {
				passwordForgetUpdateView.waitCode(this);
			}
			break;
		case OPERATE_PHONE_LOGIN:
			if(phoneLoginView != null){
				phoneLoginView.phoneLogin(this);
			}
			break;
		case OPERATE_PHONE_REGISTER:
			if(phoneRegisteView != null){
				phoneRegisteView.phoneRegister(this);
			}
			break;
		case OPERATE_DECLARE_REGISTER_AGREEMENT:
			recordLog(this, 7);
			Intent intent = new Intent(LoginActivity.this, WebviewPageActivity.class);
            try {
                // A non-empty app resource string overrides the init result's agreement URL; if
                // the lookup throws, the init-result URL is used.
                intent.putExtra("webview_url",TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_agreement_url"))? GowanService.initResult.getAgreementUrl(): FindResHelper.RStringStr("qxyx_agreement_url"));
            }catch (Exception e){
                intent.putExtra("webview_url",GowanService.initResult.getAgreementUrl());
            }
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case OPERATE_DECLARE_REGISTER_SECRET:
			Intent secretIntent = new Intent(LoginActivity.this, WebviewPageActivity.class);
            try {
                // Same override-and-fallback rule as the agreement case, using the secret URL.
                secretIntent.putExtra("webview_url",TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_secret_url"))?GowanService.initResult.getSecretUrl(): FindResHelper.RStringStr("qxyx_secret_url"));
            }catch (Exception e){
                secretIntent.putExtra("webview_url",GowanService.initResult.getSecretUrl());
            }
            secretIntent.putExtra("flag", 1);
			startActivity(secretIntent);
			break;
		case OPERATE_DECLARE_SECRET_DIALOG:
			Intent ageIntent = new Intent(LoginActivity.this, WebviewPageActivity.class);
			ageIntent.putExtra("webview_url",Constants.getSdkAgeWarnUrl());
			ageIntent.putExtra("flag", 1);
			startActivity(ageIntent);
			break;
		case OPERATE_REAL_NAME_ADD:
			if(realNameView != null){
				realNameView.addRealName(this);
			}
			break;
		case OPERATE_JUMP_REAL_NAME_ADD_REGISTER:
			if(realNameView == null){
				realNameView = new RealNameView(this, this);
			}
			// loginPage records which login view led here: 1 for phone, 2 for account, 0 for token
			// or any other view. For example, arriving from the phone login view sets 1.
			if(currentView==tokenLoginView) {
				realNameView.loginPage = 0;
			}else if(currentView== phoneLoginView){
				realNameView.loginPage=1;
			}else if(currentView== accountLoginView){
				realNameView.loginPage= 2;
			}else{
				realNameView.loginPage = 0;
			}
			realNameView.realNameType = 1;
			replaceView(realNameView);
			break;
		case QUICK_LOGIN:
			// Only hides the container; the activity stays open.
			hideView();
			break;
		case OPERATE_QUICK_TRY_GAME:
			if(phoneLoginView != null){
				phoneLoginView.quickRegister(this);
			}
			break;
		case OPERATE_SHOW_LOGIN_NOTICE:
			if(emptyView == null){
				emptyView = new BaseStackView(this);
			}
			// emptyView is attached before the notice is shown on it.
			replaceView(emptyView);
			emptyView.showLoginNotice(this);
			break;
		case OPERATE_SHOW_LOGIN_REAL_NAME:
			if(emptyView == null){
				emptyView = new BaseStackView(this);
			}
			replaceView(emptyView);
			emptyView.showLoginRealName(this,this);
			break;
		case OPERATE_FORGET_PASSWORD_UPDATE:	//忘记密码-修改密码
			if(passwordForgetUpdateView != null){
				passwordForgetUpdateView.updatePwd(this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with non-null data counts as success and hands the session's login JSON
		// on. Any other result, including another request code or null data, shows the real-name
		// prompt again.
		if(requestCode == 0 && data != null) {
			LoggerUtil.d("实名验证成功");
			if(emptyView == null){
				emptyView = new BaseStackView(this);
			}
			replaceView(emptyView);
			emptyView.notifyLoginSuccess2(this, GowanService.mSession.loginJson,this);
		} else {
			LoggerUtil.d("实名验证失败");
			if(emptyView == null){
				emptyView = new BaseStackView(this);
			}
			replaceView(emptyView);
			emptyView.showLoginRealName(this,this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back does not close this screen; on the auto-login view it
		// only cancels that view's task.
		if(currentView != null && autoLoginView != null && currentView == autoLoginView){
				autoLoginView.cancelTask();
		}
	}
	
	// Counts page visits per page type
	private void recordLog(Context context,int pageType){
		// Read, incremented and written back under "log2_" plus the page type: type 5 uses key
		// log2_5, and a stored 3 becomes 4.
		int count = SpUtils.getIntValue(context, "log2_"+pageType);
		count++;
		SpUtils.setIntValue(context, "log2_"+pageType, count);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
