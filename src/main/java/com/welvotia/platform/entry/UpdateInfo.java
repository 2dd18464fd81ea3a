/*
 * Public-field update details; InitResult holds one, but its parseJson never assigns it.
 */
package com.welvotia.platform.entry;

public class UpdateInfo {

    public int code;
    public String updateVersionName;//版本号
    public boolean needUpdate;//是否需要更新
    public String updateUrl;//新版本下载URL
    public String updateContent;//版本信息
    public String fileName;//新版本文件名
}
