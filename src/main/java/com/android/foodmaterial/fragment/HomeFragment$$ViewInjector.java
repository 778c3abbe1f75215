/*
 * Binds the home layout's views and click handlers onto a HomeFragment. inject looks up each
 * required view in source through the finder, stores two of them in the fragment's fields, and
 * wires the logo, top bar and notification menu to fragment methods. reset nulls only those two
 * fields.
 */
package com.android.foodmaterial.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;
import com.android.foodmaterial.view.XListView;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the binding in that failure.
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xListView'");
    target.xListView = (XListView) view;
    view = finder.findRequiredView(source, R.id.notification_count, "field 'notifitionCount'");
    target.notifitionCount = (TextView) view;
    // The logo carries two handlers: a click calls welcome and a long click calls appInfo.
    // appInfo's boolean is returned, so the long click counts as consumed only when appInfo
    // returns true.
    view = finder.findRequiredView(source, R.id.home_logo, "method 'welcome' and method 'appInfo'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.welcome();
        }
      });
    view.setOnLongClickListener(
      new android.view.View.OnLongClickListener() {
        public boolean onLongClick(
          android.view.View p0
        ) {
          return target.appInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.top_bar, "method 'doNothing'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.doNothing();
        }
      });
    view = finder.findRequiredView(source, R.id.notification_menu, "method 'clickNotificationMenu'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.clickNotificationMenu();
        }
      });
  }

  /**
   * Only the field bindings are undone here; the listeners set in inject stay on their views.
   */
  public static void reset(HomeFragment target) {
    target.xListView = null;
    target.notifitionCount = null;
  }
}
