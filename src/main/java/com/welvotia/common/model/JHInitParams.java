/*
 * Carries the platform's init response from JHSDK to the channel's init.
 */
package com.welvotia.common.model;

import com.welvotia.utils.httpdns.ResultInfo;

/**
 * 初始化参数：平台服务器返回的初始化数据
 */
public class JHInitParams {
    private ResultInfo resultInfo;
    /**
     * Has a setter but no getter, and stays false unless set.
     */
    private boolean landScape;

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }
}
