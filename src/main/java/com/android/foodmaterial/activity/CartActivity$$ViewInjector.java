/*
 * Binds CartActivity's views by id: stores the right-hand header button and routes its clicks to
 * toggleEditMode, then stores the select-all label; reset sets both references back to null.
 */
package com.android.foodmaterial.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class CartActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.android.foodmaterial.activity.CartActivity target, Object source) {
    View view;
    // findRequiredView puts the description string in its error if the id is absent from source.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'topRightBtn' and method 'toggleEditMode'");
    target.topRightBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.toggleEditMode();
        }
      });
    target.selectAllLabel = (TextView) finder.findRequiredView(source, R.id.select_all_label, "field 'selectAllLabel'");
  }

  public static void reset(com.android.foodmaterial.activity.CartActivity target) {
    target.topRightBtn = null;
    target.selectAllLabel = null;
  }
}
