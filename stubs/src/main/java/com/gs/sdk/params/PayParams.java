package com.gs.sdk.params;

import java.util.Map;

/** Stand-in for the host framework's order: built from the game's call("pay", "pay", params). */
public class PayParams {

    private final String orderId;
    private final String productId;
    private final String productName;
    private final double price;
    private final double ratio;
    private final String currencyCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String payNotifyUrl;

    /** Reads the keys orderId, productId, productName, price, ratio, currencyCode, roleId, roleName, roleLevel, serverId, payNotifyUrl. */
    public PayParams(Map<String, Object> params) {
        orderId = text(params, "orderId");
        productId = text(params, "productId");
        productName = text(params, "productName");
        price = number(params, "price");
        ratio = number(params, "ratio");
        currencyCode = text(params, "currencyCode");
        roleId = text(params, "roleId");
        roleName = text(params, "roleName");
        roleLevel = text(params, "roleLevel");
        serverId = text(params, "serverId");
        payNotifyUrl = text(params, "payNotifyUrl");
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static double number(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public double getRatio() {
        return ratio;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    @Override
    public String toString() {
        return "PayParams{orderId=" + orderId + ", productId=" + productId + ", productName=" + productName
                + ", price=" + price + ", ratio=" + ratio + ", currencyCode=" + currencyCode + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId=" + serverId
                + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
