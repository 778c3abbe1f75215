/*
 * Serializable holder of a contact name, phone, three region ids, address text and a default flag.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    public String UserToken;
    public String Name;
    public String Phone;
    public int ProvinceId;
    public int CityId;
    public int CountyId;
    public String AddressDetails;
    public boolean IsDefault;
}
