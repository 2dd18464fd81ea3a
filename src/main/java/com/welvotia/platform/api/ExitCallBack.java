package com.welvotia.platform.api;

public interface ExitCallBack {
	
	/**
	 * 结果返回
	 * 
	 * @param result
	 *            请求结果
	 * @param type
	 * @return void
	 */
	public void onFinish(String result,int type);
}
