/*
 * Parcelable user profile that carries identity, contact data, address ids, status and four order
 * counters between Android components. writeToParcel and CREATOR.createFromParcel mirror each
 * other field by field. Any new field must be written and read at the same position in both, or
 * every later value shifts into the wrong field. The all-argument constructor sets most fields but
 * leaves the four counters at zero.
 */
package com.android.foodmaterial.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoBean implements Parcelable {

    public String addressDetails;
    public int cityId;
    public String company;
    public int countyId;
    public String customerAddress;
    public String customerName;
    public String customerPhone;
    /**
     * Defaults to the string "0". The no-argument constructor keeps this value, while the long
     * constructor and parcel reading overwrite it with whatever they are given.
     */
    public String gender = "0";
    public String name;
    public String phone;
    public int provinceId;
    public String userStatus;
    public int userStatusCode;
    public String userToken;
    public boolean isPerfect;
    public String icon;

    /**
     * order info
     */
    public int generate;
    public int receive;
    public int success;
    public int fail;

    public int addressId;

    public UserInfoBean() {
    }

    /**
     * Arguments come in an order unlike both the field order and the parcel order, so check each
     * position when calling it. The generate, receive, success and fail counters are not
     * parameters here and stay 0.
     */
    public UserInfoBean(int cityId, String phone, boolean isPerfect, String userStatus, String userToken, int provinceId, int userStatusCode, String customerName, String name, String customerAddress,
                        String addressDetails, String gender, String customerPhone, String company, int countyId, String icon, int addressId) {
        this.cityId = cityId;
        this.phone = phone;
        this.isPerfect = isPerfect;
        this.userStatus = userStatus;
        this.userToken = userToken;
        this.provinceId = provinceId;
        this.userStatusCode = userStatusCode;
        this.customerName = customerName;
        this.name = name;
        this.customerAddress = customerAddress;
        this.addressDetails = addressDetails;
        this.gender = gender;
        this.customerPhone = customerPhone;
        this.company = company;
        this.countyId = countyId;
        this.icon = icon;
        this.addressId = addressId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressDetails);
        dest.writeInt(cityId);
        dest.writeString(company);
        dest.writeInt(countyId);
        dest.writeString(customerAddress);
        dest.writeString(customerName);
        dest.writeString(customerPhone);
        dest.writeString(gender);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeInt(provinceId);
        dest.writeString(userStatus);
        dest.writeInt(userStatusCode);
        dest.writeString(userToken);
        // The flag is stored as one byte, 1 for true and 0 for false, and createFromParcel turns
        // it back into a boolean.
        dest.writeByte(isPerfect ? (byte) 1 : 0);
        dest.writeString(icon);
        dest.writeInt(generate);
        dest.writeInt(receive);
        dest.writeInt(success);
        dest.writeInt(fail);
        dest.writeInt(addressId);
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            // Builds with the no-argument constructor, then fills each field in the exact order
            // writeToParcel wrote them. For example, the fifteenth value read is the isPerfect
            // byte, after fourteen strings and ints ending with userToken.
            UserInfoBean mUserInfoBean = new UserInfoBean();
            mUserInfoBean.addressDetails = source.readString();
            mUserInfoBean.cityId = source.readInt();
            mUserInfoBean.company = source.readString();
            mUserInfoBean.countyId = source.readInt();
            mUserInfoBean.customerAddress = source.readString();
            mUserInfoBean.customerName = source.readString();
            mUserInfoBean.customerPhone = source.readString();
            mUserInfoBean.gender = source.readString();
            mUserInfoBean.name = source.readString();
            mUserInfoBean.phone = source.readString();
            mUserInfoBean.provinceId = source.readInt();
            mUserInfoBean.userStatus = source.readString();
            mUserInfoBean.userStatusCode = source.readInt();
            mUserInfoBean.userToken = source.readString();
            // Any non-zero byte reads as true, which matches the 1 written for true.
            mUserInfoBean.isPerfect = source.readByte() != 0;
            mUserInfoBean.icon = source.readString();
            mUserInfoBean.generate = source.readInt();
            mUserInfoBean.receive = source.readInt();
            mUserInfoBean.success = source.readInt();
            mUserInfoBean.fail = source.readInt();
            mUserInfoBean.addressId = source.readInt();
            return mUserInfoBean;
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            // Used by the platform when it unparcels arrays; the slots start as null.
            return new UserInfoBean[size];
        }
    };
}
