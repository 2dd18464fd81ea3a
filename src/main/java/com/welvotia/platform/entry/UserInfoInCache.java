/*
 * Holds one cached login record as a mutable bean and renders it as text through toJson, where
 * every string field passes through q for quoting and escaping while loginTimes and loginType are
 * written as bare numbers. Keys are emitted unquoted in a fixed order, and ext is kept on the
 * object but never written by toJson.
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

/**
 * 缓存的登录数据结构
 */
public class UserInfoInCache {
    private String userName;
    private String userPassword;
    private String phone;
    /**
     * Kept as a primitive, so a record whose count was never set reports 0 rather than null
     * through the boxed getter.
     */
    private long loginTimes;
    private String stoken;
    private String userId;
    private String ext;
    private String loginTimeStr;
    private int loginType;

    public UserInfoInCache() { }

    public UserInfoInCache(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginTimeStr() {
        return loginTimeStr;
    }

    public void setLoginTimeStr(String loginTimeStr) {
        this.loginTimeStr = loginTimeStr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserPassword() {
        return userPassword;
    }
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public Long getLoginTimes() {
        return loginTimes;
    }
    /**
     * Unboxes the argument, so passing null throws NullPointerException instead of clearing the
     * count.
     */
    public void setLoginTimes(Long loginTimes) {
        this.loginTimes = loginTimes.longValue();
    }
    /**
     * Example: userName a"b, loginTimes 3, loginType 1, every other string null gives
     * {userName:"a\"b",userPassword:"null",phone:"null",loginTimes:3,...,loginType:1}.
     */
    public String toJson(){
        return "{userName:" + q(userName) + ",userPassword:" + q(userPassword) + ",phone:" + q(phone) + "," +
                "loginTimes:" + loginTimes + ",stoken:" + q(stoken) + ",userId:" + q(userId) + ",loginTimeStr:" +
                q(loginTimeStr) + ",loginType:" + loginType + "}";
    }

    // 字符串值加引号并转义其中的引号、反斜杠（null 仍写成 "null"）
    private static String q(String value) {
        return JSONObject.quote(String.valueOf(value));
    }
}
