/*
 * Plain holder for one notification: name, content, a data string, an int tag and an order number.
 * Each field has a getter and setter with no checks; strings start null and the tag starts at 0.
 */
package com.android.foodmaterial.bean;

public class Notification {
    private String name;
    private String content;
    private String data;
    private int tag;
    private String orderNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
