/*
 * Binds WebViewFragment's fields to views found under source through ButterKnife's Finder and
 * attaches their listeners; reset later drops the four view references. inject must run after the
 * layout exists and before any bound field is used.
 */
package com.android.foodmaterial.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class WebViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // the four ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'webViewBack'");
    target.btnBack = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.webViewBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight', method 'refreshPage', and method 'showUrl'");
    target.btnRight = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.refreshPage();
        }
      });
    // Returning showUrl's true consumes the long press, so the click listener on the same button
    // does not also reload the page.
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(View p0) {
          return target.showUrl();
        }
      });
  }

  public static void reset(WebViewFragment target) {
    target.title = null;
    target.webView = null;
    target.btnBack = null;
    target.btnRight = null;
  }
}
