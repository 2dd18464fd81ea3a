/*
 * Builds and sends the SDK's account, payment, anti-addiction and click-log requests, and hands
 * the responses back through callbacks. Each request method fills a JSONObject with its own fields
 * and merges in shared SDK parameters through getCommonsdkParms. It then takes one of two paths:
 * it posts the object with postData to getApiUrl() plus a path, or it encrypts the object into a
 * query-string URL (getUrl, getSpChargeUrl) and fetches that URL with runThread. runThread posts
 * on a ThreadManager worker and returns the string through a Handler. The login and register
 * overloads that take a callback record their mode in the static mCacheLoginType, which saveData
 * copies into the Session it puts in GowanService.mSession and writes to the user file cache on a
 * worker thread.
 */
package com.welvotia.platform.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvotia.platform.Constants;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.download.ThreadManager;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.util.LogUtil;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.api.BaseApi;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.device.PhoneInfoManager;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends HttpsRequest {
	/**
	 * Process-wide instance created lazily by getInstance; it keeps the Context it was first built
	 * with.
	 */
	private static ApiClient appClient;
	Map<String, Bitmap> mapBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Passed to LogUtil.generateFloatViewLog and set to false only after the server accepts a
	 * flag-1 (floating button) log upload.
	 */
	private boolean firstSend = true;
	public static String fromId;
	protected static  String gameId;
	/**
	 * Static, so the last value written wins across instances. The callback-taking register and
	 * login overloads overwrite it with their mode before sending, and saveData later copies it
	 * into Session.loginType.
	 */
	public static int mCacheLoginType = 1; // 登录方式，缓存成功后要写入文件
	protected Context mContext;

	public interface ResultInfoCallBack {
		void onFinish(ResultInfo resultInfo);
	}

	/**
	 * Written by runChargeCheck with the decrypted response text, or with null when decryption or
	 * JSON parsing failed.
	 */
	private String chargeCheckResult;

	public String getChargeCheckResult() {
		return chargeCheckResult;
	}

	public void setChargeCheckResult(String chargeCheckResult) {
		this.chargeCheckResult = chargeCheckResult;
	}

	public ApiClient(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Later calls ignore their context argument and return the instance built from the first one.
	 */
	public static ApiClient getInstance(Context context) {
		if (appClient == null) {
			appClient = new ApiClient(context);
		}
		return appClient;
	}

	/**
	 * @method 获取通用的sdk参数
	 * @param ob
	 */
	public void getCommonsdkParms(JSONObject ob) {
		// getSdkBaseParams receives ob itself. Every key of the object it returns is copied into
		// ob, replacing a same-named field already there, so fields the caller puts after this
		// call win over the shared ones. A failing key is only printed, and the remaining keys are
		// still copied.
		JSONObject sdkobj = (JSONObject) BaseApi.getInstance().getSdkBaseParams(mContext,
				PlatformInitInfo.getInstance().getCurrentPlatform(), ob);
		Iterator<String> it = sdkobj.keys();
		while (it.hasNext()) {
			String key = it.next();
			try {
				ob.put(key, sdkobj.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 日志输出用，隐藏密码、令牌和实名信息
	protected String maskSecretsForLog(JSONObject ob) {
		try {
			JSONObject copy = new JSONObject(ob.toString());
			if (copy.has("password")) {
				copy.put("password", "***");
			}
			if (copy.has("new_pwd")) {
				copy.put("new_pwd", "***");
			}
			if (copy.has("old_pwd")) {
				copy.put("old_pwd", "***");
			}
			if (copy.has("real_name")) {
				copy.put("real_name", "***");
			}
			if (copy.has("id_number")) {
				copy.put("id_number", "***");
			}
			if (copy.has("stoken")) {
				copy.put("stoken", "***");
			}
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * @method 获取真实的参数
	 * @param key
	 *            名字 例如：imei oaid mac
	 * @return 对应的值
	 */
	private String getRealParm(String key) {
		String pram = "";
		try {
			if (key.equals("imei")) {
				pram = PhoneInfoManager.getImeiFitstCode(mContext);
			} else if (key.equals("oaid")) {
				pram = PhoneInfoManager.getOaidCode(mContext);
			} else if (key.equals("mac")) {
				pram = PhoneInfoManager.getMacAddress(mContext);
			} else if (key.equals("device")) {
				pram = getDeviceCode(mContext);
			} else if (key.equals("screen")) {
				pram = PhoneInfoManager.getDisplay(mContext);
			} else if (key.equals("model")) {
				String modtemp = PhoneInfoManager.getPhoneType();
				pram = ((modtemp != null && modtemp.length() > 20) ? modtemp
						.substring(0, 20) : modtemp);
			}
		} catch (Exception e) {

		}
		return pram;
	}

	/**
	 * Any exception reading Build.VERSION.RELEASE yields "".
	 */
	public static String getPhoneSystem() {
		String systemVersion = "";
		try {
			systemVersion = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemVersion;
	}

	/**
	 * 获取手机信息
	 *
	 * @return device字符传
	 */
	public static String getDeviceCode(Context context) {
		// Hashes the Android ID, the model and the "width*height" screen string joined together,
		// so a change in any one of them gives a different device code.
		return EncoderUtil.encodeByMD5(DeviceUtils.getAndroidId(context)
				+ getPhoneType() + getDisplay(context));
	}

	/**
	 * @method 获取安卓手机型号
	 * @return 返回手机型号
	 */
	public static String getPhoneType() {
		String phoneType = "";
		try {
			phoneType = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneType;
	}

	public static String getDisplay(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Gives a string such as "1080*2340", taken from the default display's current metrics.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	// 获取url
	public String getApiUrl() {
		// Uses the URL from the cached config when it is non-empty; otherwise it falls back to
		// Constants.BASIC_GAMECENTER_URL.
		return !TextUtils.isEmpty(ConfigJsonCatchUtil
				.getApiUrl(mContext)) ? ConfigJsonCatchUtil
				.getApiUrl(mContext) : Constants.BASIC_GAMECENTER_URL;
	}

	public void register(String username, String password,
			final ResultInfoCallBack callBack) {
		// Mode 1 is account/password registration; every phone and real-name field is left empty.
		register(1, username, password, "",
				"", "", "", false, "", "", callBack);
	}

	public void register(String phone, String code, String sign,
			String codeTimeOut, final ResultInfoCallBack callBack) {
		// Mode 2 is phone registration with a verification code, its signature and its timeout.
		register(2, "", "", phone, code, sign,
				codeTimeOut, false, "", "", callBack);
	}

	// 登录实名认证
	public void registerRealName(String username, String password,
			String name, String id, final ResultInfoCallBack callBack) {
		register(1, username, password, "",
				"", "", "", true, name, id, callBack);
	}

	// 登录实名认证
	public void registerRealName(String phone, String code, String sign,
			String codeTimeOut, String name, String id,
			final ResultInfoCallBack callBack) {
		register(2, "", "", phone, code, sign,
				codeTimeOut, true, name, id, callBack);
	}

	/**
	 * Mode 1 sends account and password; any other mode sends phone, code and signature. An empty
	 * codeTimeOut falls back to BaseStackView.timeout2. needRealName adds real_name and id_number.
	 * If building the JSON throws, the error is only printed and callBack is never called.
	 */
	public void register(int mode, String username, String password,
			String phone, String code, String sign, String codeTimeOut,
			boolean needRealName, String name, String id,
			final ResultInfoCallBack callBack) {
		// Set before the request goes out, so it holds the attempted mode even if the server
		// rejects it; saveData reads it when the login result is stored.
		mCacheLoginType = mode;
		try {
			JSONObject ob = new JSONObject();
			String time = "" + System.currentTimeMillis() / 1000;
			String md5 = EncoderUtil.encodeByMD5(time);
			String key = StringUtils.getEvenStr(md5+md5);
			ob.put("mode", mode);
			if (mode == 1) {
				ob.put("account", username);
				ob.put("password", password);
			} else {
				ob.put("account", phone);
				ob.put("code", code);
				ob.put("signature", sign);
				FLoggerUtil.d("codeTimeout:" + codeTimeOut+" timeout_new:"+BaseStackView.timeout2);
				ob.put("code_timeout", TextUtils.isEmpty(codeTimeOut)? BaseStackView.timeout2 : codeTimeOut);
			}
			if (needRealName) {
				ob.put("real_name", name);
				ob.put("id_number", id);
			}
			getCommonsdkParms(ob);
			String url = getApiUrl() + "/user/register";
			FLoggerUtil.d("register params: " + maskSecretsForLog(ob));
			// The wrapper only forwards the result, so callBack must not be null.
			postData(url, ob, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void phoneAutoLogin(String stoken, String uid, String loginTime,
			final ResultInfoCallBack callBack) {
		// Mode 0 reuses the username and password slots: login puts stoken under "stoken" and uid
		// under "user_id", and loginTime goes under "time".
		login(0, stoken, uid, "", "", "", "",
				loginTime, callBack);

	}

	public void login(String username, String password,
			final ResultInfoCallBack callBack) {
		login(1, username, password, "", "",
				"", "", "", callBack);
	}

	public void login(String phone, String code, String sign,
			String codeTimeOut, final ResultInfoCallBack callBack) {
		login(2, "", "", phone, code, sign,
				codeTimeOut, "", callBack);
	}

	/**
	 * Mode 0 is token login, mode 1 is password login, and every other mode is treated as
	 * phone-code login, with the same code_timeout fallback that register uses.
	 */
	public void login(int mode, String username, String password, String phone,
			String code, String sign, String codeTimeOut, String loginTime,
			final ResultInfoCallBack callBack) {
		mCacheLoginType = mode;
		try {
			JSONObject ob = new JSONObject();

			ob.put("mode", mode);
			if (mode == 0) {
				ob.put("stoken", username);
				ob.put("user_id", password);
				ob.put("time", loginTime);
			} else if (mode == 1) {
				ob.put("account", username);
				ob.put("password", password);
			} else {
				ob.put("account", phone);
				ob.put("code", code);
				ob.put("signature", sign);
				FLoggerUtil.d("codeTimeout:" + codeTimeOut+" timeout_new:"+BaseStackView.timeout2);
				ob.put("code_timeout", TextUtils.isEmpty(codeTimeOut)? BaseStackView.timeout2 : codeTimeOut);
			}
			getCommonsdkParms(ob);
			String url = getApiUrl() + "/user/login";
			FLoggerUtil.d("login params: " + maskSecretsForLog(ob));
			postData(url, ob, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			AutoTestImpl.AutoTestEvent("GowanSDK登录参数异常");
		}
	}

	/**
	 * Derives a one-off key from the millisecond time plus EncoderUtil.ranNumber(). md5 is that
	 * hash, and the key is built from MD5(md5) doubled. Only md5 travels, as "ts", so the receiver
	 * can rebuild the key by hashing ts once more. This is the same derivation
	 * decryptResponseResult applies to a response's ts.
	 */
	protected HashMap<String, String> generateParameterMap(JSONObject params,
			JSONObject other) {
		String time = System.currentTimeMillis() +""; // 加密用的时间
		String md5 = EncoderUtil.encodeByMD5(time+EncoderUtil.ranNumber());
		String md6 = EncoderUtil.encodeByMD5(md5);
		String key = EncoderUtil.getEvenStr(md6+md6);
		String data = EncryptionUtil.encrypt(params.toString(),key);
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("p", data);
		mapParam.put("ts", md5);

		// Fields of other are copied as strings after p and ts, so a key named "p" or "ts" in
		// other would replace them. One failing key ends the copy, because the whole loop sits in
		// a single try.
		if (other != null) {
			try {
				Iterator<String> it = other.keys();
				while (it.hasNext()) {
					String key2 = it.next();
					mapParam.put(key2, other.getString(key2));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mapParam;
	}

	/**
	 * Unlike the callback-taking overloads, this one leaves mCacheLoginType unchanged and ignores
	 * the response. Its URL carries ct=user, ac=login, the encrypted object as p and the plain
	 * seconds as ts. The key is built from MD5 of those seconds doubled.
	 */
	public void login(int mode, String username, String password, String phone,
			String code, String sign, String codeTimeOut) {
		try {
			JSONObject ob = new JSONObject();
			String time = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(time);
			String key = StringUtils.getEvenStr(md5+md5);

			ob.put("mode", mode);
			if (mode == 1) {
				ob.put("account", username);
				ob.put("password", password);
			} else {
				ob.put("account", phone);
				ob.put("code", code);
				ob.put("signature", sign);
				FLoggerUtil.d("codeTimeout:" + codeTimeOut+" timeout_new:"+BaseStackView.timeout2);
				ob.put("code_timeout", TextUtils.isEmpty(codeTimeOut)? BaseStackView.timeout2 : codeTimeOut);
			}
			FLoggerUtil.d("code_timeout1:" + ob.optString("code_timeout"));
			getCommonsdkParms(ob);
			FLoggerUtil.d("login params: " + maskSecretsForLog(ob));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "login");
			map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
			map.put("ts", time);
			// Built on Constants.BASIC_GAMECENTER_URL, not on getApiUrl().
			String url = getUrl(map);
			FLoggerUtil.d("login url: " + url);

			postData(url, ob, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {// 不作处理
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @method 快速登录
	 * @param loginType
	 *            登录类型
	 * @param username
	 *            账号/手机号码/第三方ID等（需要根据登陆类型传参）
	 */
	public String quickLogin(int loginType, String username, final ResultInfoCallBack callBack) {
		String url = null;
		try {
			JSONObject ob = new JSONObject();
			String time = System.currentTimeMillis() / 1000 + "";// 加密用的时间
			String md5 = EncoderUtil.encodeByMD5(time);
			String key = StringUtils.getEvenStr(md5+md5);
			ob.put("account", username);
			ob.put("mode", loginType);
			getCommonsdkParms(ob);
			url  = getApiUrl() + "/user/login";
			FLoggerUtil.d("auto login params: " + ob.toString());
			postData(url, ob, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			AutoTestImpl.AutoTestEvent("GowanSDK一键登录参数异常");
		}

		return url;
	}
	
	
	// 忘记密码时口令修改参数
	public void forgetPasswordUpdate(String phone, String pwd, String code,
			String signature, String code_timeout,
			final ResultInfoCallBack callBack) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("phone", phone);
			obj.put("new_pwd", pwd);
			obj.put("code", code);
			obj.put("signature", signature);
			obj.put("code_timeout", code_timeout);
			getCommonsdkParms(obj);
			String url = getApiUrl() + "/user/forgot_pwd";
			FLoggerUtil.d("auto login params: " + maskSecretsForLog(obj));
			postData(url, obj, new HttpsRequest.ResultInfoCallBack() {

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
	 * Mode 5 login for a third-party account. platformKey is sent as both account and unionid, and
	 * platformId as openid both at top level and inside "ext". The request is an encrypted query
	 * URL fetched by runThread with no body.
	 */
	public void platformlogin(String platformId, String platformKey, String from_id,
			final ApiCallBack callBack) {
        String url = null;
		try {
			JSONObject ob = new JSONObject();
			String time = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(time);
			String key = StringUtils.getEvenStr(md5+md5);

			ob.put("account", platformKey);
			ob.put("password", "password");
			ob.put("unionid", platformKey);
			ob.put("mode", 5);
			JSONObject extOb = new JSONObject();
			extOb.put("openid", platformId);
			ob.put("ext", extOb);
			ob.put("openid", platformId);
			ob.put("from_id", from_id);
			getCommonsdkParms(ob);
			FLoggerUtil.d("login params: " + ob.toString());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "login");
			map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
			map.put("ts", time);
			url = getUrl(map);
			FLoggerUtil.d("login url: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This still runs when the JSON step failed, in which case url is null.
		try {
			this.runThread(url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only builds a pay URL and gives it to callBack synchronously; no request is sent here.
	 */
	public void h5orderCreateUrl(PayInfo payInfo, final ApiCallBack callBack) {
		JSONObject ob = new JSONObject();
		// Called before the order fields are set, so the order fields replace any same-named
		// shared parameters.
		getCommonsdkParms(ob);
		try {
			ob.put("user_id", payInfo.getUid());
			ob.put("app_package", mContext.getPackageName());
			ob.put("app_name", ManifestUtil.getLabelRes(mContext));
			ob.put("sdk", "android");
			// The amount is converted to the smallest unit and rounded: 6.0 becomes 600, and 0.1,
			// which multiplies to 10.000000000000002, becomes 10.
			ob.put("amount", Math.round(payInfo.getAmount() * 100));
			ob.put("order_id", payInfo.getOrderId());
			ob.put("server_id", payInfo.getServerId());
			ob.put("server_name", payInfo.getServerName());
			ob.put("role_id", payInfo.getRoleId());
			ob.put("role_name", payInfo.getRoleName());
			ob.put("role_level", payInfo.getRoleLevel());
			ob.put("extra", payInfo.getCallbackInfo());
			ob.put("notify_url", payInfo.getCallbackURL());
			ob.put("product_name", payInfo.getProductName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The order is encrypted with a fresh random key, and the URL is based on the configured
		// pay URL or on BASIC_CHARGE_URL.
		HashMap<String, String> mapParam = generateParameterMap(ob, null);
		String url = getSpChargeUrl(mapParam);

		FLoggerUtil.d("charge url: " + url);

		callBack.onFinish(url);
	}

	/**
	 * Copies the listed fields with optString, so a missing field is sent as "". The whole object
	 * is encrypted into a query URL that runThread fetches with no body.
	 */
	public void charge(JSONObject chargeJson, final ApiCallBack callBack) {
        String url = null;
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";// 加密用的时间
            String md5 = EncoderUtil.encodeByMD5(time);
            String key = StringUtils.getEvenStr(md5+md5);

			ob.put("appid", chargeJson.optString("appid"));
			ob.put("openid", chargeJson.optString("uid"));
			ob.put("uid", chargeJson.optString("uid"));
			ob.put("fee", chargeJson.optString("fee"));
			ob.put("server_id", chargeJson.optString("server_id"));
			ob.put("server_name", chargeJson.optString("server_name"));
			ob.put("role_id", chargeJson.optString("role_id"));
			ob.put("extra", chargeJson.optString("extra"));
			ob.put("notify_url", chargeJson.optString("notify_url"));
			ob.put("timestamp", chargeJson.optString("timestamp"));
			ob.put("sign", chargeJson.optString("sign"));
			ob.put("openkey", chargeJson.optString("openkey"));
			// Replaces the "openid" set from uid above, so the caller's openid field wins.
			ob.put("openid", chargeJson.optString("openid"));
			ob.put("pf", chargeJson.optString("pf"));
			ob.put("pfkey", chargeJson.optString("pfkey"));
			ob.put("zoneid", chargeJson.optString("zoneid"));
			ob.put("pay_token", chargeJson.optString("pay_token"));

			getCommonsdkParms(ob);
			// Set after the shared parameters so that "sdk" is always "android" for this request.
			ob.put("sdk", "android");
			HashMap<String, String> map = new HashMap<>();
			map.put("ct", "sdk");
			FLoggerUtil.d("charge ob: " + ob.toString());
			map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
			map.put("ts", time);
			map.put("ac", "midas");
			url = getSpChargeUrl(map);

			FLoggerUtil.d("charge url: " + url);
            this.runThread(url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void sendAdvertLog(JSONObject params) {
    }


	/**
	 * Reports the play interval in mintime together with the user's age. The response is passed
	 * straight to callBack.
	 */
	public void sendAntiAddictionTime(int mintime, String userId, String age,
			final ResultInfoCallBack callBack) {
		try {
			JSONObject ob = new JSONObject();
			String time = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(time);
			String key = StringUtils.getEvenStr(md5+md5);

			ob.put("user_id", userId);
			ob.put("interval", mintime);
			ob.put("age", age);
			getCommonsdkParms(ob);
			String url = getApiUrl() + "/addiction/report";
			FLoggerUtil.d("addiction/report params: " + ob.toString());
			postData(url, ob, new HttpsRequest.ResultInfoCallBack() {

				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Asks for the pay status of one order through an encrypted query URL. Only uid and order_id
	 * are taken from orderJson, and missing fields are sent as "".
	 */
	public void getOrderState(JSONObject orderJson, final ApiCallBack callBack) {
        String url = null;
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";// 加密用的时间
            String md5 = EncoderUtil.encodeByMD5(time);
            String key = StringUtils.getEvenStr(md5+md5);

			ob.put("uid", orderJson.optString("uid"));
			ob.put("order_id", orderJson.optString("order_id"));

			getCommonsdkParms(ob);
			ob.put("sdk", "android");
			HashMap<String, String> map = new HashMap<>();
			map.put("ct", "order");
			FLoggerUtil.d("charge ob: " + ob.toString());
			map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
			map.put("ts", time);
			map.put("ac", "checkPayStatus");
			url = getSpChargeUrl(map);

			FLoggerUtil.d("getOrderState url: " + url);
            this.runThread(url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	/**
	 * The value passed as mode is sent as charge_money. GowanService.mSession must already be set,
	 * for example by saveData, before this is called.
	 */
	public void chargeCheck(int mode, String phone, final ResultInfoCallBack callBack){
		try{
			JSONObject ob = new JSONObject();
			String time = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(time);
			String key = StringUtils.getEvenStr(md5+md5);
			
			ob.put("user_id", GowanService.mSession.sessionId);
			ob.put("charge_money", mode);
			getCommonsdkParms(ob);
			String url = getApiUrl()+ "/pay/charge_check";
			FLoggerUtil.d("login params: " + ob.toString());
			postData(url,ob,new HttpsRequest.ResultInfoCallBack() {
				
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty or null response becomes "", which fails to parse, so decryptResult stays null. The
	 * same null follows when runThread found no network. The stored value is null in those cases,
	 * and so is the value callBack receives.
	 */
	public void runChargeCheck(final String url , final Object params,final ApiCallBack callBack) {
		runThread(url, params, new ApiCallBack() {
			@Override
			public void onFinish(String result) {
				
				if (TextUtils.isEmpty(result)) {
					result = "";
				}
				LoggerUtil.d("response result:" + result);
				FLoggerUtil.d("response result:" + result);
				String decryptResult = null;
				try {
					decryptResult = decryptResponseResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ApiClient.this.setChargeCheckResult(decryptResult);// 存储解密的值，失败时为 null
				callBack.onFinish(decryptResult);
			}
		});
	}

	/**
	 * Does nothing for null content. Otherwise it parses the login response into a new Session.
	 * The password comes from the argument rather than from the response, and the login type comes
	 * from mCacheLoginType. Type 6 marks the session as auto-login.
	 */
	public void saveData(int type, String username, String password,
			String content) {
		if (content != null) {
			User user = User.parseJson(content);
			Session session = new Session();
			session.loginJson = content;
			session.phone = user.getPhone();
			session.sessionId = user.getUid();
			session.sign = user.getSign();
			session.timestamp = user.getTimestamp();
			session.userName = user.getName();
			session.password = password;
			session.stoken = user.getStoken();
			session.chargeLimit = user.getChargeLimit();
			session.realNameStatus = user.getRealNameStatus();
			session.loginRealNameCfg = user.getLoginRealNameCfg();
			session.chargeLimitViewCfg = user.getChargeLimitViewCfg();
			session.gmUrl = user.getGmUrl();
			session.age = user.getAge();
			session.real_pi = user.getReal_pi();
			session.loginType = mCacheLoginType;// 记录当前登录方式
			if (type == 6) {
				session.autoLogin = 1;
			} else {
				session.autoLogin = 0;
			}
			// The new session is visible to other code immediately, while the file write in
			// syncSession finishes later on a worker thread.
			GowanService.mSession = session;
			syncSession(session);
		}
	}

	public void syncSession(final Session session) {
		// Returns at once; saveUserDataFileCache runs on a ThreadManager thread.
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				saveUserDataFileCache(session);
			}
		});
	}

	/**
	 * 保存用户信息到数据文件缓存
	 *
	 * @param session
	 */
	private void saveUserDataFileCache(Session session) {
		// Keeps only the fields needed to log in again from the cache, and turns the session id
		// into a string for the user id.
		UserInfoInCache info = new UserInfoInCache(session.userName,
				session.password);
		info.setPhone(session.phone);
		info.setStoken(session.stoken);
		info.setUserId("" + session.sessionId);
		info.setLoginTimeStr(session.timestamp);
		info.setLoginType(session.loginType);
		UserFileUtil.getInstance(mContext).saveUser(info, mContext);
	}

	private Bitmap drawableToBitamp(Drawable drawable) {
		// The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	/**
	 * Joins lines without separators, so "{\n\"a\":1\n}" reads as "{\"a\":1}". Null input or a
	 * read error gives "". Both the reader and the stream are closed on every path.
	 */
	protected String readJsonData(InputStream input) {
		if (input == null) {
			return "";
		}
		String data = "";
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(input));
		try {
			String temp = null;
			while((temp=bufferedReader.readLine())!=null){
				stringBuilder.append(temp);
			}
			data = stringBuilder.toString();
		} catch (Exception e) {
			data = "";
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * @method 根据相关参数生成对应的网络请求url
	 * @param mapParam
	 *            网络请求参数列表
	 * @return 对应的url
	 */
	protected String getUrl(HashMap<String, String> mapParam) {
		String url = Constants.BASIC_GAMECENTER_URL;
		if (mapParam != null) {
			StringBuffer buffer = null;
			for (String key : mapParam.keySet()) {
				String value = mapParam.get(key);
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
			}
			url = url + buffer.toString();
		}
		return url;
	}

	/**
	 * Same query building as getUrl. The base is the configured pay URL plus "/wap/pay" when that
	 * URL is non-empty, and BASIC_CHARGE_URL otherwise.
	 */
	protected String getSpChargeUrl(HashMap<String, String> mapParam) {
		String url;
		if(!TextUtils.isEmpty(ConfigJsonCatchUtil.getPayUrl(mContext))){
			url = ConfigJsonCatchUtil.getPayUrl(mContext)+ "/wap/pay";
		}else{
			url = Constants.BASIC_CHARGE_URL;
		}
		if (mapParam != null) {
			StringBuffer buffer = null;
			for (String key : mapParam.keySet()) {
				String value = mapParam.get(key);
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
			}
			url = url + buffer.toString();
		}
		return url;
	}

	/**
	 * Same query building as getUrl, on Constants.LOG_SEND_URL.
	 */
	protected String getLogUrl(HashMap<String, String> mapParam) {
		String url = Constants.LOG_SEND_URL;
		if (mapParam != null) {
			StringBuffer buffer = null;
			for (String key : mapParam.keySet()) {
				String value = mapParam.get(key);
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
			}
			url = url + buffer.toString();
		}
		return url;
	}

	public static boolean isNetworkConnected(Context context) {
		// Starts as true, so an exception while querying, for example a missing network-state
		// permission, reports the device as connected.
		boolean isNet = true;
		try {
			NetworkInfo ni = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (ni == null || !ni.isConnectedOrConnecting()) {
				isNet = false;
			}
		} catch (Exception e) {
		}
		return isNet;
	}

	private static boolean isCmwapType(Context context) {
		String apn = "";
		try {
			// No active network makes this call throw; the exception is swallowed, apn stays "",
			// and the method returns false.
			apn = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo().getExtraInfo();
		} catch (Exception e) {
		}
		boolean isCmwap = false;
		if (TextUtils.isEmpty(apn)) {
			return isCmwap;
		}
		if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn)
				|| "uniwap".equalsIgnoreCase(apn)) {
			isCmwap = true;
		}
		return isCmwap;
	}

	/**
	 * Prefers the network's extra info, such as an APN name, and falls back to the type name such
	 * as "WIFI". Returns null when there is no active network.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null) {
			return null;
		}

		String subType = info.getExtraInfo();
		if ((subType != null) && (subType.length() > 0)) {
			return subType;
		}
		return info.getTypeName();
	}

	public void runThread(final String url, final Object params,
			final ApiCallBack callBack) {
		// Without a network the callback receives "" at once on the calling thread, and no worker
		// task starts.
		if (!isNetworkConnected(mContext)) {
			if (callBack != null) {
				callBack.onFinish("");
			}
			return;
		}
		// A Handler built with no arguments binds to the calling thread's Looper. runThread must
		// therefore be called from a Looper thread, and callBack then runs on that same thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callBack != null) {
					if (msg.obj == null) {
						msg.obj = "";
					}
					callBack.onFinish(msg.obj.toString());
				}
			}
		};

		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				String result = null;
				Message msg = new Message();
				// params must be null or a Map<String, String>, as generateParameterMap returns.
				// Callers that build a query URL pass null.
				result = HttpUtil.httpPostForJson(url, (Map<String, String>) params);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Expects a response shaped like {"data":{"d":...,"ts":...}}; a missing field throws
	 * JSONException to the caller. The key is rebuilt from MD5(ts) doubled, the same way
	 * generateParameterMap's receiver would rebuild it.
	 */
	public String decryptResponseResult(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		JSONObject data = jsonObject.getJSONObject("data");
		String content = data.getString("d");
		String ts = data.getString("ts");
		String md5 = EncoderUtil.encodeByMD5(ts);
		String key = StringUtils.getEvenStr(md5+md5);
		String result = EncryptionUtil.decrypt(content, key);
		FLoggerUtil.d("decrypt result: " + result);
		return result;
	}

	/**
	 * 上报点击次数：1 悬浮按钮，2 登录注册，3 账号页菜单；服务器收下后由 dealLogSendResult 清零
	 */
	public void sendLog() {
		// Index i is sent as flag i+1, so the floating-button, login/register and menu logs are
		// flags 1, 2 and 3. An empty log is skipped, and each remaining one goes in its own
		// request. GowanService.mSession must be set, because its sessionId is read here.
		String[] logs = {LogUtil.generateFloatViewLog(firstSend, mContext), LogUtil.generateLoginRegisterLog(mContext), LogUtil.getMenuLog(mContext)};
		for (int i = 0; i < logs.length; i++) {
			if (TextUtils.isEmpty(logs[i])) {
				continue;
			}
			// Captured as final so that each asynchronous callback resets the counter it actually
			// sent.
			final int flag = i + 1;
			try {
				JSONObject ob = new JSONObject();
				ob.put("user_id", GowanService.mSession.sessionId);
				ob.put("flag", flag);
				ob.put("log", logs[i]);
				getCommonsdkParms(ob);
				runThread(getApiUrl() + "/log/send", generateParameterMap(ob, null), new ApiCallBack() {
					@Override
					public void onFinish(String result) {
						dealLogSendResult(flag, result);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears a local counter only when the response's code is "0". An empty result, a different
	 * code or unparseable JSON keeps the counters so that they can be sent again.
	 */
	private void dealLogSendResult(int flag, String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			FLoggerUtil.d(result, "sendLog");
			JSONObject obj = new JSONObject(result);
			if ("0".equals(obj.getString("code"))) {
				if (flag == 1) {
					LogUtil.resetFloatViewLog(mContext);
					// Passed to generateFloatViewLog as false from now on, once the first
					// float-view log has been accepted.
					firstSend = false;
				} else if (flag == 2) {
					LogUtil.resetLoginRegisterLog(mContext);
				} else if (flag == 3) {
					LogUtil.resetMenulog(mContext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the shared parameters, encrypted into a ct=init, ac=update query URL. runThread
	 * fetches it, and its string result goes to callBack.
	 */
	public void getSdkVersionMsg(Context context, final HttpCallBack callBack) {
		gameId = "填写gameid";
		JSONObject ob = new JSONObject();
		String time = System.currentTimeMillis() / 1000 + "";// 加密用的时间
		String md5 = EncoderUtil.encodeByMD5(time);
		String key = StringUtils.getEvenStr(md5+md5);

		getCommonsdkParms(ob);
		FLoggerUtil.d("update params: " + ob.toString());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ct", "init");
		map.put("ac", "update");
		map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
		map.put("ts", time);
		String url = getUrl(map);
		FLoggerUtil.d("update url: " + url);
        this.runThread(url, null, callBack);
	}
}
