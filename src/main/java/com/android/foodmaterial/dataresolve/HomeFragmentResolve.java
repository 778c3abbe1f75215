/*
 * Parses three home-page responses, each carrying its entries under a "Result" array: banners with
 * an embedded product, food categories with their subcategories, and recommended foods. Each
 * static method is independent and reads only its own response object. All three use the same
 * failure rule. The list is created before any parsing, and any exception, such as a missing key
 * or a value of the wrong type, ends the loop and prints its message. The caller then gets the
 * entries completed before the failure, or an empty list, never null.
 */
package com.android.foodmaterial.dataresolve;

import com.android.foodmaterial.bean.BannerBean;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.RecommendFoodBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页fragment数据解析类
 *
 */
public class HomeFragmentResolve {
    /**
     * 轮播图数据解析
     *
     * @param jsonObject
     * @return
     */
    public static List<BannerBean> getBanner(JSONObject jsonObject) {
        List<BannerBean> bannerBeans = null;
        try {
            bannerBeans = new ArrayList<>();
            // With elements [A, B, C] where B lacks "ImageLink", only A is returned, because the
            // exception leaves the loop before C is read.
            JSONArray bannerArray = jsonObject.getJSONArray("Result");
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject bannerObject = bannerArray.getJSONObject(i);
                BannerBean bannerBean = new BannerBean();
                bannerBean.id = bannerObject.getInt("Id");
                bannerBean.pic = bannerObject.getString("ImageUrl");
                bannerBean.link = bannerObject.getString("ImageLink");
                // Each banner must contain a "GoodsMode" object. Its product fields are copied
                // flat onto the banner bean. The product's Id goes into foodId and the banner's
                // own Id stays in id, so the two are different identifiers.
                JSONObject foodObject = bannerObject.getJSONObject("GoodsMode");
                bannerBean.foodId = foodObject.getInt("Id");
                bannerBean.storage = foodObject.getString("Storage");
                bannerBean.classifySecondId = foodObject.getInt("ClassifySecondId");
                bannerBean.classifySecondName = foodObject.getString("ClassifySecondName");
                bannerBean.specification = foodObject.getString("Specification");
                bannerBean.name = foodObject.getString("Name");
                bannerBean.icon = foodObject.getString("Image");
                bannerBean.smallPic = foodObject.getString("ImageSmall");
                bannerBean.price = foodObject.getString("Price");
                bannerBean.brand = foodObject.getString("Brand");
                bannerBean.producer = foodObject.getString("Producer");
                bannerBean.classifyId = foodObject.getInt("ClassifyId");
                bannerBean.classifyName = foodObject.getString("ClassifyName");
                bannerBean.unit = foodObject.getString("Unit");
                // A banner is appended only once its nested product has been fully read.
                bannerBeans.add(bannerBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return bannerBeans;
    }

    /**
     * 粮油分类数据解析
     *
     * @param jsonObject
     * @return
     */
    public static ArrayList<FoodClassifyBean> getFoodClassifyData(JSONObject jsonObject) {
        ArrayList<FoodClassifyBean> foodClassifyBeans = null;
        try {
            // The list is created inside the try, so even a missing "Result" returns an empty list
            // instead of null.
            foodClassifyBeans = new ArrayList<>();
            JSONArray foodClassifyArray = jsonObject.getJSONArray("Result");
            for (int i = 0; i < foodClassifyArray.length(); i++) {
                JSONObject foodClassifyObject = foodClassifyArray.getJSONObject(i);
                FoodClassifyBean foodClassifyBean = new FoodClassifyBean();
                foodClassifyBean.id = foodClassifyObject.getInt("Id");
                foodClassifyBean.name = foodClassifyObject.getString("Name");
                foodClassifyBean.pic = foodClassifyObject.getString("Picture");
                // Every category must have a "SubClassify" array, and an empty array is accepted.
                // If it is missing, the exception drops this category and all later ones, not just
                // its subcategories.
                JSONArray subArray = foodClassifyObject.getJSONArray("SubClassify");
                for (int j = 0; j < subArray.length(); j++) {
                    JSONObject subObject = subArray.getJSONObject(j);
                    FoodClassifyBean.SubClassify subClassify = new FoodClassifyBean.SubClassify();
                    subClassify.id = subObject.getInt("Id");
                    subClassify.name = subObject.getString("Name");
                    // Subcategories go into the bean's existing subClassifies list in array order.
                    // If that list were null, the add would throw and end the whole parse.
                    foodClassifyBean.subClassifies.add(subClassify);
                }
                // A category enters the result only after all of its subcategories have been read.
                foodClassifyBeans.add(foodClassifyBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return foodClassifyBeans;
    }

    /**
     * 推荐食谱数据解析
     *
     * @param jsonObject
     * @return
     */
    public static List<RecommendFoodBean> getRecommendDiseData(JSONObject jsonObject) {
        List<RecommendFoodBean> recommendFoodBeans = null;
        try {
            recommendFoodBeans = new ArrayList<>();
            // Elements are read in array order, and the returned list keeps that order.
            JSONArray recommendArray = jsonObject.getJSONArray("Result");
            for (int i = 0; i < recommendArray.length(); i++) {
                JSONObject object = recommendArray.getJSONObject(i);
                RecommendFoodBean recommendFoodBean = new RecommendFoodBean();
                recommendFoodBean.id = object.getInt("Id");
                recommendFoodBean.name = object.getString("Name");
                recommendFoodBean.price = object.getString("Price");
                recommendFoodBean.unit = object.getString("Unit");
                recommendFoodBean.pic = object.getString("Image");
                recommendFoodBean.smallPic = object.getString("ImageSmall");
                recommendFoodBean.classifyName = object.getString("ClassifyName");
                recommendFoodBean.classifyId = object.getInt("ClassifyId");
                recommendFoodBean.classifySecondId = object.getInt("ClassifySecondId");
                recommendFoodBean.brand = object.getString("Brand");
                recommendFoodBean.producer = object.getString("Producer");
                recommendFoodBean.storage = object.getString("Storage");
                // PagerTotal is read from every element rather than from the response root. Each
                // bean therefore carries its own copy of the paging total, and an element without
                // it stops the parse.
                recommendFoodBean.pagerTotal = object.getInt("PagerTotal");
                recommendFoodBeans.add(recommendFoodBean);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // Holds the recommendations parsed before any failure, or is empty.
        return recommendFoodBeans;
    }
}
