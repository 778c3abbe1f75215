/*
 * Serializable summary of one order: its number, status, status name and creation time, all as
 * strings.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

public class MyOrderBean implements Serializable {
    public String orderNumber;
    public String orderStatus;
    public String orderStatusName;
    public String orderCreateTime;
}
