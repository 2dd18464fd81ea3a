/*
 * Contract for forwarding permission request results to the channel.
 */
package com.welvotia.common.service.distribute;

/**
 * 权限申请结果
 */
public interface IPermission {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
