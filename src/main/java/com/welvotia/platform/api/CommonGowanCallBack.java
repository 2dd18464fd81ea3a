/*
 * Callback that receives an integer type when a real-name step finishes.
 */
package com.welvotia.platform.api;

public interface CommonGowanCallBack {
    
    public void realNameOnFinish(final int type); 
}
