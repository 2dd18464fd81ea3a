/*
 * Contract for a channel's name, version and whether charges need signing.
 */
package com.welvotia.common.service.distribute;

/**
 * 渠道平台信息
 */
public interface IQXSDK {

    String getPlatformName();

    String getPlatformVersion();

    boolean isNeedChargeSign();
}
