/*
 * Converts the "Result" array of an address-list response into MyAddressBean objects, in array
 * order. The first element that fails to parse ends the loop and prints its message. Addresses
 * already parsed are returned, and a missing "Result" gives an empty list.
 */
package com.android.foodmaterial.dataresolve;

import com.android.foodmaterial.bean.MyAddressBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的地址页数据解析类
 *
 */
public class MyAddressResolve {
    /**
     * 数据解析的方法
     *
     * @param jsonObject
     * @return
     */
    public static ArrayList<MyAddressBean> getMyAddressData(JSONObject jsonObject) {
        ArrayList<MyAddressBean> myAddressBeans = null;
        try {
            myAddressBeans = new ArrayList<>();
            // Expects an array, unlike the single-address parser, which reads "Result" as an
            // object.
            JSONArray jsonArray = jsonObject.getJSONArray("Result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                MyAddressBean myAddressBean = new MyAddressBean();
                myAddressBean.name = object.getString("Name");
                myAddressBean.customerAddress = object.getString("CustomerAddress");
                myAddressBean.addressDetails = object.getString("AddressDetail");
                myAddressBean.cityId = object.getInt("CityId");
                myAddressBean.phone = object.getString("Phone");
                myAddressBean.isDefault = object.getBoolean("IsDefault");
                myAddressBean.id = object.getInt("Id");
                myAddressBean.provinceId = object.getInt("ProvinceId");
                myAddressBean.countyId = object.getInt("CountyId");
                // An address is appended only after all nine fields are read, so no half-filled
                // address appears in the list.
                myAddressBeans.add(myAddressBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return myAddressBeans;
    }
}
