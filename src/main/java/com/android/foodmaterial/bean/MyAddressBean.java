/*
 * Serializable address record with camel-case fields. Beyond the address fields it adds an id, two
 * time strings, a combined address string and a token.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

public class MyAddressBean implements Serializable {
    public int id;
    public String name;
    public String phone;
    public int provinceId;
    public int cityId;
    public int countyId;
    public String addressDetails;
    public boolean isDefault;
    public String gaveTimeAm;
    public String gaveTimePm;
    public String customerAddress;
    public String userToken;
}
