/*
 * Binds the confirm-order layout's views to the package-visible fields of ConfirmOrderActivity,
 * attaches click listeners that call four of its methods, and clears those fields again in reset.
 * ButterKnife.inject(this) in the activity's initView reaches inject through this class's name. It
 * must therefore run after setContentView, because every id is looked up in the view tree that
 * source gives.
 */
package com.android.foodmaterial.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class ConfirmOrderActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, which throws when the id is absent; the quoted text only
     * names the field and method in that error. The casts throw ClassCastException if the layout
     * gives another widget type. Fields declared as plain View take the view uncast.
     */
    public static void inject(ButterKnife.Finder finder, final com.android.foodmaterial.activity.ConfirmOrderActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.goods_info, "field 'goodsInfoContainer'");
        target.goodsInfoContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.order_goods_price, "field 'orderGoodsPrice'");
        target.orderGoodsPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_goods_total_price, "field 'orderGoodsTotalPrice'");
        target.orderGoodsTotalPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.total_price, "field 'totalPrice'");
        target.totalPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_user_name, "field 'userName'");
        target.userName = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_user_phone, "field 'userPhone'");
        target.userPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_user_addr, "field 'userAddr'");
        target.userAddr = (TextView) view;
        // This view is both stored and made clickable; each tap runs switchInvoice, which flips
        // the invoice on or off.
        view = finder.findRequiredView(source, R.id.order_invoice_switch, "field 'invoiceSwitcher' and method 'switchInvoice'");
        target.invoiceSwitcher = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0) {
                        target.switchInvoice();
                    }
                });
        view = finder.findRequiredView(source, R.id.order_invoice_type_person, "field 'invoiceTypePerson' and method 'setInvoiceTypePerson'");

        // The whole person row is stored and made clickable, so a tap anywhere on it picks a
        // person invoice, not only a tap on its radio image.
        target.invoiceTypePerson = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0) {
                        target.setInvoiceTypePerson();
                    }
                });
        view = finder.findRequiredView(source, R.id.order_invoice_type_person_radio, "field 'invoiceTypePersonRadio'");
        target.invoiceTypePersonRadio = (ImageView) view;
        // Same pattern as the person row; a tap anywhere in this row runs setInvoiceTypeCompany.
        view = finder.findRequiredView(source, R.id.order_invoice_type_company, "field 'invoiceTypeCompany' and method 'setInvoiceTypeCompany'");
        target.invoiceTypeCompany = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0) {
                        target.setInvoiceTypeCompany();
                    }
                });
        view = finder.findRequiredView(source, R.id.order_invoice_type_company_radio, "field 'invoiceTypeCompanyRadio'");
        target.invoiceTypeCompanyRadio = (ImageView) view;
        // Taps on the header field run clearError, which removes the error mark that checkOrder
        // sets when a company header is empty.
        view = finder.findRequiredView(source, R.id.order_invoice_detail, "field 'invoiceDetail' and method 'clearError'");
        target.invoiceDetail = (EditText) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0) {
                        target.clearError();
                    }
                });
        // editInvoice is the container that switchInvoice hides and shows as a whole.
        view = finder.findRequiredView(source, R.id.edit_invoice, "field 'editInvoice'");
        target.editInvoice = view;
        view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
        target.scrollView = (ScrollView) view;

        // The block and the underline below are hidden together for a person invoice and shown
        // together for a company invoice.
        view = finder.findRequiredView(source, R.id.invoice_detail_block, "field 'invoiceDetailBlock'");
        target.invoiceDetailBlock = view;

        view = finder.findRequiredView(source, R.id.invoice_detail_underline, "field 'invoiceDetailUnderline'");
        target.invoiceDetailUnderline = view;

        view = finder.findRequiredView(source, R.id.info_time_day , "field 'infoTimeDay'");
        target.infoTimeDay = (TextView) view;
    }

    /**
     * Sets to null each of the 18 fields that inject fills. The click listeners stay attached to
     * the views themselves, and only the references held by target are dropped.
     */
    public static void reset(com.android.foodmaterial.activity.ConfirmOrderActivity target) {
        target.goodsInfoContainer = null;
        target.orderGoodsPrice = null;
        target.orderGoodsTotalPrice = null;
        target.totalPrice = null;
        target.userName = null;
        target.userPhone = null;
        target.userAddr = null;
        target.invoiceSwitcher = null;
        target.invoiceTypePerson = null;
        target.invoiceTypePersonRadio = null;
        target.invoiceTypeCompany = null;
        target.invoiceTypeCompanyRadio = null;
        target.invoiceDetail = null;
        target.editInvoice = null;
        target.scrollView = null;
        target.invoiceDetailBlock = null;
        target.invoiceDetailUnderline = null;
        target.infoTimeDay = null;
    }
}
