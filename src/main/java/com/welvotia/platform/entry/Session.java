/*
 * Plain data holder for the current login session, read directly as GowanService.mSession, for
 * example by CustomerServiceView for gmUrl. All fields are public and mutable, with no accessors
 * or validation.
 */
package com.welvotia.platform.entry;

/**
 * 当前账号的登录会话（GowanService.mSession）
 */
public class Session {
    /**
     * Numeric user id; 0 until assigned.
     */
    public long sessionId;//用户id
    public String userName;
    public String password;
    public String phone;
    public String email;
    public String newPassword;
    public String stoken;
    public String timestamp;//登录时间
    public String sign;
    public String real_pi;
    public String loginJson;//登录返回的原始数据
    public String gmUrl;//客服地址
    public int age;
    public int realNameStatus;//1 已实名
    public int loginRealNameCfg;
    public int chargeLimit;//-1 不限额，0 未设置
    public int chargeLimitViewCfg;
    public int loginType;//登录方式
    public int autoLogin;//1 自动登录
}
