package com.welvotia.platform.api;

public interface InitCallBack {
	/**
	 * 
	 * @param code
	 * @param msg
	 * @return void
	 */
	public void callback(int code, String msg);
}
