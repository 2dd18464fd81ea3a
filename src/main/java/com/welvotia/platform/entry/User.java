/*
 * Holds one account's identity, login and configuration values. parseJson builds a User from a
 * JSON object string, maps server key names onto fields, and leaves unread fields null or 0. It
 * returns null when the text is not valid JSON. Other fields are filled through setters, and every
 * field is read through getters.
 */
package com.welvotia.platform.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class User {
    private String id;
    /**
     * A long filled from "user_id" by parseJson; optLong gives 0 when the key is missing.
     */
    private long uid;
    private String phone;
    private String mobile;
    private String activateFlag;
    private String statusCode;
    private String name;
    private String password;
    private String newpassword;
    private String email;
    /**
     * Not read by parseJson. This field and the device, status, type, token and secret fields
     * below change only through setters.
     */
    private String phonetype;// 手机类型
    private String operators;// 运营商
    private String net;// 网络
    private String sysversion;// 系统版本
    private String ishasSD;// 是否有SD卡
    private String screen;// 分辨率
    private String initFromid;//初次启动时的fromId
    private String status;// 注册或登录状态
    private String type;//注册或登录的方式
    private String token;
    private String dateline;
    private String secret;

    private String isview;
    private String timestamp;
    /**
     * Copied unchanged from "sign".
     */
    private String sign; // 返回结果的签名
    private String isauto;//密码是否是自动生成

    private String old_uid;
    private String real_pi;
    private String stoken;
    private String ext;

    /**
     * Stays 0 when the response has no "age" key.
     */
    private int age;

    /**
     * Filled from "login_real_name_cfg", and 0 when that key is absent.
     */
    private int loginRealNameCfg; // 登录是否启用实名认证
    private int chargeLimit; // 是否限制充值金额
    private int chargeLimitViewCfg; // 提示弹框的样式
    private String gmUrl; // GM地址
    /**
     * Filled from the key "real_certify", not from a key named after the field.
     */
    private int realNameStatus; // 实名认证状态


    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getReal_pi() {
        return real_pi;
    }

    public void setReal_pi(String real_pi) {
        this.real_pi = real_pi;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public void setLoginRealNameCfg(int loginRealNameCfg) {
        this.loginRealNameCfg = loginRealNameCfg;
    }

    public String getActivateFlag() {
        return activateFlag;
    }

    public void setActivateFlag(String activateFlag) {
        this.activateFlag = activateFlag;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSysversion() {
        return sysversion;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }

    public String getIshasSD() {
        return ishasSD;
    }

    public void setIshasSD(String ishasSD) {
        this.ishasSD = ishasSD;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInitFromid() {
        return initFromid;
    }

    public void setInitFromid(String initFromid) {
        this.initFromid = initFromid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsview() {
        return isview;
    }

    public void setIsview(String isview) {
        this.isview = isview;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsauto() {
        return isauto;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Takes an int that widens into the long field, so this setter covers only the int range.
     * parseJson assigns the full long directly.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Worked case: an input with user_id 42 and user_name "a" gives uid 42 and name "a". Every
     * other string read here becomes "", every int becomes 0, and fields not read here stay null.
     */
    public static User parseJson(String userInfo) {
        User user = new User();
        try {
            // Malformed text throws JSONException here, which skips every assignment and leads to
            // the final null return.
            JSONObject jsonObject = new JSONObject(userInfo);
            // optLong also accepts a numeric string, so "42" and 42 both give 42.
            user.uid = jsonObject.optLong("user_id");
            user.old_uid = jsonObject.optString("old_id");
            user.timestamp = jsonObject.optString("timestamp");
            user.sign = jsonObject.optString("sign");
            user.name = jsonObject.optString("user_name");
            user.password = jsonObject.optString("password");
            user.phone = jsonObject.optString("phone");
            user.email = jsonObject.optString("email");
            user.realNameStatus = jsonObject.optInt("real_certify");
            user.chargeLimit = jsonObject.optInt("charge_limit");
            user.loginRealNameCfg = jsonObject.optInt("login_real_name_cfg");
            user.chargeLimitViewCfg = jsonObject.optInt("charge_limit_view_cfg");
            user.gmUrl = jsonObject.optString("gm_url");
            // Guarded by has(), so a missing key leaves age at its field value, which is 0 for a
            // new User.
            if(jsonObject.has("age")){
                user.age = jsonObject.optInt("age");
            }

            user.gmUrl = jsonObject.optString("gm_url");
            // real_pi and stoken come from keys of the same names, and a missing key gives "".
            user.real_pi = jsonObject.optString("real_pi");

            user.stoken = jsonObject.optString("stoken");

            // Returning inside try means the final return null is reached only after a
            // JSONException.
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
        this.chargeLimitViewCfg = chargeLimitViewCfg;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
