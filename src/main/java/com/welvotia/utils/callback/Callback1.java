/*
 * Generic single-method callback that hands one result of type T back to the caller.
 */
package com.welvotia.utils.callback;

/**
 * 单参数回调
 */
public interface Callback1<T> {
    void onCallBack(T result);
}
