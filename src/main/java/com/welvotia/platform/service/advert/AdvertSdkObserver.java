/*
 * Contract through which advert events are reported, each with the caller's Context.
 */
package com.welvotia.platform.service.advert;

import android.content.Context;

import com.welvotia.platform.service.advert.impl.AdvertStatusEnum;

public interface AdvertSdkObserver {

    void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum);
}
