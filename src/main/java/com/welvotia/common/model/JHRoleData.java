/*
 * Plain bean holding the game's role snapshot, passed through JHSDK's submitGameData, roleCreate
 * and roleLevelUpdate to the channel. Every field is a String, so levels, money and VIP tier are
 * carried as text without parsing or checking. Nothing is required, and unset fields stay null.
 */
package com.welvotia.common.model;

/**
 * 游戏角色数据
 */
public class JHRoleData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * The accessors carry the "servce" spelling too, so callers have to use
     * getServceId/setServceId; platform RoleData spells it serverId.
     */
    private String servceId;
    private String servceName;
    private String userMoney;
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServceId() {
        return servceId;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public String getServceName() {
        return servceName;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
