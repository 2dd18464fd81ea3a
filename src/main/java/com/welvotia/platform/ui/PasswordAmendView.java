/*
 * Changes the account password in one of two ways: with an SMS code sent to the session's bound
 * phone, or with the old and new passwords. Each section is inflated from its ViewStub on first
 * display and is then only shown or hidden by the two tab labels. Both submit paths fill the
 * shared fields mode, new_password, old_password, code and code_sign, then call apiUpdatePassword.
 * isSendCode and isUpdatePwdSending block repeated requests until a callback or the countdown
 * clears them. The Handler carries button-label and toast updates from request callbacks.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONObject;

public class PasswordAmendView extends BaseAccountView implements View.OnClickListener{
	private LinearLayout ll_phone;
	private EditText et_code;
	private EditText et_code_newpwd;
	private EditText et_newPassword;
	private EditText et_oldPassword;
	private EditText et_username;
	private LinearLayout ll_phone_nodata;
	private Button btnGetCode;
	TextView checkPhoneView,checkUserPwdView;
	int color = 0;
	View userPwdView;
	private Button btnPhoneUpdatePwd;
	private Button btnUesrUpdate;
	/**
	 * 0 for the old-password path and 1 for the phone-code path; passed to updatePassword and
	 * checked again in its success callback.
	 */
	private int mode;
	/**
	 * True from a code request until the request fails, the 60-second countdown ends, or a
	 * password update succeeds.
	 */
	private boolean isSendCode;
	private CountDownTimer countDownTimer;
	private String new_password="";
	private String old_password="";
	private String code="";
	/**
	 * Signature from the last successful sendCode response; the phone path refuses to submit while
	 * it is empty.
	 */
	private String code_sign = "";
	private String code_timeout = "";
	private boolean isUpdatePwdSending;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. Message 1 sets the code button label, where obj -1 means the re-fetch text and any
	 * other number shows seconds. Message 2 shows obj as a toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(what==1){
				if(btnGetCode==null){
					return;
				}
				int count=(Integer) msg.obj;
				if(count==-1){
					btnGetCode.setText("重新获取");	
				}else{
					btnGetCode.setText(count+"秒");	
				}
			}else if(what==2){
				ToastUtil.getToastUtil().showToast((String) msg.obj);
			}
		};
	};
	/**
	 * The inflation constructors pass null as the activity, so mAccountActivity stays null, and
	 * the success dialog skips the pop back to the previous view.
	 */
	public PasswordAmendView(Context context) {
		super(context);
		init(context,null);
	}
	public PasswordAmendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,null);
	}

	public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init(context,null);
	}
	public AccountActivity mAccountActivity;
	public PasswordAmendView(Context context,AccountActivity accountActivity) {
		super(context);
		this.mAccountActivity=accountActivity;
		init(context,accountActivity);
	}
	/**
	 * Resolves the color, layout and ids by name in the host package, so those resources must
	 * exist in the app. The phone tab is highlighted and shown first, and a refresh switches back
	 * to it.
	 */
	private void init(Context context,AccountActivity accountActivity) {	
		color = getContext().getResources().getColor(getResources().getIdentifier("gowan_gonelue_nav", "color", getContext().getPackageName()));
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_password_amend", "layout", getContext().getPackageName()), this);
		checkPhoneView = (TextView) findViewById(getResources().getIdentifier("gowan_check_phone", "id", getContext().getPackageName()));
		checkUserPwdView = (TextView) findViewById(getResources().getIdentifier("gowan_check_userpwd", "id", getContext().getPackageName()));
		checkPhoneView.setTextColor(color);
		initPhoneView();
		
		checkPhoneView.setOnClickListener(this);
		checkUserPwdView.setOnClickListener(this);
		setOnRefreshView(new OnRefreshView() {
			
			@Override
			public void onRefreshView() {
				checkPhoneView.setTextColor(color);
				checkUserPwdView.setTextColor(0xFF000000);
				initPhoneView();
				LoggerUtil.d("PasswordAmendView.refreshBindView");
			}
		});
	}
	
	/**
	 * Hides both phone panels before choosing one, so after a refresh the panel follows whether
	 * the session now has a phone.
	 */
	private void initPhoneView() {
		if (ll_phone_nodata!=null){
			ll_phone_nodata.setVisibility(View.GONE);
		}
		
		if (ll_phone!=null){
			ll_phone.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(GowanService.mSession.phone)){
			initPhoneDataView();
		}else{
			initPhoneNoDataView();
		}	
	}


	/**
	 * A ViewStub can only be inflated once, so a non-null ll_phone marks the stub as already
	 * inflated and its views and listeners as bound.
	 */
	private void initPhoneDataView() {
		if(ll_phone==null){
			ViewStub stub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_data", "id", getContext().getPackageName()));
			stub.inflate();
			btnPhoneUpdatePwd = (Button) findViewById(getResources().getIdentifier("gowan_phone_update_pwd", "id", getContext().getPackageName()));
			btnGetCode = (Button) findViewById(getResources().getIdentifier("gowan_get_code", "id", getContext().getPackageName()));
			TextView tvMobile = (TextView) findViewById(getResources().getIdentifier("gowan_tv_mobile", "id", getContext().getPackageName()));
			et_code = (EditText) findViewById(getResources().getIdentifier("gowan_et_code", "id", getContext().getPackageName()));
			et_code_newpwd = (EditText) findViewById(getResources().getIdentifier("gowan_et_newpwd", "id", getContext().getPackageName()));
			ll_phone=(LinearLayout)findViewById(getResources().getIdentifier("gowan_ll_phone", "id", getContext().getPackageName()));
			tvMobile.setText(GowanService.mSession.phone);
			btnGetCode.setOnClickListener(new UpdateClick());
			btnPhoneUpdatePwd.setOnClickListener(new UpdateClick());
		}
		ll_phone.setVisibility(View.VISIBLE);
	}
	
	private void initPhoneNoDataView() {
		if(ll_phone_nodata==null){
			ViewStub stub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_nodata", "id", getContext().getPackageName()));
			stub.inflate();
			ll_phone_nodata=(LinearLayout)findViewById(getResources().getIdentifier("gowan_ll_phone_nodata", "id", getContext().getPackageName()));
			Button goBindPhone = (Button) findViewById(getResources().getIdentifier("gowan_go_bind_phone", "id", getContext().getPackageName()));
			goBindPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mAccountActivity.pushView2Stack(new BindPhoneView(getContext(),mAccountActivity));
				}
			});
		}	
		ll_phone_nodata.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The username is shown as a disabled hint. For login types 0 and 2 the old password must be
	 * typed and the session copy is blanked. Any other type fills the field and locks it.
	 */
	private void initUserPwdDataView() {
		if (userPwdView==null){
			ViewStub stub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_pwd_data", "id", getContext().getPackageName()));
			stub.inflate();
			et_username = (EditText) findViewById(getResources().getIdentifier("gowan_et_username", "id", getContext().getPackageName()));
			userPwdView = findViewById(getResources().getIdentifier("gowan_ll_userpwd", "id", getContext().getPackageName()));
			btnUesrUpdate = (Button) findViewById(getResources().getIdentifier("gowan_user_update_pwd", "id", getContext().getPackageName()));
			et_newPassword = (EditText) findViewById(getResources().getIdentifier("gowan_et_newPassword", "id", getContext().getPackageName()));
			et_oldPassword = (EditText) findViewById(getResources().getIdentifier("gowan_et_oldPassword", "id", getContext().getPackageName()));
			btnUesrUpdate.setOnClickListener(new UpdateClick());
			if (GowanService.mSession.password!=null){

				//登录方式为2或0时不显示密码，并清空会话中的密码
				if(GowanService.mSession.loginType == 2 || GowanService.mSession.loginType == 0) {
					// 只作提示：旧密码由玩家输入
					et_oldPassword.setHint("手机号登录不展示密码");
					GowanService.mSession.password = "";
				}else {
					et_oldPassword.setText(GowanService.mSession.password);
					et_oldPassword.setEnabled(false);
				}
			}
			
			et_username.setHint(GowanService.mSession.userName);
			et_username.setEnabled(false);
			
		}
		userPwdView.setVisibility(View.VISIBLE);
	}
	/**
	 * Resets both tab colors and hides every inflated panel first, so exactly one tab is
	 * highlighted and only its panel is visible.
	 */
	@Override
	public void onClick(View view) {
		checkPhoneView.setTextColor(0xFF000000);
		checkUserPwdView.setTextColor(0xFF000000);
		if (ll_phone!=null){
			ll_phone.setVisibility(View.GONE);
		}
		if (ll_phone_nodata!=null){
			ll_phone_nodata.setVisibility(View.GONE);
		}
		if (userPwdView!=null){
			userPwdView.setVisibility(View.GONE);
		}
		if (view==checkPhoneView){
			checkPhoneView.setTextColor(color);
			initPhoneView();
		}else if (view==checkUserPwdView){
			checkUserPwdView.setTextColor(color);
			initUserPwdDataView();
		}
	}

	/**
	 * One listener class serves all three buttons and tells them apart by view identity; these are
	 * the only views it is attached to.
	 */
	class UpdateClick implements OnClickListener{
		@Override
		public void onClick(View view) {
			if (view==btnUesrUpdate){
				mode=0;
				new_password=et_newPassword.getText().toString();
				old_password=et_oldPassword.getText().toString();
				if(TextUtils.isEmpty(old_password) ){
					ToastUtil.getToastUtil().showToast("旧密码不能为空");
					return;
				}
				
				// Runs after the old-password empty check but before the new-password one. For
				// example, old "abc" and new "" passes this check and then fails as an empty new
				// password.
				if(old_password.contains(" ")||new_password.contains(" ")){
					ToastUtil.getToastUtil().showToast("密码不能有空格");
					return;
				}
				
				if (TextUtils.isEmpty(new_password) ) {
					ToastUtil.getToastUtil().showToast("新密码不能为空");
					return;
				}
				
				// Compares against the session password, not the typed old password.
				if(new_password.equals(GowanService.mSession.password)){
					ToastUtil.getToastUtil().showToast("新密码与旧密码不能一致");
					return;
				}
				
				// At least six characters; "abc12" has five and is rejected.
				if(new_password.length()<6){
					showPasswordLengthShort();
					return;
				}
				
				// Cleared at the start of the update callback, so a failed request still allows
				// another try.
				if (isUpdatePwdSending) {
					return;
				}else {
					isUpdatePwdSending = true;
					apiUpdatePassword();
				}
				
			}else  if (view==btnPhoneUpdatePwd){
				mode=1;
				code=et_code.getText().toString();
				if(TextUtils.isEmpty(code) ){
					ToastUtil.getToastUtil().showToast("验证码不能为空");
					return;
				}
				new_password=et_code_newpwd.getText().toString();
				if(new_password.length()<6){
					showPasswordLengthShort();
					return;
				}
				// Empty until a sendCode call succeeds, so a typed code without a fetched
				// signature is refused.
				if (TextUtils.isEmpty(code_sign)){
					ToastUtil.getToastUtil().showToast("请获取验证码");
					return;
				}
				if(new_password.equals(GowanService.mSession.password)){
					ToastUtil.getToastUtil().showToast("新密码与旧密码不能一致");
					return;
				}
				
				if (isUpdatePwdSending) {
					return;
				}else {
					isUpdatePwdSending = true;
					apiUpdatePassword();
				}
			} else  if (view==btnGetCode){
				// Set before the request so taps during the call are ignored. A non-zero result or
				// an unreadable response clears it again, while success leaves it set until the
				// countdown ends.
				if (isSendCode){
					return;
				}
				isSendCode=true;
				loadDialog = DialogHelper.showProgress(getContext(), "", false);
				loadDialog.show();
				ApiClientAccount.getInstance(getContext()).sendCode(GowanService.mSession.phone,5, new ApiClient.ResultInfoCallBack() {
					@Override
					public void onFinish(ResultInfo resultInfo) {
						try {
							if(loadDialog!=null){
								loadDialog.dismiss();
							}
							if (resultInfo.code != 0) {
								isSendCode=false;
								Message message=new Message();
								message.what=2;
								message.obj = resultInfo.msg;
								handler.sendMessage(message);
								return;
							}
							JSONObject obj=new JSONObject(resultInfo.data);
							code_sign=obj.getString("signature");
							ToastUtil.getToastUtil().showToast(resultInfo.msg);
							countDownTimer(accountActivity,btnGetCode);
						} catch (Exception e) {
							// 应答数据不对：放开按钮，可以再次获取
							isSendCode=false;
							ToastUtil.getToastUtil().showToast("发送验证码失败");
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Counts 60 s in 1 s ticks. A tick at 59500 ms left shows "59秒" because of integer division.
	 * The button cannot be clicked until onFinish restores the label and clears isSendCode.
	 */
	private void countDownTimer(final Activity activity, final Button codeTxt) {
		countDownTimer=new CountDownTimer(60000,1000){
			@Override
			public void onTick(long millisUntilFinished) {
				if (codeTxt==null){
					return;
				}
				codeTxt.setClickable(false);
				codeTxt.setText(millisUntilFinished/1000 + "秒");
			}
			@Override	
			public void onFinish() {
				if (codeTxt!=null){
					isSendCode=false;
					codeTxt.setText("重新获取");	
					codeTxt.setClickable(true);
				}
				if(countDownTimer!=null){
					countDownTimer.cancel();
				}
			}
		}.start();
	}
	
	/**
	 * 更新密码
	 */
	private void apiUpdatePassword() {
			// Sends all the shared fields whatever the mode, so fields left from the other path go
			// along unchanged.
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
			ApiClientAccount.getInstance(getContext()).updatePassword(mode, new_password, old_password,
					code, code_sign, code_timeout, new ApiClient.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					isUpdatePwdSending = false;
					if(loadDialog!=null){
						loadDialog.dismiss();
					}
					
					// A null result gets the generic error; a non-zero code shows the server's
					// message.
					if(resultInfo == null){
						showUpdatePwdErr();
						return;
					}
					
					if(resultInfo.code!=0){
						showUpdatePwdErr(resultInfo.msg);
						return;
					}
					
					// Unblocks code requests and, through handler message 1 with -1, sets the code
					// button to its re-fetch label.
					isSendCode=false;
					
					Message message=new Message();
					message.what=1;
					message.obj=-1;
					handler.sendMessage(message);
					//设置新密码
					GowanService.mSession.password = new_password;
					GowanService.mSession.newPassword=new_password;
					//重置新旧密码
					new_password = "";
					old_password = "";
					
					if(et_newPassword != null){
						et_newPassword.setText("");
					}
					
					if(et_oldPassword != null){
						//显示新密码
						et_oldPassword.setText(GowanService.mSession.password);
					}
					
					if(et_code != null){
						et_code.setText("");
					}
					
					if(et_code_newpwd != null){
						et_code_newpwd.setText("");
					}
					
					//更新密码成功
					if(mode == 2){
						//如果是邮箱修改，显示提示框
						showEmailDialogOk();
					}else{
						//提示修改成功，并跳转到上一个页面
						showUpdatePwdOk(new HintDialogCallback() {
							
							@Override
							public void dismiss() {
								//跳转到上一个页面
								if(accountActivity!=null){
									accountActivity.popViewFromStack();
								}
							}
						});
					}
				}
			});
    }

	private void initEmailView() {
	}
	
}
