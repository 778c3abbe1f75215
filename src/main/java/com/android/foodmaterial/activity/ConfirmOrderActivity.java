/*
 * Shows the checkout page for the cart items marked as selected in the shared application lists.
 * It lets the user pick an address, a delivery time and an invoice kind, then posts the order.
 * onCreate runs initView, then initData, then initListener, because each later step uses views
 * that the earlier one bound. The invoice state lives in invoiceSwitch, invoiceType and
 * lastInvoiceType; only the three invoice click methods change it, and checkOrder and
 * rightNowOrder read it. Both the address request and the order request go through the shared
 * Volley queue. A successful order removes the ordered items from the shared cart and opens the
 * result page.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.bean.MaterialPartBean;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.OrderDetailsBean;
import com.android.foodmaterial.dataresolve.MyAddressResolve;
import com.android.foodmaterial.dataresolve.OrderDetailsResolve;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.TimePickWheelDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Event id passed to every TCAgent.onEvent call on this page; the third argument names the
     * action, such as toggle_invoice, submit or leave_msg.
     */
    public static final String EVENT_ID = "page_confirm_order";
    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText infoTimeAM;
    private FoodTypeDetailsBean foodTypeDetailsBean;
    private MyAddressBean myAddressBean;
    private OrderDetailsBean orderDetailsBean;
    private EditText etRemark;
    private TextView btnConfirm;
    @InjectView(R.id.goods_info)
    LinearLayout goodsInfoContainer;
    @InjectView(R.id.order_goods_price)
    TextView orderGoodsPrice;
    @InjectView(R.id.order_goods_total_price)
    TextView orderGoodsTotalPrice;
    @InjectView(R.id.total_price)
    TextView totalPrice;
    // order user info
    @InjectView(R.id.order_user_name)
    TextView userName;
    @InjectView(R.id.order_user_phone)
    TextView userPhone;
    @InjectView(R.id.order_user_addr)
    TextView userAddr;
    // order invoice info
    @InjectView(R.id.order_invoice_switch)
    ImageView invoiceSwitcher;
    @InjectView(R.id.order_invoice_type_person)
    View invoiceTypePerson;
    @InjectView(R.id.order_invoice_type_person_radio)
    ImageView invoiceTypePersonRadio;
    @InjectView(R.id.order_invoice_type_company)
    View invoiceTypeCompany;
    @InjectView(R.id.order_invoice_type_company_radio)
    ImageView invoiceTypeCompanyRadio;
    @InjectView(R.id.order_invoice_detail)
    EditText invoiceDetail;
    @InjectView(R.id.edit_invoice)
    View editInvoice;  // invoice edit block (person/company, detail)
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    @InjectView(R.id.invoice_detail_block)
    View invoiceDetailBlock;
    @InjectView(R.id.invoice_detail_underline)
    View invoiceDetailUnderline;
    @InjectView(R.id.info_time_day)
    TextView infoTimeDay;


    // if need earn invoice: 1=NEEDINVOICE; 0=NONEINVOICE
    private int invoiceSwitch = 1;
    private String invoiceType = "COMPANY";  // PERSON,COMPANY,NONE
    /**
     * Goods total passed in by the caller as the totalMoney extra. initData shows it in all three
     * total fields and does not recompute it from the item rows.
     */
    private float totalMoney = 0;

    /**
     * Delivery time last chosen in the time dialog or loaded from the local database in
     * getAddressList; it stays null until one of those runs.
     */
    private String starTime = null;
    /**
     * Created in initView; getAddressList reads the saved delivery time from it by user token.
     */
    DBManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.inject and findViewById both
        // look their ids up in it.
        setContentView(R.layout.confirm_order_activity);
        myApplication.addActivity(this);
        initView();
        initData();
        initListener();
        // Setting RESULT_OK up front means the caller receives RESULT_OK however this page closes,
        // including through the back button.
        setResult(RESULT_OK);//退出时返回
    }

    private void initView() {
        // Binds the annotated fields and click methods. It must run before initData, whose item
        // rows and switchInvoice call use the bound views.
        ButterKnife.inject(this);
        db = new DBManager(this);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        infoTimeAM = (EditText) findViewById(R.id.info_time_am);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        etRemark = (EditText) findViewById(R.id.et_remark);

    }

    private void initData() {
        tvTitle.setText("确认订单");

        // A missing extra gives 0, which the total fields show as ￥0.00.
        totalMoney = getIntent().getFloatExtra("totalMoney", 0.0f);

        LayoutInflater inflater = getLayoutInflater();
        // Clears any rows already in the container, so only the rows built below are shown.
        goodsInfoContainer.removeAllViews();
        for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
            // Assigns the field, not a local variable, so after the loop foodTypeDetailsBean holds
            // the last bean in the list.
            foodTypeDetailsBean = myApplication.foodTypeDetailsBeans.get(i);
            if (foodTypeDetailsBean.curSelectStatus) {
                foodTypeDetailsBean.cutAddStatus = 0;  // reset the cut/add status
                LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.confirm_order_item, null);
                TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView priceAndCount = (TextView) itemView.findViewById(R.id.price_and_count);
                // Inside the loop this local hides the totalPrice field; after the loop,
                // totalPrice again means the page's total view.
                TextView totalPrice = (TextView) itemView.findViewById(R.id.total_price);

                name.setText(foodTypeDetailsBean.name);
                priceAndCount.setText("￥" + foodTypeDetailsBean.price + " × " + foodTypeDetailsBean.curNum);    // 数量
                // Example: price 3.5 with curNum 4 shows "￥3.5 × 4" on the row and gives itemTotal
                // 14.0, which is formatted as "￥14.00".
                double itemTotal = Double.valueOf(foodTypeDetailsBean.price) * foodTypeDetailsBean.curNum;
                totalPrice.setText("￥" + new DecimalFormat("#0.00").format(itemTotal));   // 价格
                goodsInfoContainer.addView(itemView);
            }
        }

        // The pattern #0.00 always prints two decimals and at least one integer digit: 12.5
        // becomes 12.50, and 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        orderGoodsPrice.setText("商品:￥" + df.format(totalMoney));
        orderGoodsTotalPrice.setText("总计:￥" + df.format(totalMoney));
        totalPrice.setText("总计:￥" + df.format(totalMoney));
        // invoiceSwitch starts at 1, so this first call turns the invoice off, hides the editor
        // and sets invoiceType to NONE. The page therefore opens with no invoice, and this call
        // also sends a toggle_invoice event.
        switchInvoice();  // init the invoice editor

        // The request is asynchronous. The name, phone and address views and myAddressBean stay
        // empty until the response picks the first address.
        getAddressList();
    }

    // 绑定单击事件
    private void initListener() {
        btnBack.setOnClickListener(this);
        infoTimeAM.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The address block opens the address list, which hands the chosen address back.
        ((View) userAddr.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("fromPage", 0);
                // The request code 1 is set here, but onActivityResult tests the result code
                // instead, so the address page has to return result code 1 with a myAddress extra.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * whether switch the order invoice function
     */
    @OnClick(R.id.order_invoice_switch)
    void switchInvoice() {
        if (invoiceSwitch == 1) {  // invoice currently on: turn it off
            invoiceSwitch = 0;
            editInvoice.setVisibility(View.GONE);
            invoiceSwitcher.setImageResource(R.drawable.switch_off);
            invoiceType = "NONE";  // if needInvoice is false, invoiceType is NONE
            invoiceDetail.setError(null);  // clear the error hint
        } else {   // invoice currently off: turn it on
            // Restores the type last picked on the radio rows, which is COMPANY before any pick.
            // The detail block keeps the visibility set by that pick, because this method never
            // touches it.
            invoiceType = lastInvoiceType;
            invoiceSwitch = 1;
            editInvoice.setVisibility(View.VISIBLE);
            invoiceSwitcher.setImageResource(R.drawable.switch_on);
        }
        // Sent on every toggle, including the one that initData triggers at startup.
        TCAgent.onEvent(this, ConfirmOrderActivity.EVENT_ID, "toggle_invoice");
    }

    @OnClick(R.id.order_invoice_type_person)
    void setInvoiceTypePerson() {
        invoiceType = "PERSON";
        // Both fields are set, so turning the invoice off and on again comes back to PERSON.
        lastInvoiceType = "PERSON";
        invoiceTypePersonRadio.setImageResource(R.drawable.dis_selected);
        invoiceTypeCompanyRadio.setImageResource(R.drawable.dis_no_select);
        // A person invoice needs no header, so the header block is hidden and any empty-header
        // error is cleared; checkOrder only checks the header for COMPANY.
        invoiceDetailBlock.setVisibility(View.GONE);
        invoiceDetailUnderline.setVisibility(View.GONE);
        invoiceDetail.setError(null);  // clear error hint

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "个人");
        TCAgent.onEvent(this, ConfirmOrderActivity.EVENT_ID, "select_invoice_type", map);
    }

    @OnClick(R.id.order_invoice_type_company)
    void setInvoiceTypeCompany() {
        invoiceType = "COMPANY";
        // Remembered for switchInvoice, in the same way as in setInvoiceTypePerson.
        lastInvoiceType = "COMPANY";
        invoiceTypePersonRadio.setImageResource(R.drawable.dis_no_select);
        invoiceTypeCompanyRadio.setImageResource(R.drawable.dis_selected);
        // The header block comes back with whatever text it held before, and checkOrder will
        // require that text to be non-empty.
        invoiceDetailBlock.setVisibility(View.VISIBLE);
        invoiceDetailUnderline.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "公司");
        TCAgent.onEvent(this, ConfirmOrderActivity.EVENT_ID, "select_invoice_type", map);
    }

    @Override
    public void onClick(View v) {
        // Only btn_back, info_time_am and btn_confirm are registered with this listener, in
        // initListener.
        switch (v.getId()) {
            /*
             * 选择送达时间
             */
            case R.id.info_time_am:
                showTimePick("am");
                break;
            /*
             * 确认订单
             */
            case R.id.btn_confirm:
                rightNowOrder();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            myAddressBean = (MyAddressBean) data.getSerializableExtra("myAddress");
            // Passes the chosen address to Utils.putDefaultAddress with the shared preferences sp,
            // then shows it in the three address fields.
            Utils.putDefaultAddress(sp, myAddressBean);
            userName.setText(myAddressBean.name);
            userPhone.setText(myAddressBean.phone);
            userAddr.setText(myAddressBean.customerAddress);
        }
    }

    boolean checkOrder() {   // only a company invoice needs a non-empty invoice detail
        boolean result = true;
        // When the invoice is off, invoiceType is NONE and the check passes. With COMPANY, text
        // made only of spaces counts as empty, and the error stays on the field until clearError,
        // a person pick or switching the invoice off removes it.
        if ("COMPANY".equals(invoiceType)
                && "".equals(invoiceDetail.getEditableText().toString().trim())
                ) {
            invoiceDetail.requestFocus();
            invoiceDetail.setError("发票抬头不能为空！");
            result = false;
        }
        return result;
    }

    /**
     * 确认订单
     */
    public void rightNowOrder() {
        // A failed check has already marked the header field, so nothing more happens on this tap.
        if (checkOrder()) {  // check invoice info
            Gson gson = new Gson();
            String invoiceContent = invoiceDetail.getText().toString().trim();

            // Only an empty cart list stops the order here. If the cart has items but none is
            // selected, MaterialPart is sent as an empty array.
            if (myApplication.foodTypeDetailsBeans.size() == 0) {
                ShowCenterToast(R.string.food_noti);
            } else if (myAddressBean == null) {
                ShowCenterToast(R.string.address_noti);
            } else if ("".equals(invoiceContent) && "COMPANY".equals(invoiceType)) {
                ShowCenterToast(R.string.invoice_noti);
            }
            else {

                // Holds one entry per selected item, with its id and current count; unselected
                // items are left out.
                List<MaterialPartBean> materialPartBeans = new ArrayList<MaterialPartBean>();
                // add the checked food items
                for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                    FoodTypeDetailsBean foodTypeDetailsBean = myApplication.foodTypeDetailsBeans.get(i);
                    if (foodTypeDetailsBean.curSelectStatus) {
                        MaterialPartBean materialPartBean = new MaterialPartBean();
                        materialPartBean.Id = foodTypeDetailsBean.id;
                        materialPartBean.Number = foodTypeDetailsBean.curNum;
                        materialPartBeans.add(materialPartBean);
                    }
                }

                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("UserToken", Utils.getUserToken(sp));
                paramsMap.put("AddressId", myAddressBean.id);       // AddressId
                paramsMap.put("Invoice", invoiceType);              // invoice type
                // Company always carries the trimmed header text, whatever invoiceType is.
                paramsMap.put("Company", invoiceContent);           // the invoice header
                // DeliveryDt is the text in the time field; it is empty if no time was picked or
                // loaded.
                paramsMap.put("DeliveryDt", infoTimeAM.getText().toString().trim());  // delivery time
                Log.i("wcy", "dt: " + infoTimeAM.getText().toString().trim());
                try {
                    // Gson writes the beans by field name, which gives the capitalized Id and
                    // Number keys. JSONArray parses that text back, so JSONObject nests a real
                    // array rather than a string. On a JSONException, MaterialPart is left out and
                    // the request is still sent.
                    JSONArray materialPart = new JSONArray(gson.toJson(materialPartBeans));  // child json
                    paramsMap.put("MaterialPart", materialPart);     //[{"Id":"1","Number":"1"},{"Id":"2","Number":"12"}]
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paramsMap.put("Remark", etRemark.getText().toString().trim());   // some user self notice
                System.out.println(new JSONObject(paramsMap));
                OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
                        Request.Method.POST, URLManager.URL_RIGHT_NOW_ORDER(), new JSONObject(paramsMap),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject responseJson) {
                                TCAgent.onEvent(ConfirmOrderActivity.this, ConfirmOrderActivity.EVENT_ID, "submit");
                                try {
                                    // Every response goes to the activity's own onResponse before
                                    // the status check.
                                    ConfirmOrderActivity.this.onResponse(responseJson);
                                    // Only StatusCode 200 counts as success; any other code leaves
                                    // the cart and this page as they are.
                                    if (responseJson.getInt("StatusCode") == 200) {
                                        orderDetailsBean = OrderDetailsResolve.getOrderDetailsData(responseJson);

                                        // Selected beans are collected first and removed
                                        // afterwards with removeAll, so the indexed loop never
                                        // runs over a list that is shrinking.
                                        List<FoodTypeDetailsBean> toRemoveBeans = new ArrayList<FoodTypeDetailsBean>();
                                        // remove the ordered items from the cart
                                        for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                                            FoodTypeDetailsBean foodTypeDetailsBean = myApplication.foodTypeDetailsBeans.get(i);
                                            if (foodTypeDetailsBean.curSelectStatus) {
                                                // The map entry is removed by the id converted with
                                                // Integer.valueOf, so the map's keys have to be
                                                // Integer values.
                                                myApplication.foodNumMap.remove(Integer.valueOf(foodTypeDetailsBean.id));
                                                toRemoveBeans.add(foodTypeDetailsBean);
                                                Log.i("wcy", "to remove" + foodTypeDetailsBean.id);
                                            }
                                        }
                                        myApplication.foodTypeDetailsBeans.removeAll(toRemoveBeans);

                                        Intent intent = new Intent(ConfirmOrderActivity.this, OrderResultActivity.class);
                                        intent.putExtra("orderDetailsBean", orderDetailsBean);
                                        // This page is not finished here, so it stays on the back
                                        // stack below the result page.
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }, this, ConfirmOrderActivity.this, true);
                MyVolley.getmRequestQueue().add(request);
            }
        }
    }


    /**
     * Fetches the user's addresses, with the user token filled into the URL template by
     * MessageFormat. It then preselects the first address and restores a saved delivery time.
     */
    private void getAddressList() {
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET,
                MessageFormat.format(URLManager.URL_GET_ADDRESS_LIST(), Utils.getUserToken(sp)),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                try {
                    // Any exception in this block, including parsing errors, is caught and
                    // ignored, so a bad response leaves the address fields empty.
                    if (responseJson.getInt("StatusCode") == 200) {
                        OpenAPIJsonObjectRequest.CancelDataLoading();
                        System.out.println("我的地址列表" + responseJson);
                        // Stores the parsed list on the application object, replacing any earlier
                        // list.
                        myApplication.myAddressBeans = MyAddressResolve.getMyAddressData(responseJson);
                        for (MyAddressBean addr : myApplication.myAddressBeans) {
                            Log.i("wcy", "addr: " + addr.customerAddress + " " + addr.id + " " + addr.addressDetails);
                        }
                        // With no addresses, myAddressBean stays null and rightNowOrder shows the
                        // address prompt. No saved delivery time is restored in that case either.
                        if (myApplication.myAddressBeans.size() > 0) {
                            myAddressBean = myApplication.myAddressBeans.get(0);
                            userName.setText(myAddressBean.name);
                            userPhone.setText(myAddressBean.phone);
                            userAddr.setText(myAddressBean.customerAddress);

                            //初始化用户尚未提交订单时填入的送达时间
                            MyAddressBean addressBean = db.queryUser(Utils.getUserToken(sp));
                            if ((addressBean != null)) {
                                infoTimeAM.setText(addressBean.gaveTimeAm);
                                starTime = addressBean.gaveTimeAm;
                            }


                        }
                    }
                } catch (Exception e) {
                }
            }
        }, this, ConfirmOrderActivity.this, true);
        MyVolley.getmRequestQueue().add(request);
    }


    /**
     * Sums price × curNum in float over every cart item with a nonzero count, whether selected or
     * not. Example: 2.5 × 3 plus 1.2 × 2 gives 9.9, shown as 总计：￥9.90 in both total fields. Unlike
     * initData, this label uses the full-width colon.
     */
    private void setSelectedNumPrices() {
        DecimalFormat df = new DecimalFormat("#0.00");
        float prices = 0;
        for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
            if (myApplication.foodTypeDetailsBeans.get(i).curNum != 0) {
                float floatValue = Float.valueOf(myApplication.foodTypeDetailsBeans.get(i).price);
                prices += (myApplication.foodTypeDetailsBeans.get(i).curNum * floatValue);
            }
        }
        orderGoodsTotalPrice.setText("总计：￥" + df.format(prices));
        totalPrice.setText("总计：￥" + df.format(prices));
    }

    @OnClick(R.id.order_invoice_detail)
    void clearError() {
        invoiceDetail.setError(null);  // clear error hint
    }

    /**
     * Remembers the last radio pick, so switchInvoice can restore it when the invoice is turned
     * back on. It starts as COMPANY, matching the initial invoiceType.
     */
    private String lastInvoiceType = "COMPANY";

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so one visit with text in these fields can send fill_invoice_detail
        // and leave_msg several times.
        String invoiced = invoiceDetail.getEditableText().toString().trim();
        if (!"".equals(invoiced)) {
            TCAgent.onEvent(this, ConfirmOrderActivity.EVENT_ID, "fill_invoice_detail");
        }

        String msg = etRemark.getEditableText().toString().trim();
        if (!"".equals(msg)) {
            TCAgent.onEvent(this, ConfirmOrderActivity.EVENT_ID, "leave_msg");
        }
    }

    private void showTimePick(String flag) {
        final TimePickWheelDialog dialog = new TimePickWheelDialog(this,
                R.style.MyDialogStyleBottom);
        // A tap outside closes the dialog without running either button callback, so the time
        // stays as it was.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content, pinned to the bottom of the screen by the
        // gravity set above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // OK copies getHour() into starTime and the time field, then closes the dialog; cancel
        // only closes it and leaves both unchanged.
        dialog.setTimeButtonListener(new TimePickWheelDialog.TimeButtonListener() {
            @Override
            public void onPositiveButton(TimePickWheelDialog wheelDialog) {

                //地址里面当前的要保存的时间
                starTime = wheelDialog.getHour();
                // 显示在表单里面
                infoTimeAM.setText(starTime);
                wheelDialog.dismiss();
            }

            @Override
            public void onNegativeButton(TimePickWheelDialog wheelDialog) {
                wheelDialog.dismiss();
            }

        });
    }


}
