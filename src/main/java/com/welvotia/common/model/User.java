/*
 * Lazily created, process-wide holder of the logged-in user's id, written by JHSDK.onLoginSuccess.
 */
package com.welvotia.common.model;

/**
 * 当前登录的用户
 */
public class User {
    private static User instance;

    /**
     * 登录成功后由 JHSDK 写入
     */
    public String userId = "";

    private User() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }
}
