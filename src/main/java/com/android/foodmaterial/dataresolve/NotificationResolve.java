/*
 * Splits one notification response into four kinds, each read from its own array inside the
 * "Result" object: "Sku", "User", "Activity" and "Order". The four methods share no state and can
 * each be called on the same response. A missing or bad array affects only the method that reads
 * it. Each method prints the exception message and returns the items parsed before the failure. A
 * missing array therefore gives an empty list, while the other kinds still parse normally.
 */
package com.android.foodmaterial.dataresolve;

import com.android.foodmaterial.bean.ActivityNotification;
import com.android.foodmaterial.bean.OrderNotification;
import com.android.foodmaterial.bean.SkuNotifition;
import com.android.foodmaterial.bean.UserNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息页面数据解析类
 *
 */
public class NotificationResolve {

    /**
     * SKU数据解析
     *
     * @param jsonObject
     * @return
     */
    public static List<SkuNotifition> getSkuNotifitions(JSONObject jsonObject) {
        List<SkuNotifition> skuNotifitionBeans = null;
        try {
            skuNotifitionBeans = new ArrayList<>();
            // Both levels are required: a missing "Result" object or a missing "Sku" array throws
            // here and gives an empty list. With "Sku" holding [X, Y], where Y has no "Desc", the
            // list contains only X.
            JSONArray skuArray = jsonObject.getJSONObject("Result").getJSONArray("Sku");
            for (int i = 0; i < skuArray.length(); i++) {
                JSONObject object = skuArray.getJSONObject(i);
                SkuNotifition skuNotifitionBean = new SkuNotifition();
                // Values go in through setters rather than direct field writes. The JSON "Image"
                // key fills the image URL.
                skuNotifitionBean.setSkuId(object.getInt("SkuId"));
                skuNotifitionBean.setImageUrl(object.getString("Image"));
                skuNotifitionBean.setDesc(object.getString("Desc"));
                skuNotifitionBeans.add(skuNotifitionBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return skuNotifitionBeans;
    }

    /**
     * 用户数据解析
     *
     * @param jsonObject
     * @return
     */
    public static List<UserNotification> getUserNotifications(JSONObject jsonObject) {
        List<UserNotification> userNotificationBeans = null;
        try {
            userNotificationBeans = new ArrayList<>();
            // Reads the "User" array from the same "Result" object. Each entry needs an integer
            // "State" and a "StateDesc" string.
            JSONArray userArray = jsonObject.getJSONObject("Result").getJSONArray("User");
            for (int i = 0; i < userArray.length(); i++) {
                JSONObject object = userArray.getJSONObject(i);
                UserNotification userNotificationBean = new UserNotification();
                userNotificationBean.setState(object.getInt("State"));
                userNotificationBean.setStateDesc(object.getString("StateDesc"));
                userNotificationBeans.add(userNotificationBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return userNotificationBeans;
    }

    /**
     * 活动数据解析
     *
     * @param jsonObject
     * @return
     */
    public static List<ActivityNotification> getActivityNotifications(JSONObject jsonObject) {
        List<ActivityNotification> activityNotificationBeans = null;
        try {
            activityNotificationBeans = new ArrayList<>();
            // The "Url" and "Desc" keys map to the activity URL and description. An element
            // missing either one ends the loop.
            JSONArray activityArray = jsonObject.getJSONObject("Result").getJSONArray("Activity");
            for (int i = 0; i < activityArray.length(); i++) {
                JSONObject object = activityArray.getJSONObject(i);
                ActivityNotification activityNotificationBean = new ActivityNotification();
                activityNotificationBean.setActivityUrl(object.getString("Url"));
                activityNotificationBean.setActivityDesc(object.getString("Desc"));
                activityNotificationBeans.add(activityNotificationBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return activityNotificationBeans;
    }

    /**
     * 订单数据解析
     *
     * @param jsonObject
     * @return
     */
    public static List<OrderNotification> getOrderNotifications(JSONObject jsonObject) {
        List<OrderNotification> orderNotificationBeans = null;
        try {
            orderNotificationBeans = new ArrayList<>();
            // OrderNumber is read with getString, so a numeric order number in the JSON is kept as
            // text rather than rejected.
            JSONArray orderArray = jsonObject.getJSONObject("Result").getJSONArray("Order");
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject object = orderArray.getJSONObject(i);
                OrderNotification orderNotificationBean = new OrderNotification();
                orderNotificationBean.setOrderNumber(object.getString("OrderNumber"));
                orderNotificationBean.setOrderDesc(object.getString("Desc"));
                orderNotificationBeans.add(orderNotificationBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // Holds the orders parsed before any failure, or is empty.
        return orderNotificationBeans;
    }
}
