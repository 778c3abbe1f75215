/*
 * Serializable details of one food item, plus three mutable cart fields that start at zero or
 * false.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

public class FoodTypeDetailsBean implements Serializable {
    public int id;
    public String name;
    public String icon;
    public String smallPic;
    /**
     * The price is a string, so any arithmetic on it needs parsing first.
     */
    public String price;
    public String unit;
    public String specification;
    public String producer;
    public String brand;
    public String storage;
    public int classifyId;
    public String classifyName;
    public int classifySecondId;
    public String classifySecondName;

    /**
     * 购物车相关属性字段
     */
    public int curNum = 0;
    public int cutAddStatus = 0;
    public boolean curSelectStatus = false;

}
