/*
 * Carries one payment order's role, server, product, amount and callback details between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in the same order. The three Boolean flags are stored as single
 * bytes so that null survives the trip. CREATOR rebuilds instances on the receiving side; the rest
 * of the class is getters and setters.
 */
package com.welvotia.platform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable {
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String producId;
    private String ProductName;//订单名
    private String orderId;//CP订单ID
    private String timesTamp;
    private String sin;
    private String callbackInfo;//额外信息
    private String roleLevel;
    /**
     * Starts as "" rather than null. A null written into a parcel reads back as null, so a
     * received copy may still hold null.
     */
    private String userName = "";//用户账号
    private String callbackURL;//支付回调地址
    private String chargeUrl;
    /**
     * A float in yuan, per the field note. A float cannot hold every decimal exactly; for example,
     * 0.1f is slightly above 0.1.
     */
    private float amount;//订单金额（元）
    private float saleAmount;//消费
    private int rate;
    /**
     * These boxed flags start as null. A call such as if (info.getLanscape()) throws
     * NullPointerException on unboxing until a value is set.
     */
    private Boolean isLanscape;
    private Boolean isOnlyPay;
    private Boolean cPay;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Leaves strings null except userName, numbers at 0 and all three flags null.
     */
    public PayInfo() {
    }

    public Boolean getLanscape() {
        return isLanscape;
    }

    public void setLanscape(Boolean lanscape) {
        isLanscape = lanscape;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public Boolean getcPay() {
        return cPay;
    }

    public void setcPay(Boolean cPay) {
        this.cPay = cPay;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads shifts later values;
     * for example, reading producId before orderId would swap those two strings.
     */
    protected PayInfo(Parcel in) {
        uid = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        orderId = in.readString();
        producId = in.readString();
        timesTamp = in.readString();
        sin = in.readString();
        callbackURL = in.readString();
        callbackInfo = in.readString();
        amount = in.readFloat();
        rate = in.readInt();
        userName = in.readString();
        ProductName = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpIsLanscape = in.readByte();
        // Worked case: false was written as 2, which is neither 0 nor 1, so the result is false. A
        // byte of 0 restores null.
        isLanscape = tmpIsLanscape == 0 ? null : tmpIsLanscape == 1;
        byte tmpIsOnlyPay = in.readByte();
        isOnlyPay = tmpIsOnlyPay == 0 ? null : tmpIsOnlyPay == 1;
        byte tmpCPay = in.readByte();
        cPay = tmpCPay == 0 ? null : tmpCPay == 1;
        // chargeUrl is the last value in the stream, so a new field must be appended after it in
        // both methods.
        chargeUrl= in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding a PayInfo from
     * a parcel, so the name must stay.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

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

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProducId() {
        return producId;
    }

    public void setProducId(String producId) {
        this.producId = producId;
    }

    public Boolean getIsOnlyPay() {
        return isOnlyPay;
    }

    public void setIsOnlyPay(Boolean onlyPay) {
        isOnlyPay = onlyPay;
    }

    /**
     * flags is not used. This write order is the contract the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(orderId);
        dest.writeString(producId);
        dest.writeString(timesTamp);
        dest.writeString(sin);
        dest.writeString(callbackURL);
        dest.writeString(callbackInfo);
        dest.writeFloat(amount);
        dest.writeInt(rate);
        dest.writeString(userName);
        dest.writeString(ProductName);
        // The nested conditional groups as null ? 0 : (value ? 1 : 2).
        dest.writeByte((byte) (isLanscape == null ? 0 : isLanscape ? 1 : 2));
        dest.writeByte((byte) (isOnlyPay == null ? 0 : isOnlyPay ? 1 : 2));
        dest.writeByte((byte) (cPay == null ? 0 : cPay ? 1 : 2));
        dest.writeString(chargeUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
