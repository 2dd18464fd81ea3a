/*
 * Callback that receives the login result as a single string.
 */
package com.welvotia.platform.api;

public interface LoginCallBack {
	public void callback(String paramString);
}
