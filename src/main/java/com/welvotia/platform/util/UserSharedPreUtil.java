/*
 * Stores login-related user data in Android SharedPreferences across three preference files, plus
 * a JSON list kept through SpUtils. "last_user" holds the latest login record
 * (setUserInfo/getUserInfo), "yeah_user" holds a full User profile (setUser/getUser), and
 * "yeah_nearestUser" holds numbered name/password slots with a running count. Names and passwords,
 * and the stoken in last_user, pass through AesUtil with the class key before being written and
 * after being read; other fields are kept as plain strings. getNearestUserCount relies on
 * getNearestUser having written noRepeatCount, so it calls it first.
 */
package com.welvotia.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvotia.platform.entry.NearestUser;
import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.utils.encode.AesUtil;
import com.welvotia.utils.storage.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息存储
 * SharedPreferences存储要保存的用户相关信息
 *
 */
@SuppressWarnings("unchecked")
public class UserSharedPreUtil {
	/**
	 * AES的密钥
	 */
	private static final String KEY = "YOUR_16_CHAR_KEY";


	private static final String TAG = "SharedPre";


	public static void deleteUserInfo(Context context) {
		// Clears only the "last_user" file. The yeah_user and
		// yeah_nearestUser data stay. commit writes synchronously.
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.clear();
		spe.commit();

	}
	/**
	 * Blanks the phone entry instead of removing it, so getUserInfo reads "" either way; every
	 * other last_user key is left untouched.
	 */
	public static void deleteUserPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString("userinfo_phone", "");
		spe.commit();
	}
	/**
	 * Overwrites the last login record; empty name or stoken is written as an unencrypted "" so a
	 * previous value is cleared, and getUserInfo skips decryption for those blanks.
	 */
	public static void setUserInfo(Context context, UserInfoInCache userCache){
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		String name = userCache.getUserName();
		String pwd = userCache.getUserPassword();
		String stoken = userCache.getStoken();
		String userId = userCache.getUserId();
		String phone = userCache.getPhone();
		String loginTime = userCache.getLoginTimeStr();


		if (!TextUtils.isEmpty(name)) {
			name = new AesUtil().getEncString(name, KEY);
			spe.putString("userinfo_name", name);
		}else{
			spe.putString("userinfo_name", "");
		}
		// Unlike name and stoken, the test is only for null: an empty password is still encrypted,
		// and a null password writes nothing, leaving any earlier stored password in place.
		if (pwd != null) {
			pwd = new AesUtil().getEncString(pwd, KEY);
			spe.putString("userinfo_password", pwd);
		}

		if (!TextUtils.isEmpty(stoken)) {
			stoken = new AesUtil().getEncString(stoken, KEY);
			spe.putString("userinfo_stoken", stoken);
		}else{
			spe.putString("userinfo_stoken", "");
		}
		// Id, phone and login time are stored as plain text, with null or empty mapped to "".
		spe.putString("userinfo_user_id",TextUtils.isEmpty(userId)?"":userId);
		spe.putString("userinfo_phone",TextUtils.isEmpty(phone)?"":phone);
		spe.putString("userinfo_login_time",TextUtils.isEmpty(loginTime)?"":loginTime);
		spe.commit();
	}

	/**
	 * 获取上次登录产生的用户信息
	 */
	public static UserInfoInCache getUserInfo(Context context){
		// Missing keys default to "" and only non-empty values go to getDesString, so with no
		// saved login the result holds empty strings in every field.
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		UserInfoInCache userCache=new UserInfoInCache();
		String name = sp.getString("userinfo_name", "");
		String password = sp.getString("userinfo_password", "");
		String stoken = sp.getString("userinfo_stoken", "");
		AesUtil aesUtil = new AesUtil();
		if (!TextUtils.isEmpty(name)) {
			name = aesUtil.getDesString(name, KEY);
		}
		if (!TextUtils.isEmpty(password)) {
			password = aesUtil.getDesString(password, KEY);
		}
		if (!TextUtils.isEmpty(stoken)) {
			stoken = aesUtil.getDesString(stoken, KEY);
		}

		String userId = sp.getString("userinfo_user_id", "");
		String phone = sp.getString("userinfo_phone", "");
		String loginTime = sp.getString("userinfo_login_time", "");

		userCache.setStoken(stoken);
		userCache.setUserId(userId);
		userCache.setLoginTimeStr(loginTime);
		userCache.setPhone(phone);
		userCache.setUserName(name);
		userCache.setUserPassword(password);
		return userCache;
	}

	/**
	 * Appends one {"user", "last_login_time"} object to the JSON array under
	 * SpUtils.SDK_USER_LIST; there is no duplicate check, so saving the same user twice gives two
	 * entries.
	 */
	public static void setUserData(Context context,String userInfo,String lastLoginTime){
	    JSONArray jsonArray = null;
	    try {
	        String keyData = SpUtils.getStringValue(
                    context, SpUtils.SDK_USER_LIST);
            jsonArray = new JSONArray(keyData);
        }catch (JSONException e){
            // If the stored text does not parse as a JSON array, a new array is started and the
            // earlier contents are replaced on the write below.
            jsonArray = new JSONArray();
	    }
        JSONObject jsonObject = new JSONObject();
	    try {
            jsonObject.put("user", userInfo);
            jsonObject.put("last_login_time", lastLoginTime);
        }catch (JSONException e){
            // A JSONException from put is rethrown unchecked, so callers see a RuntimeException
            // rather than a silent skip.
            throw new RuntimeException(e);
        }
	    jsonArray.put(jsonObject);
        SpUtils.setStringValue(context,SpUtils.SDK_USER_LIST,jsonArray.toString());
    }


	/**
	 * Each field is written only when non-null, so a null field keeps whatever value an earlier
	 * call stored rather than being cleared; only name and password are encrypted.
	 */
	public static void setUser(Context context, User user) {
		SharedPreferences sp = context
				.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		String id = user.getId();
		String name = user.getName();
		String pwd = user.getPassword();
		String initFromid = user.getInitFromid();
		String dateline = user.getDateline();
		String phone = user.getPhone();
		String email = user.getEmail();
		String isview = user.getIsview();
		String type = user.getType();
		String token = user.getToken();
		String secret = user.getSecret();
		String status = user.getStatus();
		String mobile = user.getMobile();
		String isauto = user.getIsauto();

		String phonetype = user.getPhonetype();
		String operators = user.getOperators();
		String net = user.getNet();
		String sysversion = user.getSysversion();
		String ishasSD = user.getIshasSD();
		String screen = user.getScreen();
		String timestamp = user.getTimestamp();
		String sign = user.getSign();
		String activateFlag = user.getActivateFlag();


		if (id != null) {
			spe.putString("id", id);
		}
		if (name != null) {
			name = new AesUtil().getEncString(name, KEY);
			spe.putString("name", name);
		}
		if (pwd != null) {
			pwd = new AesUtil().getEncString(pwd, KEY);
			spe.putString("password", pwd);
		}
		if (initFromid != null) {
			spe.putString("initFromid", initFromid);
		}
		if (dateline != null) {
			spe.putString("dateline", dateline);
		}
		if (phone != null) {
			spe.putString("phone", phone);
		}
		if (email != null) {
			spe.putString("email", email);
		}
		if (isview != null) {
			spe.putString("isview", isview);
		}
		if (type != null) {
			spe.putString("type", type);
		}
		if (token != null) {
			spe.putString("token", token);
		}
		if (secret != null) {
			spe.putString("secret", secret);
		}
		if (status != null) {
			spe.putString("status", status);
		}
		if (mobile != null) {
			spe.putString("mobile", mobile);
		}
		if (isauto != null) {
			spe.putString("isauto", isauto);
		}
		if (phonetype != null) {
			spe.putString("phonetype", phonetype);
		}
		if (operators != null) {
			spe.putString("operators", operators);
		}
		if (net != null) {
			spe.putString("net", net);
		}
		if (sysversion != null) {
			spe.putString("sysversion", sysversion);
		}
		if (ishasSD != null) {
			spe.putString("ishasSD", ishasSD);
		}
		if (screen != null) {
			spe.putString("screen", screen);
		}
		if (timestamp != null) {
			spe.putString("timestamp", timestamp);
		}
		if (sign != null) {
			spe.putString("sign", sign);
		}
		if (activateFlag != null) {
			spe.putString("activateFlag", activateFlag);
		}
		spe.commit();
	}

	/**
	 * Absent keys read as ""; unlike getUserInfo, name and password are passed to getDesString
	 * even when they hold the empty default.
	 */
	public static User getUser(Context context) {
		User user = new User();
		SharedPreferences sp = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		user.setId(sp.getString("id", ""));

		String name = sp.getString("name", "");
		String password = sp.getString("password", "");
		AesUtil aesUtil = new AesUtil();
		name = aesUtil.getDesString(name, KEY);
		password = aesUtil.getDesString(password, KEY);
		user.setName(name);
		user.setPassword(password);

		user.setInitFromid(sp.getString("initFromid", ""));
		user.setDateline(sp.getString("dateline", ""));
		user.setPhone(sp.getString("phone", ""));
		user.setEmail(sp.getString("email", ""));
		user.setIsview(sp.getString("isview", ""));
		user.setType(sp.getString("type", ""));
		user.setToken(sp.getString("token", ""));
		user.setSecret(sp.getString("secret", ""));
		user.setStatus(sp.getString("status", ""));
		user.setMobile(sp.getString("mobile", ""));
		user.setIsauto(sp.getString("isauto", ""));

		user.setPhonetype(sp.getString("phonetype", ""));
		user.setOperators(sp.getString("operators", ""));
		user.setNet(sp.getString("net", ""));
		user.setSysversion(sp.getString("sysversion", ""));
		user.setIshasSD(sp.getString("ishasSD", ""));
		user.setScreen(sp.getString("screen", ""));
		user.setTimestamp(sp.getString("timestamp", ""));
		user.setSign(sp.getString("sign", ""));
		user.setActivateFlag(sp.getString("activateFlag", ""));
		return user;
	}

	/**
	 * 保存最近登录的用户，序号加一
	 *
	 * @param user
	 */
	public static void setNearestUser(Context context, User user) {
		SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		// The count starts at "0", so the first call writes slot 1; with a stored count of "2",
		// this call writes name3/password3 and sets count to "3". A non-numeric count makes
		// Integer.valueOf throw NumberFormatException.
		String count = sp.getString("count", "0");
		int countValue = Integer.valueOf(count);
		countValue++;
		count = countValue + "";

		String pwd = user.getPassword();
		String name = user.getName();
		// 设置完后保存到缓存
		if (name != null && !"".equals(name)) {
			name = new AesUtil().getEncString(name, KEY);
			spe.putString("name" + count, name);
		}
		if (pwd != null && !"".equals(pwd)) {
			pwd = new AesUtil().getEncString(pwd, KEY);
			spe.putString("password" + count, pwd);
		}
		if (count != null && !"".equals(count)) {
			spe.putString("count", count);
		}
		spe.commit();
	}

	public static void modifyNearestUser(Context context, User user) {
		// 获取原值
		SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		String count = sp.getString("count", "0");
		// count为0时不能执行此方法
		if ("0".equals(count)) {
			return;
		}
		// 获取参数值
		String password = user.getPassword();
		String name = user.getName();
		// 取作SharedPreferences的名称.Put索引与值
		SharedPreferences.Editor sharedata = sp.edit();
		AesUtil aesUtil = new AesUtil();
		name = aesUtil.getEncString(name, KEY);
		password = aesUtil.getEncString(password, KEY);
		sharedata.putString("name" + count, name);
		sharedata.putString("password" + count, password);

		sharedata.commit();
	}

	/**
	 * 得到最近登录过的用户，无重复用户名
	 *
	 * @return
	 */
	public static User getNearestUser(Context context, int i) {
		User user = new User();
		SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		// "-1" here means the count key is absent, in which case an empty User is returned and
		// noRepeatCount is not written.
		String count = sp.getString("count", "-1");
		if ("-1".equals(count)) {
			return user;
		}
		int countValue = Integer.valueOf(count);
		List<NearestUser> list = new ArrayList<NearestUser>();
		for (int j = 0; j < countValue; j++) {
			// Slots are read newest first: with count 3, j = 0, 1, 2 reads slots 3, 2, 1, so list
			// index 0 is the most recent login.
			int slot = countValue - j;
			// 取得用户名、密码
			String name = sp.getString("name" + slot, "");
			String password = sp.getString("password" + slot, "");
			AesUtil aesUtil = new AesUtil();
			name = aesUtil.getDesString(name, KEY);
			password = aesUtil.getDesString(password, KEY);
			NearestUser nearestUser = new NearestUser(name, password);
			list.add(nearestUser);
		}

		// Duplicates are judged by NearestUser's equals and hashCode; the first, newest occurrence
		// is kept. Index i must be below the distinct size, or get throws
		// IndexOutOfBoundsException.
		List distinctUsers = deleteDuplicates(list);
		NearestUser nearestUser = (NearestUser) distinctUsers.get(i);
		user.setName(nearestUser.getName());
		user.setPassword(nearestUser.getPassword());

		SharedPreferences.Editor sharedata = sp.edit();
		// Stores the distinct entry count as a side effect; getNearestUserCount reads this value.
		sharedata.putString("noRepeatCount", distinctUsers.size() + "");
		sharedata.commit();
		return user;
	}

	/**
	 * 去除重复数据
	 *
	 * @param list
	 */
	public static List deleteDuplicates(List<?> list) {
		// Edits the given list in place through the iterator and returns that same list, so the
		// list must support remove. Example: [A, B, A, C] becomes [A, B, C], keeping the first A.
		Set set = new HashSet();
		// 循环遍历元素，添加到set中
		for (Iterator iter = list.iterator(); iter.hasNext();) {// 循环遍历list中的元素
			Object element = iter.next();// 取出当前元素
			if (!set.add(element)) { // 调用Set的add方法，判断是否元素重复
				iter.remove(); // 如果元素重复则移除
			}
		}
		return list;
	}

	public static String getNearestUserCount(Context context) {
		// Called only to refresh noRepeatCount. With no count key it returns early, so the result
		// is "-1" unless an earlier call left a value behind.
		getNearestUser(context, 0);
		SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		return sp.getString("noRepeatCount", "-1");
	}




}
