/*
 * Contract for reporting role data, role creation and level changes to the channel.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHRoleData;

/**
 * 角色数据上报
 */
public interface IRoleDataAnaly {

    void submitGameData(Activity activity, JHRoleData roleData);

    void roleCreate(Activity activity, JHRoleData roleData);

    void roleLevelUpdate(Activity activity, JHRoleData roleData);
}
