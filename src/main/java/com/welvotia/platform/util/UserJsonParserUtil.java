/*
 * Parses the stored user-list JSON into a UserInfoList. The JSON holds a "list" array of objects
 * with userName, userPassword and optional phone, stoken, userId, loginTimeStr, loginType and
 * loginTimes. A given last user can be put at the front, and file entries with that same name are
 * dropped so the name appears only once.
 */
package com.welvotia.platform.util;

import android.text.TextUtils;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户工具类,解析用户数据
 *
 */
public class UserJsonParserUtil {

    /**
     * 解析上次登录用户和从文件中读出的用户
     */
    public static UserInfoList readJsonForUserInfoListAndPre(UserInfoInCache lastUser,
                                                             String jsonInFile) {
        // Null or empty text gives null rather than an empty list, and UserFileUtil treats that as
        // a first login.
        if (jsonInFile == null || jsonInFile.length() <= 0) {
            return null;
        }
        UserInfoList resultList = null;
        try {
            // Text that is not JSON, or that has no "list", gives null. If an entry lacks userName
            // or userPassword, the exception is caught after resultList exists, so a UserInfoList
            // is returned without the parsed users set on it.
            JSONObject jsonObject = new JSONObject(jsonInFile);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            resultList = new UserInfoList();
            ArrayList<UserInfoInCache> userInfos = new ArrayList<UserInfoInCache>();
            // The last user goes first only when it has a non-empty name.
            if (lastUser != null && !TextUtils.isEmpty(lastUser.getUserName())) {//如果上次登录的用户存在则，放在集合的最前面
                userInfos.add(lastUser);
            }

            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject dataJson = jsonArray.getJSONObject(index);
                String userName = dataJson.getString("userName");
                String userPassword = dataJson.getString("userPassword");
                UserInfoInCache userInfo = new UserInfoInCache(userName, userPassword);
                //从文件中读出phone，再赋值给集合
                userInfo.setPhone(dataJson.optString("phone"));
                //添加stoken
                userInfo.setStoken(dataJson.optString("stoken"));
                //添加userid
                userInfo.setUserId(dataJson.optString("userId"));
                //添加登录时间
                userInfo.setLoginTimeStr(dataJson.optString("loginTimeStr"));
                //添加登录方式
                userInfo.setLoginType(dataJson.optInt("loginType"));
                // The login count is set only when present; otherwise the value the constructor
                // gave is kept.
                if (dataJson.has("loginTimes")) {
                    userInfo.setLoginTimes(dataJson.getLong("loginTimes"));
                }
                //集合中添加这个user，但是和上次登录上的user防止重复
                if (lastUser == null || !lastUser.getUserName().equals(userInfo.getUserName())) {
                    userInfos.add(userInfo);
                }

            }
            resultList.setUserInfos(userInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Parses the file contents alone, with no last user put in front.
     */
    public static UserInfoList parserJsonForUserInfoList(String jsonInFile) {
        return readJsonForUserInfoListAndPre(null, jsonInFile);
    }
}
