/*
 * Serializable holder for one banner entry: food item details with picture strings and both
 * classification levels, plus a link string. Prices are strings, not numbers.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    public int id;
    public String name;
    public int foodId;
    public String icon;
    public String pic;
    public String smallPic;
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
    public String link;
}
