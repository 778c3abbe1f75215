/*
 * Plain holder of an order's number and description, with getters and setters and no logic; both
 * start null.
 */
package com.android.foodmaterial.bean;

public class OrderNotification {
    private String orderNumber;
    private String orderDesc;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }
}
