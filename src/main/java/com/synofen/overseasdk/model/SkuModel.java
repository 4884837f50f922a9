/*
 * Mutable carrier for one purchase, filled by the game and passed to PayManager.pay. pay stores it
 * on GooglePayCommon and sends it to createOrder. It holds no logic of its own.
 */
package com.synofen.overseasdk.model;

/**
 * One purchase request: the game's order and product, and the role that pays.
 */
public class SkuModel {

    private double price;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String gameServerId;
    private String orderId;
    private String skuId;
    private String skuName;
    private String extendInfo;
    private String notifyUrl;
    private String orderCreateTime;

    /**
     * Fields start at null and price at 0.0, so the caller must set every value the order needs
     * before calling pay.
     */
    public SkuModel() {
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }
}
