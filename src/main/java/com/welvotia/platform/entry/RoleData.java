/*
 * Mutable role info for the platform side, with setters only; toString serialises the fields into
 * a JSON object string. The key names are camelCase, and unlike JHRoleData this class spells the
 * server fields serverId and serverName.
 */
package com.welvotia.platform.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息，toString() 为 JSON 文本
 */
public class RoleData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String userMoney;
    private String vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Built fresh on each call, so the output reflects the setters' latest values.
        JSONObject json = new JSONObject();
        try {
            // org.json put with a null value removes the key, so unset fields are left out; with
            // only roleId "7" set, the result is {"roleId":"7"}.
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("userMoney", userMoney);
            json.put("vipLevel", vipLevel);
        } catch (JSONException e) {
            // On failure the fields added so far are still returned as JSON.
            e.printStackTrace();
        }
        return json.toString();
    }
}
