/*
 * Serializable pair of an integer Id and an integer Number.
 */
package com.android.foodmaterial.bean;

import java.io.Serializable;

/**
 * 下单食材的信息
 */
public class MaterialPartBean implements Serializable {
    public int Id;
    public int Number;
}
