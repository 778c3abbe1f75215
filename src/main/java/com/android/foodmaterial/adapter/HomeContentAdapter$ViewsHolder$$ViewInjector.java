/*
 * Binds the two FrameLayout halves of HomeContentAdapter.ViewsHolder from the row under source,
 * where a missing id makes findRequiredView fail. reset clears both fields.
 */
package com.android.foodmaterial.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class HomeContentAdapter$ViewsHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeContentAdapter.ViewsHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item1, "field 'item1'");
    target.item1 = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.item2, "field 'item2'");
    target.item2 = (FrameLayout) view;
  }

  public static void reset(HomeContentAdapter.ViewsHolder target) {
    target.item1 = null;
    target.item2 = null;
  }
}
