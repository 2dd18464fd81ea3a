package com.welvotia.platform.api;

public interface ApiExposeCallBack {
	
	/**
	 * 结果返回
	 * 
	 * @param paramString
	 *            请求结果 paramString
	 * @return void
	 */
	public void onFinish(String paramString);
}
