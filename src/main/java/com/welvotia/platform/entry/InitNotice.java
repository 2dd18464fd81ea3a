/*
 * Notice parsed once from a server JSON object into read-only fields. Each key is read with
 * optString, so a missing key gives "" rather than null or an exception. Separate portrait and
 * landscape images let the caller choose by orientation.
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

/**
 * 初始化公告
 */
public class InitNotice {
    private String image;//竖屏图片地址
    private String landImage;//横屏图片地址
    private String url;
    private String title;
    private String content;
    private String urlType;//"1" 外部浏览器打开

    /**
     * JSON keys are snake_case: "land_image" maps to landImage and "url_type" to urlType.
     */
    public InitNotice(JSONObject json) {
        image = json.optString("image");
        landImage = json.optString("land_image");
        url = json.optString("url");
        title = json.optString("title");
        content = json.optString("content");
        urlType = json.optString("url_type");
    }

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrlType() {
        return urlType;
    }
}
