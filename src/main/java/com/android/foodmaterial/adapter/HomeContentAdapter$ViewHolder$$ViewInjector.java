/*
 * Binds the image, name, price and brand views of HomeContentAdapter.ViewHolder by looking each id
 * up under source; findRequiredView fails if an id is absent. reset nulls the same four fields.
 * ButterKnife.inject(this, rootView) in that holder reaches this class through its name.
 */
package com.android.foodmaterial.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class HomeContentAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeContentAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'img'");
    target.img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.brand, "field 'brand'");
    target.brand = (TextView) view;
  }

  public static void reset(HomeContentAdapter.ViewHolder target) {
    target.img = null;
    target.name = null;
    target.price = null;
    target.brand = null;
  }
}
