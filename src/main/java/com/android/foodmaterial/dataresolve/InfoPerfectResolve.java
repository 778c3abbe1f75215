/*
 * Reads the "Result" object of a response into a single bean: the user profile, or one address.
 * Unlike the list parsers, both methods drop exceptions without printing anything. Because each
 * bean is created before parsing starts, a failure partway through returns a partly filled bean
 * rather than null.
 */
package com.android.foodmaterial.dataresolve;

import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * 个人详情页数据解析
 *
 */
public class InfoPerfectResolve {
    /**
     * 获取用户信息数据解析
     *
     * @param jsonObject
     * @return
     */
    public static UserInfoBean getUserInfoData(JSONObject jsonObject) {
        UserInfoBean userInfoBean = null;
        try {
            // The bean exists before "Result" is read. If "Result" is missing, the caller gets an
            // empty UserInfoBean, not null, and must not treat a non-null return as success.
            userInfoBean = new UserInfoBean();
            // Fields are assigned in order. If "Gender" fails, for example, the fields above it
            // stay set and every field below it keeps its default.
            JSONObject object = jsonObject.getJSONObject("Result");
            userInfoBean.cityId = object.getInt("CityId");
            // getBoolean also accepts the strings "true" and "false" here, but any other value
            // throws and stops the parse.
            userInfoBean.isPerfect = object.getBoolean("IsPerfect");
            userInfoBean.userStatus = object.getString("UserStatus");
            userInfoBean.userToken = object.getString("UserToken");
            userInfoBean.provinceId = object.getInt("ProvinceId");
            userInfoBean.userStatusCode = object.getInt("UserStatusCode");
            userInfoBean.customerName = object.getString("CustomerName");
            userInfoBean.customerAddress = object.getString("CustomerAddress");
            userInfoBean.addressDetails = object.getString("AddressDetail");
            userInfoBean.gender = object.getString("Gender");
            userInfoBean.customerPhone = object.getString("CustomerPhone");
            userInfoBean.company = object.getString("Company");
            userInfoBean.countyId = object.getInt("CountyId");
            userInfoBean.icon = object.getString("Icon");
            userInfoBean.generate = object.getInt("Generate");
            userInfoBean.receive = object.getInt("Receive");
            userInfoBean.success = object.getInt("Success");
            userInfoBean.fail = object.getInt("Fail");
            userInfoBean.addressId = object.getInt("AddressId");
        } catch (Exception e) {
        }
        // Returns the partly or fully filled bean; no error flag is exposed.
        return userInfoBean;
    }

    /**
     * 获取地址数据解析
     *
     * @param jsonObject
     * @return
     */
    public static MyAddressBean getMyAddressData(JSONObject jsonObject){
        MyAddressBean myAddressBean = null;
        try {
            // Same pattern as the user info parse: the bean is created first, so a missing
            // "Result" or a bad field returns a partial MyAddressBean and nothing is logged.
            myAddressBean = new MyAddressBean();
            JSONObject object = jsonObject.getJSONObject("Result");
            myAddressBean.name = object.getString("Name");
            myAddressBean.customerAddress = object.getString("CustomerAddress");
            myAddressBean.addressDetails = object.getString("AddressDetail");
            myAddressBean.cityId = object.getInt("CityId");
            myAddressBean.phone = object.getString("Phone");
            myAddressBean.isDefault = object.getBoolean("IsDefault");
            myAddressBean.id = object.getInt("Id");
            myAddressBean.provinceId = object.getInt("ProvinceId");
            myAddressBean.countyId = object.getInt("CountyId");
        }catch (Exception e){
        }
        return myAddressBean;
    }
}
