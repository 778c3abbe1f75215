/*
 * Binds the views of OrderDetailsActivity to its fields. inject looks up each id in source through
 * finder and casts the view to the field's type, and reset sets the same fields back to null.
 * inject can only succeed once the layout holding every id is in place, which is why
 * OrderDetailsActivity calls it right after setContentView.
 */
package com.android.foodmaterial.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class OrderDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.android.foodmaterial.activity.OrderDetailsActivity target, Object source) {
    // findRequiredView fails when an id is missing from source. The quoted field text names the
    // field in that failure message.
    View view;
    view = finder.findRequiredView(source, R.id.order_status, "field 'orderStatusTextView'");
    target.orderStatusTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumberTextView'");
    target.orderNumberTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTimeTextView'");
    target.orderTimeTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.goods_info, "field 'goodsInfo'");
    target.goodsInfo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_goods_price, "field 'orderGoodsPrice'");
    target.orderGoodsPrice = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_goods_total_price, "field 'orderGoodsTotalPrice'");
    target.orderGoodsTotalPrice = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_user_name, "field 'userName'");
    target.userName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_user_phone, "field 'userPhone'");
    target.userPhone = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_user_addr, "field 'userAddr'");
    target.userAddr = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.shipping_type, "field 'shippingType'");
    target.shippingType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.shipping_type_desc, "field 'shippingTypeDesc'");
    target.shippingTypeDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_detail, "field 'invoiceDetail'");
    target.invoiceDetail = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_remark, "field 'remark'");
    target.remark = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    // btn_back is kept as a plain View, so no cast is applied.
    target.btnBack = view;
    // Looks up and casts in one step, with the same result as the two-line pairs above.
    target.infoTimeDay = (TextView) finder.findRequiredView(source, R.id.info_time_day, "field 'infoTimeDay'");
  }

  /**
   * Clears every field that inject set. info_time_am is not among them, because the activity looks
   * it up itself.
   */
  public static void reset(com.android.foodmaterial.activity.OrderDetailsActivity target) {
    target.orderStatusTextView = null;
    target.orderNumberTextView = null;
    target.orderTimeTextView = null;
    target.goodsInfo = null;
    target.orderGoodsPrice = null;
    target.orderGoodsTotalPrice = null;
    target.userName = null;
    target.userPhone = null;
    target.userAddr = null;
    target.shippingType = null;
    target.shippingTypeDesc = null;
    target.invoiceDetail = null;
    target.remark = null;
    target.tvTitle = null;
    target.btnConfirm = null;
    target.btnBack = null;
    target.infoTimeDay = null;
  }
}
