/*
 * Parses an order-detail response into one OrderDetailsBean. The order header fields come from the
 * "Result" object, and each element of its "MaterialArray" becomes a FoodBean added to the order's
 * food list. An exception prints its message and returns whatever was built so far.
 */
package com.android.foodmaterial.dataresolve;

import com.android.foodmaterial.bean.OrderDetailsBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情页数据解析类
 *
 */
public class OrderDetailsResolve {
    /**
     * 数据解析的方法
     *
     * @param jsonObject
     * @return
     */
    public static OrderDetailsBean getOrderDetailsData(JSONObject jsonObject) {
        OrderDetailsBean orderDetailsBean = null;
        try {
            // "Result" is read before the bean is created. If it is missing, the method returns
            // null, whereas a failure after this point returns a partly filled bean.
            JSONObject object = jsonObject.getJSONObject("Result");
            orderDetailsBean = new OrderDetailsBean();
            orderDetailsBean.orderStatusName = object.getString("OrderStatusName");
            orderDetailsBean.materialPrice = object.getString("MaterialPrice");
            orderDetailsBean.orderStatus = object.getString("OrderStatus");
            orderDetailsBean.totalPrice = object.getString("TotalPrice");
            orderDetailsBean.receiveName = object.getString("ReceiveName");
            orderDetailsBean.receiveAddress = object.getString("ReceiveAddress");
            orderDetailsBean.receivePhone = object.getString("ReceivePhone");
            // The JSON key "Invoice" fills the invoiceType field.
            orderDetailsBean.invoiceType = object.getString("Invoice");
            orderDetailsBean.deliveryPrice = object.getString("DeliveryPrice");
            orderDetailsBean.deliveryDt = object.getString("DeliveryDt");
            orderDetailsBean.orderNumber = object.getString("OrderNumber");
            orderDetailsBean.createTime = object.getString("CreateTime");
            orderDetailsBean.company = object.getString("Company");
            orderDetailsBean.remark = object.getString("Remark");
            // The material array is read only after every header field succeeds. If one element
            // fails, the earlier foods stay in foodBeans and the later ones are skipped, so the
            // item list may be incomplete.
            JSONArray array = object.getJSONArray("MaterialArray");
            for (int i = 0; i < array.length(); i++) {
                JSONObject objectChild = array.getJSONObject(i);
                OrderDetailsBean.FoodBean foodBean = new OrderDetailsBean.FoodBean();
                foodBean.foodId = objectChild.getInt("Id");
                foodBean.foodName = objectChild.getString("Name");
                // Number must be an integer, while Price and Specification are kept as strings.
                foodBean.foodNum = objectChild.getInt("Number");
                foodBean.foodPrice = objectChild.getString("Price");
                foodBean.specification = objectChild.getString("Specification");
                orderDetailsBean.foodBeans.add(foodBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return orderDetailsBean;
    }
}
