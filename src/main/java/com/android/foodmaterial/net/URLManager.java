/*
 * Builds server endpoint URLs by appending fixed paths to Config.API_PREFIX, or Config.API_COUPON
 * for the coupon check, reading the prefix on every call. Several paths carry positional
 * placeholders in java.text.MessageFormat syntax that callers fill in order.
 */
package com.android.foodmaterial.net;

import com.android.foodmaterial.utils.Config;

public class URLManager {
    /**
     * Paths are appended directly, so the prefix must end with a slash.
     */
    public static String API_PREFIX() {
        return Config.API_PREFIX;
    }

    /**
     * Separate base used only by URL_COUPON_CHECK in this class.
     */
    public static String API_COUPON() {
        return Config.API_COUPON;
    }

    public static String URL_GET_CAPTCHA() {
        //获取验证码
        return API_PREFIX() + "User/SendCode";
    }

    public static String URL_RESET_PASS() {
        //忘记密码重新设置
        return API_PREFIX() + "User/ResetPwd";
    }

    public static String URL_LOGIN_BY_PASS() {
        //密码登录
        return API_PREFIX() + "User/LoginByPass";
    }

    public static String URL_SUBMIT_REGISTER() {
        //注册
        return API_PREFIX() + "User/Register";

    }

    public static String URL_GET_CLASSIFICATION() {
        //获取商品大分类
        return API_PREFIX() + "Category/GetClassifty";

    }

    public static String URL_GET_BANNER() {
        //获取首页横幅
        return API_PREFIX() + "AdPicture/Banner";
    }

    /**
     * Formatted with 3, this gives a query of pg=3&step=20; the step value is fixed.
     */
    public static String URL_GET_RECOMMEND() {
        //获取首页精品推荐
        return API_PREFIX() + "Goods/GetElite?pg={0}&step=20";
    }

    /**
     * {0,number,#} prints the id without grouping, so 1234 gives FirstId=1234 rather than 1,234;
     * {1} fills OrderBy.
     */
    public static String URL_GET_ALL_TYPE_FOOD_DETAILS() {
        //按照一级分类获取商品列表
        return API_PREFIX() + "Category/GetGoodsBySecond?FirstId={0,number,#}&OrderBy={1}";
    }

    /**
     * Two arguments in order: echostr, then userToken.
     */
    public static String URL_GET_ALL_NOTIFICATION() {
        //获取所有通知
        return API_PREFIX() + "Notify/Message?echostr={0}&userToken={1}";
    }

    /**
     * Same query form as the first-level list, with SecondId in place of FirstId.
     */
    public static String URL_GET_SINGLE_TYPE_FOOD_DETAILS() {
        //根据二级分类ID获取所属商品
        return API_PREFIX() + "Category/GetGoodsBySecond?SecondId={0,number,#}&OrderBy={1}";
    }

    public static String URL_GET_ADDRESS_LIST() {
        //获取地址列表
        return API_PREFIX() + "User/GetAddress?UserToken={0}";
    }

    public static String URL_ADD_ADDRESS() {
        //新增地址
        return API_PREFIX() + "User/AddAddress";
    }

    public static String URL_MODIFY_ADDRESS() {
        //修改地址
        return API_PREFIX() + "User/EditAddress";
    }

    public static String URL_DETELE_ADDRESS() {
        //删除地址
        return API_PREFIX() + "User/DelAddress";
    }

    public static String URL_PERFECT_INFO() {
        //完善用户信息
        return API_PREFIX() + "User/Perfect";
    }

    public static String URL_SAVE_INFO_IMAGE() {
        //上传头像
        return API_PREFIX() + "User/UploadIcon";
    }

    public static String URL_RIGHT_NOW_ORDER() {
        //立即下单
        return API_PREFIX() + "Order/Add";
    }

    public static String URL_GET_ORDER_LIST() {
        //获取订单列表
        return API_PREFIX() + "Order/List?UserToken={0}";
    }

    /**
     * Two arguments in order: the user token, then the order number.
     */
    public static String URL_GET_ORDER_DETAILS() {
        //获取订单详情
        return API_PREFIX() + "Order/Detail?UserToken={0}&OrderNumber={1}";
    }

    public static String URL_ORDER_VALIDATE() {
        //订单验证
        return API_PREFIX() + "Order/ValidateOrder";

    }

    public static String URL_ORDER_CONRIRM() {
        //订单确认
        return API_PREFIX() + "Order/Affirm";

    }

    public static String URL_SEARCH_FOODS() {
        //搜索菜品
        return API_PREFIX() + "Goods/SearchElite";
    }

    public static String URL_GET_USER_INFO() {
        //获取用户信息
        return API_PREFIX() + "User/Info?echostr={0}&userToken={1}";
    }

    public static String URL_GET_USER_STATUS() {
        //获取用户状态
        return API_PREFIX() + "User/Status";
    }

    public static String URL_GET_VERSION() {
        //获取版本号
        return API_PREFIX() + "App/Version?echostr={0}";
    }

    /**
     * A plain {0} with a number argument would be grouped, so 1234 gives id=1,234; callers pass
     * the id already formatted as needed.
     */
    public static String URL_GET_GOODS_DETAIL() {
        //获取商品详情
        return API_PREFIX() + "Goods/GetGoods?id={0}";
    }

    /**
     * Path is appended to the coupon base, not to API_PREFIX.
     */
    public static String URL_COUPON_CHECK() {
        //优惠券验证
        return API_COUPON() + "coupon/check";
    }


}
