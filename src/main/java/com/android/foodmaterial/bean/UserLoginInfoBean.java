package com.android.foodmaterial.bean;

import java.io.Serializable;

/**
 * 用户登录信息
 */
public class UserLoginInfoBean implements Serializable {
    public boolean isPerfect;
    public String userToken;
    public String userStatus;
    public int userStatusCode;
    public String userPhone;
}
