/*
 * Serializable new-item entry. Its icon is an int, unlike the string pictures in the other beans.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

/**
 * 新品尝鲜实体类
 */
public class NewFoodBean implements Serializable {
    public int id;
    public int icon;
    public String name;
    public String price;
    public String unit;
}
