/*
 * Callback with no arguments, run when an animation finishes.
 */
package com.welvotia.platform.api;

public interface AnimationCallBack {
	public void onFinish();
}
