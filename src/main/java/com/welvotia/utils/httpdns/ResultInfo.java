package com.welvotia.utils.httpdns;

/**
 * 接口返回结果：code 为 0 表示成功，data 为解密后的 json 文本
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;
}
