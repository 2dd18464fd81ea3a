/*
 * Title and content of a login notice, read with optString, so missing keys become "".
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

/**
 * 登录公告
 */
public class LoginNotice {
    private String title;
    private String content;

    public LoginNotice(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
