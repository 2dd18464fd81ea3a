/*
 * Advert events reported to AdvertSdkObserver; only the game-center click exists.
 */
package com.welvotia.platform.service.advert.impl;

public enum  AdvertStatusEnum {
    ON_GAMECENTER_ONCLICK //跳转到官方进入官方中心按钮点击
}
