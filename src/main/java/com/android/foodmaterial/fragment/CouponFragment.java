package com.android.foodmaterial.fragment;

/*
 * 优惠券fragment
 */
public class CouponFragment extends WebViewFragment {
}
