/*
 * Plain holder for a goods notice: an int sku id (0 until set), an image URL and a description,
 * with getters and setters only.
 */
package com.android.foodmaterial.bean;

public class SkuNotifition {
    private int skuId;
    private String imageUrl;
    private String desc;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
