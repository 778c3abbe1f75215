/*
 * Shows one order's details and lets the user confirm delivery. onCreate inflates the layout,
 * binds the views with ButterKnife, reads the order number and status from the intent, and starts
 * a GET request for the details. The response is parsed into orderDetailsBean, and setData fills
 * the page from it. The confirm button is hidden for GENERATE, SUCCESS or FAIL, checked first
 * against the status passed in and again against the status the server returns. Confirming posts
 * the user token and order number and, on success, finishes with result code 1.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.OrderDetailsBean;
import com.android.foodmaterial.dataresolve.OrderDetailsResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public static final String EVENT_ID = "page_order_detail";
    @InjectView(R.id.order_status)TextView orderStatusTextView;
	@InjectView(R.id.order_number)TextView orderNumberTextView;
	@InjectView(R.id.order_time)TextView orderTimeTextView;
	@InjectView(R.id.goods_info)LinearLayout goodsInfo;
	@InjectView(R.id.order_goods_price)TextView orderGoodsPrice;
	@InjectView(R.id.order_goods_total_price)TextView orderGoodsTotalPrice;
	@InjectView(R.id.order_user_name)TextView userName;
	@InjectView(R.id.order_user_phone)TextView userPhone;
	@InjectView(R.id.order_user_addr)TextView userAddr;
	@InjectView(R.id.shipping_type)TextView shippingType;
	@InjectView(R.id.shipping_type_desc)TextView shippingTypeDesc;
	@InjectView(R.id.invoice_detail)TextView invoiceDetail;
	@InjectView(R.id.et_remark)TextView remark;
	@InjectView(R.id.tv_title)TextView tvTitle;
	@InjectView(R.id.btn_confirm)TextView btnConfirm;
	@InjectView(R.id.btn_back)View btnBack;
	@InjectView(R.id.info_time_day)
	TextView infoTimeDay;
	/**
	 * Not bound by ButterKnife. initData looks it up by id.
	 */
	private TextView infoTimeAM;

	private OrderDetailsBean orderDetailsBean;
	private String orderNumber;
	private String orderStatus;

	/**
	 * Read from the "fromPage" extra, and 0 when the extra is absent.
	 */
	private int fromPage = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_activity);
		// Must come after setContentView, because inject finds every bound view in the inflated
		// layout and fails if one is missing.
		ButterKnife.inject(this);
		initData();
		initListener();
	}

	private void initData(){
		tvTitle.setText("订单详情");
		infoTimeAM = (TextView)findViewById(R.id.info_time_am);
		infoTimeDay.setTextColor(Color.RED);
		orderNumber = getIntent().getStringExtra("orderNumber");
		fromPage = getIntent().getIntExtra("fromPage", 0);
		orderStatus = getIntent().getStringExtra("orderStatus");
		// The request is asynchronous, so the check below uses the intent's status before any
		// details arrive.
		getOrderDetails();
		if ("GENERATE".equals(orderStatus) || "SUCCESS".equals(orderStatus) || "FAIL".equals(orderStatus)) {
			btnConfirm.setVisibility(View.GONE);
		}
	}
	
	private void initListener(){
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			confirmOrder();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes move events so they go no further. Every other action returns false and is
		// handled normally.
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			return true;
		}
		return false;
	}

	/**
	 * 订单详情
	 */
	private void getOrderDetails(){
		// MessageFormat fills the URL template with the user token from sp and the order number.
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET,
				MessageFormat.format(URLManager.URL_GET_ORDER_DETAILS(), Utils.getUserToken(sp), orderNumber),null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only StatusCode 200 cancels the loading dialog and fills the page; any other
					// code leaves the page as it is. Any exception while parsing or filling is
					// caught and dropped.
					if(response.getInt("StatusCode") == 200){
			        	OpenAPIJsonObjectRequest.CancelDataLoading();
			        	System.out.println("订单详情"+response);
			        	orderDetailsBean = OrderDetailsResolve.getOrderDetailsData(response);
			        	setData();
			        }
				} catch (Exception e) {
				}
			}
		} ,OrderDetailsActivity.this,this ,true);
		MyVolley.getmRequestQueue().add(request);
	}

	/**
	 * 确认订单
	 */
	public void confirmOrder() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// The request body is a JSON object holding UserToken and OrderNumber.
		paramsMap.put("UserToken", Utils.getUserToken(sp));
		paramsMap.put("OrderNumber", orderNumber);
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.POST, URLManager.URL_ORDER_CONRIRM(), new JSONObject(paramsMap), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Logged for every response that reaches this listener, before the status is
				// checked.
				TCAgent.onEvent(OrderDetailsActivity.this, EVENT_ID, "confirm_received");
				try {
					if (response.getInt("StatusCode") == 200) {
						// 数据加载完毕取消loding dialog
						OpenAPIJsonObjectRequest.CancelDataLoading();
						ShowCenterToast(R.string.confirm_noti);
						// The intent carries no extras, so the caller learns of the confirmation
						// only from result code 1.
						Intent intent = new Intent(OrderDetailsActivity.this, MyOrderActivity.class);
						setResult(1, intent);
						finish();
					}
				} catch (JSONException e) {
				}
			}
		}, this, this , true);
		MyVolley.getmRequestQueue().add(request);
	}
	
	/**
	 * 订单详情各个数据填充到页面
	 */
	private void setData(){
		orderNumberTextView.setText(orderDetailsBean.orderNumber);
		orderTimeTextView.setText(orderDetailsBean.createTime);
		orderStatusTextView.setText("状态：" + orderDetailsBean.orderStatusName);
		// 商品
        DecimalFormat df = new DecimalFormat("#0.00");
		orderGoodsPrice.setText("商品：￥" + df.format(Double.valueOf(orderDetailsBean.materialPrice)));
		orderGoodsTotalPrice.setText("总计：￥" + df.format(Double.valueOf(orderDetailsBean.totalPrice)));
		userName.setText(orderDetailsBean.receiveName);
		userPhone.setText(orderDetailsBean.receivePhone);
		userAddr.setText(orderDetailsBean.receiveAddress);
		infoTimeAM.setText(orderDetailsBean.deliveryDt);

		// An empty company or remark is shown as 无 rather than left blank.
		invoiceDetail.setText("".equals(orderDetailsBean.company) ? "无" : orderDetailsBean.company);

		remark.setText("".equals(orderDetailsBean.remark) ? "无" : orderDetailsBean.remark);
		
		// Cleared first so that repeated calls do not stack duplicate rows.
		goodsInfo.removeAllViews();
		for (int i = 0; i < orderDetailsBean.foodBeans.size(); i++) {
			OrderDetailsBean.FoodBean foodBean = orderDetailsBean.foodBeans.get(i);
			LinearLayout itemView = (LinearLayout)getLayoutInflater().inflate(R.layout.confirm_order_item, null);
			TextView name = (TextView) itemView.findViewById(R.id.name);
			TextView priceAndCount = (TextView) itemView.findViewById(R.id.price_and_count);
			TextView totalPrice = (TextView) itemView.findViewById(R.id.total_price);
			name.setText(foodBean.foodName);
			// The unit price is shown as received, and only the line total is formatted. Price 3.5
			// with quantity 3 shows ￥3.5 × 3 and ￥10.50.
			priceAndCount.setText("￥" + foodBean.foodPrice + " × " + foodBean.foodNum);
            double itemTotal = Double.valueOf(foodBean.foodPrice) * foodBean.foodNum;
			totalPrice.setText("￥" + new DecimalFormat("#0.00").format(itemTotal));
			goodsInfo.addView(itemView);
		}
		// 待配送，已完成，退单 隐藏【确认到货】按钮
		if ("GENERATE".equals(orderDetailsBean.orderStatus) || "SUCCESS".equals(orderDetailsBean.orderStatus) || "FAIL".equals(orderDetailsBean.orderStatus)) {
			// Uses the server's status, which can differ from the one passed in the intent.
			btnConfirm.setVisibility(View.GONE);
		}
	}
}
