/*
 * Mutable order bean that the game fills in and hands through JHSDK.pay and payCheck to the
 * channel. Both amounts are ints in the unit the class comment names, so 600 means 6.00 of the
 * main currency unit. The fields are not validated here, so null strings and zero or negative
 * amounts pass through unchanged. toString prints every field for logging.
 */
package com.welvotia.common.model;

/**
 * 游戏订单，金额单位为分
 */
public class JHOrder {
    /**
     * Integer amount; for example 1 yuan is stored as 100.
     */
    private int amount;
    /**
     * Kept separately from amount; no relation between the two is enforced here.
     */
    private int saleAmount;
    private String orderId;
    private String callbackURL;
    private String serverId;
    private String serverName;
    private String roleId;
    private String chargeUrl;
    private String productName;
    /**
     * A text flag rather than a boolean: it defaults to the string "false", and the setter accepts
     * any string.
     */
    private String cut_pay = "false";

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCut_pay() {
        return cut_pay;
    }

    public void setCut_pay(String cut_pay) {
        this.cut_pay = cut_pay;
    }

    @Override
    public String toString() {
        // Uses string concatenation, so unset fields print as "null" rather than being left out.
        return "JHOrder{orderId=" + orderId + ", amount=" + amount + ", saleAmount=" + saleAmount
                + ", productName=" + productName + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", callbackURL=" + callbackURL + ", chargeUrl=" + chargeUrl
                + ", cut_pay=" + cut_pay + "}";
    }
}
