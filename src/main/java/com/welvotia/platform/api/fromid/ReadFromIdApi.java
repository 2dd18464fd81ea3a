/*
 * Finds the package id used in requests. getRealFromId tries ApiClient.fromId, then localPId, then
 * getConfigFromId. getConfigFromId reads gowan_package_id from a META-INF properties resource and
 * uses ConfigJsonCatchUtil.getQxFromId when the resource is missing or cannot be read. A separate
 * boolean flag is read from manifest meta-data.
 */
package com.welvotia.platform.api.fromid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.ConfigJsonCatchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadFromIdApi {
	
	public static String localPId = null;

	public static String getRealFromId(Context context)
	{
		String fromId = null;
		if (!TextUtils.isEmpty(ApiClient.fromId)) {
			fromId = ApiClient.fromId;
		} else if (!TextUtils.isEmpty(localPId))
			fromId = localPId;
		else {
		    fromId = getConfigFromId(context);
		}

		return fromId;
	}

	public static String getConfigFromId(Context context) {
		String fromId = null;
		if (!TextUtils.isEmpty(localPId)) {
			fromId = localPId;
		} else if (context.getClass().getResource(
				"/META-INF/gowanConfig.properties") != null) {
			Properties properties = new Properties();
			// try-with-resources closes the stream even when load fails.
			try (InputStream inputStream = context.getClass()
						.getResourceAsStream(
								"/META-INF/gowanConfig.properties")) {
				properties.load(inputStream);
				// A resource without this key yields null here, and getQxFromId is not tried.
				fromId = properties.getProperty("gowan_package_id");
			} catch (IOException e) {
				e.printStackTrace();
				fromId = ConfigJsonCatchUtil.getQxFromId(context);
			}
		} else {
            fromId = ConfigJsonCatchUtil.getQxFromId(context);
        }

		return fromId;
	}
	
	/**
	 * Returns false when the package has no meta-data, the key is absent, or the package lookup
	 * fails.
	 */
	public static boolean getIsChangeChanleId(Context context)
	{
		Boolean isChange=false;		
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			 appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			 if (appInfo.metaData != null)
				 isChange= appInfo.metaData.getBoolean("GOWAN_IsChange_ChanleId",false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return isChange;
	}
}
