/*
 * Binds HomeActivity's tab-bar views to its fields and clears them again. ButterKnife.inject(this)
 * in HomeActivity reaches inject here, which finds each id in source through the Finder and casts
 * the view to the field's type. reset nulls the same ten fields, so a field added to one method
 * must be added to the other.
 */
package com.android.foodmaterial.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class HomeActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is missing from source, and the quoted string
   * names the field in that failure, so a layout lacking any of these ten ids stops the binding.
   */
  public static void inject(ButterKnife.Finder finder, final HomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_home_icon, "field 'homeIcon'");
    target.homeIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tab_cat_icon, "field 'catIcon'");
    target.catIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tab_coupon_icon, "field 'couponIcon'");
    target.couponIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tab_profile_icon, "field 'profileIcon'");
    target.profileIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cart_count, "field 'cartCount'");
    target.cartCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_home_text, "field 'homeText'");
    target.homeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_cat_text, "field 'catText'");
    target.catText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_coupon_text, "field 'couponText'");
    target.couponText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_profile_text, "field 'profileText'");
    target.profileText = (TextView) view;
    // tab_cat is stored as a plain View with no cast, so the layout may use any widget type for
    // it.
    view = finder.findRequiredView(source, R.id.tab_cat, "field 'tabCat'");
    target.tabCat = view;
  }

  public static void reset(HomeActivity target) {
    target.homeIcon = null;
    target.catIcon = null;
    target.couponIcon = null;
    target.profileIcon = null;
    target.cartCount = null;
    target.homeText = null;
    target.catText = null;
    target.couponText = null;
    target.profileText = null;
    target.tabCat = null;
  }
}
