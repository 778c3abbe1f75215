/*
 * Plain holder of a recommended food item and a pagerTotal count. Unlike most beans here, it
 * implements neither Serializable nor Parcelable.
 */
package com.android.foodmaterial.bean;

public class RecommendFoodBean  {
    public int id;
    public String name;
    public String pic;
    public String price;
    public String specification;
    public String producer;
    public String brand;
    public String smallPic;
    public String unit;
    public String storage;
    public int pagerTotal;
    public int classifyId;
    public String classifyName;
    public int classifySecondId;

}
