/*
 * Collects a real name and ID card number, checks them locally and submits them through
 * ApiClientAccount.realName; the global GowanService.mSession decides whether the entry form or
 * the success panel is inflated first. A successful reply marks the session as verified, stores
 * the returned age, notifies GowanService.commonCallBack and swaps in the success panel. The
 * success panel's OK button pops this view from the AccountActivity stack. isSending is set before
 * a request and cleared in its callback, so submit taps are ignored while a request is pending.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameView extends BaseAccountView implements View.OnClickListener {

	private ScrollView editScroll, okScroll;
	private Button postView, okView;
	private TextView etRealName, etCard;
	private String realName, card;
	boolean isSending = false;
	AccountActivity accountActivity;
	/**
	 * Position tag from the caller; apiRealName sends it as a number, and the OK button uses it to
	 * decide whether to finish the activity.
	 */
	String strPos;

	public RealNameView(Context context, AccountActivity accountActivity,
			String strPos) {
		super(context);
		this.accountActivity = accountActivity;
		this.strPos = strPos;
		init(context);
	}

	public RealNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RealNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_real_name", "layout", getContext().getPackageName()), this);
		// Status 0 means not yet verified; any other value goes straight to the success panel, so
		// postView and the text fields stay null in that case.
		if (GowanService.mSession.realNameStatus == 0) {
			initEditView();
		} else {
			initSuccessView();
		}
	}

	private void initEditView() {
		ViewStub stubEdit = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id", getContext().getPackageName()));
		stubEdit.inflate();
		postView = (Button) findViewById(getResources().getIdentifier("gowan_btn_post", "id", getContext().getPackageName()));
		etRealName = (TextView) findViewById(getResources().getIdentifier("gowan_et_real_name", "id", getContext().getPackageName()));
		etCard = (TextView) findViewById(getResources().getIdentifier("gowan_et_card", "id", getContext().getPackageName()));
		editScroll = (ScrollView) findViewById(getResources().getIdentifier("gowan_edit_container", "id", getContext().getPackageName()));
		postView.setOnClickListener(this);
	}

	private void initSuccessView() {
		ViewStub stubSuccess = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_success", "id", getContext().getPackageName()));
		stubSuccess.inflate();
		okView = (Button) findViewById(getResources().getIdentifier("gowan_btn_ok", "id", getContext().getPackageName()));
		okScroll = (ScrollView) findViewById(getResources().getIdentifier("gowan_ok_container", "id", getContext().getPackageName()));
		okView.setOnClickListener(this);

		// editScroll is only set when the form was inflated first, so this hides the form after a
		// successful submission and does nothing when the view opened already verified.
		if (editScroll != null) {
			editScroll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == postView) {
			if (isSending)
				return;

			// The checks run in order: empty name, empty card, then card format. The first failure
			// shows its toast and returns before isSending is set.
			realName = etRealName.getText().toString();
			card = etCard.getText().toString();
			if (TextUtils.isEmpty(realName)) {
				ToastUtil.getToastUtil().showToast("姓名不能为空");
				return;
			}
			if (TextUtils.isEmpty(card)) {
				ToastUtil.getToastUtil().showToast("身份证号不能为空");
				return;
			}
			if (!Utils.idNumberValidation(card)) {
				ToastUtil.getToastUtil().showToast("身份证号不正确");
				return;
			}

			isSending = true;
			apiRealName();
		} else if (v == okView) {
			accountActivity.popViewFromStack();
			// Only "2" finishes the activity with result 0; a null tag or any other tag just pops
			// this view.
			if (strPos != null) {
				if (strPos.equals("2")) {
					accountActivity.finishResult(0);
				} else if (strPos.equals("3")) {
				}
			}
		}
	}

	/**
	 * 提交实名认证信息
	 */
	private void apiRealName() {
		int activityType = 0;
		// A null, empty or non-numeric tag becomes 0; for example "2" is sent as 2 and "abc" as 0.
		if (strPos != null && (!TextUtils.isEmpty(strPos))) {
			try {
				activityType = Integer.parseInt(strPos);
			} catch (Exception e) {
				activityType = 0;
			}
		}
		loadDialog = DialogHelper.showProgress(getContext(), "",
				false);
		loadDialog.show();
		ApiClientAccount.getInstance(getContext()).realName(realName, card,activityType,
				new ApiClient.ResultInfoCallBack() {
					@Override
					public void onFinish(ResultInfo result) {
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
						// Cleared before the result is examined so the user can resubmit after a
						// failed or rejected request.
						isSending = false;
						if (result == null) {
							showRealNameErr();
						} else {
							try {
								// A nonzero code shows the server message and keeps the form for
								// another try.
								if (result.code != 0) {
									ToastUtil.getToastUtil().showToast(
											result.msg);
								} else {
									// 更新GowanService全局Session实名认证状态和年龄字段
									if (GowanService.mSession != null) {
										// The status is set before data is parsed, so data that is
										// not a JSON object leaves the session marked verified
										// while the form stays on screen.
										GowanService.mSession.realNameStatus = 1;
										JSONObject json = new JSONObject(
												result.data);
										if (json.has("age")) {
											GowanService.mSession.age = json
													.getInt("age");
										}

										if (GowanService.commonCallBack != null) {
											GowanService.commonCallBack
													.realNameOnFinish(GowanService.mSession.age);
										}
									}
									// Also runs when mSession is null, inflating the success stub
									// and hiding the form.
									initSuccessView();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
