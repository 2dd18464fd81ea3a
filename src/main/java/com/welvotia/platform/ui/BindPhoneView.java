/*
 * Shows a phone-binding screen with two modes: bind when the session has no phone number, and
 * unbind when it has one. Each mode has its own "get code" button, which asks
 * ApiClientAccount.sendCode for an SMS code, keeps the returned signature in codeSign and starts a
 * 60-second countdown on that button. The submit button sends the number, the code and that
 * signature to bindPhone or unbindPhone. Both results go through dealApiResult, which updates the
 * shared session phone, shows a result dialog and switches the view to the other mode.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneView extends BaseAccountView implements View.OnClickListener {

	private Button bindView;
	private Button btnGetCode;
	private Button btnGetCodeUnbind;
	private EditText etPhoneNumber;
	private EditText etCode;

	/**
	 * Progress dialog shared by code requests and bind/unbind submits; each request replaces it,
	 * and each callback dismisses whichever one is current.
	 */
	Dialog loadDialog;
	/**
	 * Captured at submit time; on bind success dealApiResult writes this exact value into the
	 * session, so it must match what was sent.
	 */
	String phoneNumber;
	String code;

	private CountDownTimer countDownTimer;

	/**
	 * True in bind mode and false in unbind mode; decides which API onClick calls and which error
	 * hint dealApiResult shows.
	 */
	private boolean isBindPhone;
	private TextView hintView;

	private AccountActivity accountActivity;
	/**
	 * Set by sendSMS before its request and cleared in the finally block of its callback;
	 * sendBindPhone returns early while it is set, so a double tap sends only one request.
	 */
	private boolean isSendCode;

	private boolean isRefreshBindView;
	BaseHintDialog hintDialog;
	private boolean isSendBindPhoneing;

	int color = 0;

	/**
	 * Signature from the last successful sendCode, passed along with bind/unbind; it stays null
	 * until a code request succeeds.
	 */
	private String codeSign;

	/**
	 * Message codes: what 1 and 3 write countdown text to the bind or unbind button, with -1
	 * meaning show "重新获取"; what 2 shows obj as a toast; what 4 resets the bind button when obj is
	 * 1 and the unbind button otherwise. sendSMS posts what 2 with the server message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 3) {
				// 重新计时
				int secondsLeft = (Integer) msg.obj;
				if (secondsLeft == -1) {
					if (msg.what == 1) {
						btnGetCode.setText("重新获取");
					} else {
						btnGetCodeUnbind.setText("重新获取");
					}
				} else {
					if (msg.what == 1) {
						btnGetCode.setText(secondsLeft + "秒");
					} else {
						btnGetCodeUnbind.setText(secondsLeft + "秒");
					}
				}
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				ToastUtil.getToastUtil().showToast(result);
			} else if (msg.what == 4) {
				int status = (Integer) msg.obj;
				if (status == 1) {
					btnGetCode.setText("获取验证码");
				} else {
					btnGetCodeUnbind.setText("获取验证码");
				}
			}
		}

	};

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * This is the only constructor that sets accountActivity; views built from XML leave it null,
	 * so the title updates and stack pops below are skipped.
	 */
	public BindPhoneView(Context context, AccountActivity activity) {
		super(context);
		this.accountActivity = activity;
		init(context);
	}

	/**
	 * Layout and view ids are looked up by name in the host package through getIdentifier, so the
	 * resource names must exist there; init ends by picking the mode.
	 */
	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(
				getResources().getIdentifier("gowan_bound_phone", "layout",
						getContext().getPackageName()), this);
		bindView = (Button) findViewById(getResources().getIdentifier(
				"gowan_btn_bind", "id", getContext().getPackageName()));
		btnGetCode = (Button) findViewById(getResources().getIdentifier(
				"gowan_get_code", "id", getContext().getPackageName()));
		btnGetCodeUnbind = (Button) findViewById(getResources().getIdentifier(
				"gowan_get_code_unbind", "id", getContext().getPackageName()));
		etPhoneNumber = (EditText) findViewById(getResources().getIdentifier(
				"gowan_phone_number", "id", getContext().getPackageName()));
		etCode = (EditText) findViewById(getResources().getIdentifier(
				"gowan_et_code", "id", getContext().getPackageName()));
		hintView = (TextView) findViewById(getResources().getIdentifier(
				"gowan_hint", "id", getContext().getPackageName()));

		bindView.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnGetCodeUnbind.setOnClickListener(this);
		refreshBindStatus();
	}

	public void refreshBindStatus() {
		// An empty phone (null or "") selects bind mode; any other value selects unbind mode with
		// that number prefilled.
		if (TextUtils.isEmpty(GowanService.mSession.phone)) {
			// 更新为绑定视图
			refreshBindView(true);
		} else {
			refreshBindView(false);
		}
	}

	private void refreshBindView(boolean isBindPhone) {
		if (isBindPhone) {
			initBindView();
		} else { // 初始化解绑视图
			initUnBindView();
		}
	}

	// 初始化绑定视图
	private void initBindView() {
		// Clearing isSendCode on every mode switch lets a code request go out right after
		// switching.
		isSendCode = false;
		isBindPhone = true;
		hintView.setText("绑定手机可提升账户安全等级\n请按提示输入进行验证绑定");
		bindView.setText("绑定手机");
		if (accountActivity != null) {
			accountActivity.accountTitle.setText("绑定手机");
		}
		etCode.setText("");
		etPhoneNumber.setText("");
		// The phone field can be edited only in bind mode; unbind mode shows the session number
		// read-only.
		etPhoneNumber.setEnabled(true);
		btnGetCode.setText("获取验证码");
		btnGetCode.setVisibility(VISIBLE);
		btnGetCodeUnbind.setVisibility(GONE);
	}

	// 初始化解绑视图
	private void initUnBindView() {
		isSendCode = false;
		LoggerUtil.d("初始化解绑视图");
		isBindPhone = false;
		hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
		bindView.setText("解除绑定");
		if (accountActivity != null) {
			accountActivity.accountTitle.setText("解绑手机");
		}
		etCode.setText("");
		etPhoneNumber.setText(GowanService.mSession.phone);
		etPhoneNumber.setEnabled(false);
		btnGetCodeUnbind.setText("获取验证码");
		btnGetCode.setVisibility(GONE);
		btnGetCodeUnbind.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order (empty phone, bad format, empty code), and each one shows a toast
		// and returns before any network call.
		if (v == bindView) { // 立即绑定 或者解绑
			phoneNumber = etPhoneNumber.getText().toString();
			code = etCode.getText().toString();
			if (phoneNumber.isEmpty()) {
				ToastUtil.getToastUtil().showToast("手机号码不能为空");
				return;
			}
			if (!checkPhoneNumber(phoneNumber)) {
				ToastUtil.getToastUtil().showToast("手机号码不正确");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtil.getToastUtil().showToast("验证码不能为空");
				return;
			}
			isSendBindPhoneing = true;
			if (isBindPhone) {// 绑定手机
				loadDialog = DialogHelper
						.showProgress(getContext(), "", false);
				loadDialog.show();
				ApiClientAccount.getInstance(getContext()).bindPhone(
						phoneNumber, code, codeSign, new ApiClient.ResultInfoCallBack() {

							@Override
							public void onFinish(ResultInfo resultInfo) {
								dealApiResult(resultInfo);
							}
						});
			} else {// 解绑手机
				loadDialog = DialogHelper
						.showProgress(getContext(), "", false);
				loadDialog.show();
				ApiClientAccount.getInstance(getContext()).unbindPhone(
						phoneNumber, code, codeSign, new ApiClient.ResultInfoCallBack() {

							@Override
							public void onFinish(ResultInfo resultInfo) {
								dealApiResult(resultInfo);
							}
						});
			}
		} else if (v == btnGetCode) { // 绑定手机验证码
			sendBindPhone(1);
		} else if (v == btnGetCodeUnbind) { // 解绑手机验证码
			sendBindPhone(2);
		}
	}

	/**
	 * Dismisses the progress dialog and hides the keyboard before handling the result: a null
	 * result shows the error hint for the current mode, a nonzero code toasts the server message,
	 * and code 0 is success.
	 */
	private void dealApiResult(ResultInfo resultInfo) {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultInfo == null) {
			if (isBindPhone) { // 绑定手机
				showBindPhoneErr();
			} else {// 解绑手机
				showUnBindPhoneErr();
			}
			return;
		}
		// On a nonzero code the mode and fields are left as they are, so the user can correct the
		// input and submit again.
		if (resultInfo.code != 0) {
			ToastUtil.getToastUtil().showToast(resultInfo.msg);
		} else {// 绑定手机号成功
			if (isBindPhone) {
				if (GowanService.mSession != null) {
					// Storing the number makes a later refreshBindStatus choose unbind mode.
					GowanService.mSession.phone = phoneNumber;
				}
				showBindPhoneOk(new HintDialogCallback() {

					@Override
					public void dismiss() {
						// 返回上一页面
						if (accountActivity != null) {
							accountActivity.popViewFromStack();
						}
					}
				});
			} else { // 解绑手机号码处理
				// On unbind success the session phone and the stored user phone are cleared, then
				// user_name and password are read from the response data for the success dialog.
				GowanService.mSession.phone = "";
				UserFileUtil.getInstance(accountActivity).deleteUserPhone(
						accountActivity);
				try {
					JSONObject obj = new JSONObject(resultInfo.data);
					String userName = obj.optString("user_name");
					String pwd = obj.optString("password");
					showUnBindPhoneOk(userName, pwd, new HintDialogCallback() {

						@Override
						public void dismiss() {
							// 返回上一页面
							if (accountActivity != null) {
								accountActivity.popViewFromStack();
							}
						}
					});
				} catch (JSONException e) {
					// 应答缺少账号数据：解绑已成功，只提示服务器的消息
					e.printStackTrace();
					ToastUtil.getToastUtil().showToast(resultInfo.msg);
				}
			}
			isRefreshBindView = true;
			// This uses the old isBindPhone, so a bind success moves to unbind mode and an unbind
			// success moves to bind mode; both init methods clear the code field.
			refreshBindView(!isBindPhone);
		}
		isSendBindPhoneing = false;
	}

	/**
	 * 发送绑定手机
	 * 
	 * @param flag
	 *            1 发送的是绑定手机验证码 2 发送的是解除绑定验证码
	 */
	private void sendBindPhone(final int flag) {
		LoggerUtil.d("点击发送验证码 " + flag);
		if (isSendCode) {
			return;
		}
		final String phoneNumber = etPhoneNumber.getText().toString();
		if (!checkPhoneNumber(phoneNumber)) {
			ToastUtil.getToastUtil().showToast("手机号码不正确");
			return;
		}
		// For unbind, a hint dialog is shown first: one button sends the SMS, and the other pops
		// this view and opens password update.
		if (flag == 2) {// 请求解绑定手机验证码
			hintDialog = showUnBindPhoneHint(GowanService.mSession.userName,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							hintDialog.dismiss();
							sendSMS(flag, phoneNumber);
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							hintDialog.dismiss();
							if (accountActivity != null) {
								accountActivity.popViewFromStack();
								accountActivity.gotoUpdatePWD();
							}
						}
					});
		} else {
			sendSMS(flag, phoneNumber);
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param flag
	 *            1 发送的是绑定手机验证码 2 发送的是解除绑定验证码
	 * @param phoneNumber
	 *            手机号码
	 */
	private void sendSMS(final int flag, final String phoneNumber) {
		isSendCode = true;
		loadDialog = DialogHelper.showProgress(getContext(), "", false);
		loadDialog.show();
		// Maps flag to the server's code type: 1 → 3, and any other flag → 4.
		int type = 0;
		if (flag == 1) { // 绑定手机
			type = 3;
		} else {
			type = 4;// 解除绑定手机
		}
		ApiClientAccount.getInstance(getContext()).sendCode(phoneNumber, type,
				new ApiClient.ResultInfoCallBack() {

					@Override
					public void onFinish(ResultInfo resultInfo) {
						try {
							if (loadDialog != null) {
								loadDialog.dismiss();
							}
							if (resultInfo.code == 0) {
								JSONObject jsonObject = new JSONObject(resultInfo.data);
								// If "signature" is missing, getString throws and the catch only
								// logs it; no countdown starts and codeSign keeps its old value.
								codeSign = jsonObject.getString("signature");
								ToastUtil.getToastUtil()
										.showToast(resultInfo.msg);
								// 开始倒计时
								if (flag == 1) {
									countDownTimer(accountActivity,
											btnGetCode);
								} else {
									countDownTimer(accountActivity,
											btnGetCodeUnbind);
								}
							} else {
								// Failure messages reach the toast through the handler with what =
								// 2.
								Message message = new Message();
								message.what = 2;
								message.obj = resultInfo.msg;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on every exit path, so a new request is possible afterwards.
							// While the countdown runs, onTick keeps the button unclickable, which
							// is what stops repeat taps.
							isSendCode = false;
						}
					}
				});
	}

	/**
	 * 检查手机号码是否正确
	 * 
	 * @param number
	 *            手机号码
	 * @return 号码非空且格式正确时返回 true
	 */
	private boolean checkPhoneNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		// Returns true only for non-empty text that also passes Utils.phoneValidation.
		if (!Utils.phoneValidation(number)) {
			return false;
		}
		return true;
	}

	/**
	 * 验证码倒计时 60s
	 * 
	 * @param activity
	 * @param codeTxt
	 */
	private void countDownTimer(Activity activity, final Button codeTxt) {
		// Runs for 60000 ms with a tick every 1000 ms; the label uses integer seconds, so 45500 ms
		// left shows "45秒". onFinish restores "重新获取" and makes the button clickable again.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (codeTxt != null) {
					codeTxt.setClickable(false);
					codeTxt.setText(String.valueOf(millisUntilFinished / 1000)
							+ "秒");
				}
			}

			@Override
			public void onFinish() {
				if (codeTxt != null) {
					codeTxt.setText("重新获取");
					codeTxt.setClickable(true);
				}
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}

		}.start();
	}

}
