/*
 * Serializable order details holding receiver data, prices, times and statuses as strings, plus a
 * list of FoodBean lines.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsBean implements Serializable {
    public String orderStatus;
    public String orderStatusName;
    public String deliveryDt;
    public String orderNumber;
    public String receiveName;
    public String receivePhone;
    public String receiveAddress;
    public String createTime;
    public String totalPrice;
    public String materialPrice;
    public String company;
    public String remark;
    public String invoiceType;
    public String deliveryPrice;
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a check.
     */
    public List<FoodBean> foodBeans = new ArrayList<>();

    /**
     * This nested class must itself be Serializable, or serializing the outer bean with items in
     * the list throws NotSerializableException.
     */
    public static class FoodBean implements Serializable {
        public int foodId;
        public String foodName;
        public String foodPrice;
        public int foodNum;
        public String specification;
    }
}
