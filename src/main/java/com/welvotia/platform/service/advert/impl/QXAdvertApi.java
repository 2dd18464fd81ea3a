/*
 * Lazily created singleton that turns a game-center click into an advert log request with fixed
 * type and platform fields, sent from a cached thread pool.
 */
package com.welvotia.platform.service.advert.impl;

import android.content.Context;
import android.os.Looper;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.service.advert.AdvertSdkObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class QXAdvertApi implements AdvertSdkObserver {


    private static QXAdvertApi advertImpl;
    private QXAdvertApi(){

    }

    private Context mContext;

    public static QXAdvertApi getInstance() {
        if(advertImpl == null){
            advertImpl = new QXAdvertApi();
        }
        return advertImpl;
    }


    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum advertStatusEnum) {
        // Overwritten on each call and read later by the worker, so a worker uses whichever
        // context was stored last.
        mContext = context;
        switch (advertStatusEnum) {
            case ON_GAMECENTER_ONCLICK:
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // prepare gives this pool thread a looper, and loop keeps it processing
                        // messages; nothing here quits the loop, so the thread does not return to
                        // the pool.
                        Looper.prepare();
                        JSONObject params = new JSONObject();
                        try {
                            params.put("type","jump_gamecenter");
                            params.put("platform_type","qx");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiClient.getInstance(mContext).sendAdvertLog(params);
                        Looper.loop();
                    }
                });

                break;
        }
    }

    /**
     * Field initializers run at construction, so the single instance owns one pool.
     */
    ExecutorService executorService = Executors.newCachedThreadPool();
}
