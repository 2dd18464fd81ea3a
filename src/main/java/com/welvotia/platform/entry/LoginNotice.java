package com.welvotia.platform.entry;

/**
 * 登录公告
 */
public class LoginNotice {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
