/*
 * Account requests for the signed-in user: SMS codes, binding and unbinding a phone, password
 * change, real-name check, user info and recharge limits, plus decryption of encrypted replies.
 * Each callback-style method builds a JSONObject, adds the shared SDK fields with
 * getCommonsdkParms, posts it to getApiUrl() plus a path, and passes the ResultInfo straight to
 * the caller's callback. The static uid is refreshed from GowanService.mSession on each
 * getInstance call, so requests carry the session id seen at the last getInstance. The
 * recharge-limit calls are synchronous and return the raw reply text.
 */
package com.welvotia.platform.api;

import android.content.Context;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientAccount extends ApiClient {
	/**
	 * Single shared instance, built with the first context passed to getInstance; later contexts
	 * are not used.
	 */
	static ApiClientAccount apiClientAccount = null;

	private static String uid;

	public ApiClientAccount(Context context) {
		super(context);
		mContext = context;
	}

	public static ApiClientAccount getInstance(Context context) {
		if (apiClientAccount == null) {
			apiClientAccount = new ApiClientAccount(context);
		}
		// Runs on every getInstance call; when there is no session, uid keeps its previous value,
		// which is null before any session exists.
		if (GowanService.mSession != null)
			uid = GowanService.mSession.sessionId + "";
		return apiClientAccount;
	}

	/**
	 * 发送短信
	 * 
	 * @param phone
	 * @param pos
	 * @param callBack
	 * @return void
	 */
	public void sendCode(String phone, int pos,
			final ResultInfoCallBack callBack) {
		JSONObject params = new JSONObject();
		try {
			// Positions 3, 4 and 5 read the id straight from the session rather than from uid. Any
			// exception while building or posting is printed and the callback is never called.
			if (pos == 3 || pos == 4 || pos == 5)
				params.put("user_id", GowanService.mSession.sessionId);
			params.put("phone", phone);
			params.put("pos", pos);// 绑定0/改绑1/重置密码2/校验3/更改密码4/获取注销码5

			// Shared SDK fields go into the same object, so they are sent alongside the request's
			// own fields.
			getCommonsdkParms(params);
			final String url = getApiUrl() + "/sms/send";

			FLoggerUtil.d("sms send params: " + params.toString());
			postData(url, params, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定手机号码
	 * 
	 * @param phone
	 * @param code
	 * @param code_sign
	 * @param callBack
	 *            void
	 */
	public void bindPhone(String phone, String code, String code_sign,
			final ResultInfoCallBack callBack) {
		JSONObject params = new JSONObject();
		try {
			// With org.json, putting a null uid removes the key, so no user_id is sent.
			params.put("user_id", uid);
			params.put("phone", phone);
			params.put("code", code);
			params.put("signature", code_sign);

			getCommonsdkParms(params);
			final String url = getApiUrl() + "/user/bind_phone";
			FLoggerUtil.d("request params: " + params.toString());
			postData(url, params, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unbindPhone(String phone, String code, String code_sign,
			final ResultInfoCallBack callBack) {
		JSONObject params = new JSONObject();
		try {
			// Concatenation turns a null uid into the text "null", so the key is always present.
			params.put("user_id", uid + "");
			params.put("phone", phone);
			params.put("code", code);
			params.put("signature", code_sign);

			getCommonsdkParms(params);
			final String url = getApiUrl() + "/user/unbind_phone";
			FLoggerUtil.d("request params: " + params.toString());
			postData(url, params, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param mode
	 * @param new_password
	 * @param old_password
	 * @param code
	 * @param code_sign
	 * @param code_timeout
	 * @param callBack
	 *            void
	 */
	public void updatePassword(int mode, String new_password,
			String old_password, String code, String code_sign,
			String code_timeout, final ResultInfoCallBack callBack) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", uid);
			params.put("mode", mode);// "0 - 密码验证, 1 - 手机验证",
			// Mode 0 sends old and new passwords; mode 1 sends the new password with the SMS code,
			// signature and timeout; any other mode sends only user_id and mode.
			if (mode == 0) {
				params.put("new_pwd", new_password);// "新密码",
				params.put("old_pwd", old_password);// "原密码"
			} else if (mode == 1) {
				params.put("new_pwd", new_password);
				params.put("code", code);// "验证码, 仅在验证码短信时需要",
				params.put("signature", code_sign); // "短信签名, 仅在验证码短信时需要",
				params.put("code_timeout", code_timeout);// "签名有效期(时间戳), 仅在验证码短信时需要"
			}
			getCommonsdkParms(params);
			final String url = getApiUrl() + "/user/password";
			// Passwords are logged through maskSecretsForLog instead of params.toString().
			FLoggerUtil.d("request params: " + maskSecretsForLog(params));
			postData(url, params, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param real_name
	 * @param id_number
	 * @param pos
	 * @param callBack
	 *            void
	 */
	public void realName(String real_name, String id_number, int pos,
			final ResultInfoCallBack callBack) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", uid);
			params.put("real_name", real_name);
			params.put("id_number", id_number);
			params.put("pos", pos);
			getCommonsdkParms(params);
			final String url = getApiUrl() + "/user/real_name";
			// The name and ID number are logged through maskSecretsForLog.
			FLoggerUtil.d("real_name params: " + maskSecretsForLog(params));
			postData(url, params, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param callBack
	 *            void
	 */
	public void userInfo(final ResultInfoCallBack callBack) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", uid);
			getCommonsdkParms(params);
			final String url = getApiUrl() + "/user/user_info";
			FLoggerUtil.d("user_info params: " + params.toString());
			postData(url, params, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取充值限额列表（后台线程调用），返回服务器应答原文
	 */
	public String getRechargeLimit() {
		return postRechargeLimit("/user/recharge_limit", null);
	}

	/**
	 * 设置充值限额（后台线程调用），返回服务器应答原文
	 */
	public String setRechargeLimit(String limit) {
		return postRechargeLimit("/user/set_recharge_limit", limit);
	}

	/**
	 * Shared by the get and set calls. putOpt skips a null limit, so getRechargeLimit sends no
	 * limit field. A JSON error is printed and the request still goes out with whatever fields
	 * were already added.
	 */
	private String postRechargeLimit(String path, String limit) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", uid);
			params.putOpt("limit", limit);
			getCommonsdkParms(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FLoggerUtil.d("recharge limit params: " + params.toString());
		// Blocks until the reply arrives and returns its body as the result.
		return HttpUtil.httpPostForJson(getApiUrl() + path, generateParameterMap(params, null));
	}

	/**
	 * Returns null when the reply has no data object, when parsing fails, or when decryption
	 * throws.
	 */
	public String parseJsonData(String resultJson) {
		String d = null;
		try {
			JSONObject jsonObj = new JSONObject(resultJson);
			if (jsonObj.has("data")) {

				String data = jsonObj.getJSONObject("data").getString("d");
				String ts = jsonObj.getJSONObject("data").getString("ts");
				// The key is the MD5 of the ts field joined to itself, then passed through
				// getEvenStr, so it depends only on ts.
				String md5Ts = EncoderUtil.encodeByMD5(ts);
				String skey = md5Ts + md5Ts;
				skey = StringUtils.getEvenStr(skey);
				
				d=EncryptionUtil.decrypt(data,skey);
				FLoggerUtil.d("parseJsonData = " + d);
			}
		} catch (JSONException e) {
			FLoggerUtil.d("parseJsonData exception ");
			e.printStackTrace();
		} catch (Throwable e) {
			// decryption failures leave the result as it was
		}
		return d;
	}

}
