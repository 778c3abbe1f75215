/*
 * Turns a server response whose "Result" array holds food items into FoodTypeDetailsBean objects,
 * one per element and in array order, and adds the cart quantity for each item from the caller's
 * map keyed by item id. Parsing stops at the first element that fails; its message is printed and
 * the beans built up to that point are returned.
 */
package com.android.foodmaterial.dataresolve;

import com.android.foodmaterial.bean.FoodTypeDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粮油类别详情页数据解析类
 *
 */
public class FoodTypeDetailsResolve {
    /**
	 * 数据解析的方法
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static List<FoodTypeDetailsBean> getFoodDetailsData(JSONObject jsonObject, Map<Integer, Integer> foodNumMap) {
		List<FoodTypeDetailsBean> foodTypeDetailsBeans = null;
		try {
			foodTypeDetailsBeans = new ArrayList<>();
			// A null jsonObject, or a "Result" that is missing or is not an array, throws here and
			// yields an empty list rather than null.
			JSONArray foodArray = jsonObject.getJSONArray("Result");
			for (int i = 0; i < foodArray.length(); i++) {
				JSONObject foodObject = foodArray.getJSONObject(i);
				FoodTypeDetailsBean foodTypeDetailsBean = new FoodTypeDetailsBean();
				// Id is also the key for the cart lookup below: with foodNumMap {12=3}, the item
				// with Id 12 gets curNum 3, and ids absent from the map leave curNum unassigned.
				foodTypeDetailsBean.id = foodObject.getInt("Id");
				foodTypeDetailsBean.storage = foodObject.getString("Storage");
				foodTypeDetailsBean.classifySecondId = foodObject.getInt("ClassifySecondId");
				foodTypeDetailsBean.classifySecondName = foodObject.getString("ClassifySecondName");
				foodTypeDetailsBean.specification = foodObject.getString("Specification");
				foodTypeDetailsBean.name = foodObject.getString("Name");
				foodTypeDetailsBean.icon = foodObject.getString("Image");
				foodTypeDetailsBean.smallPic = foodObject.getString("ImageSmall");
				foodTypeDetailsBean.price = foodObject.getString("Price");
				foodTypeDetailsBean.brand = foodObject.getString("Brand");
				foodTypeDetailsBean.producer = foodObject.getString("Producer");
				foodTypeDetailsBean.classifyId = foodObject.getInt("ClassifyId");
				foodTypeDetailsBean.classifyName = foodObject.getString("ClassifyName");
				foodTypeDetailsBean.unit = foodObject.getString("Unit");
                // 查询出购物车中的食材数量信息
                if (foodNumMap.get(foodTypeDetailsBean.id) != null)
                    foodTypeDetailsBean.curNum = foodNumMap.get(foodTypeDetailsBean.id);
				// An item is added only after all its fields and the cart lookup succeed, so a
				// half-parsed item never enters the list; a null foodNumMap throws on the first
				// item and leaves the list empty.
				foodTypeDetailsBeans.add(foodTypeDetailsBean);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return foodTypeDetailsBeans;
	}
}
