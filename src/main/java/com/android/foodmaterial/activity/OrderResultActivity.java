/*
 * Confirms a placed order. It reads an OrderDetailsBean from the launching Intent, shows its order
 * number in two-coloured HTML and offers two buttons. The details button forwards the same bean
 * and number to OrderDetailsActivity, and the home button restarts HomeActivity in a fresh task.
 * The header back button is hidden and the hardware back key is consumed, so back navigation
 * cannot leave this page.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.OrderDetailsBean;
import com.tendcloud.tenddata.TCAgent;

/*
 * 下单成功后，显示订单信息的页面
 */
public class OrderResultActivity extends BaseActivity implements View.OnClickListener {
	public static final String EVENT_ID = "pager_order_result";
	private OrderDetailsBean orderDetailsBean;
	private TextView tvTitle;
	private ImageButton btnBack;
	private TextView tvOrderNumber;
	private Button btnOrderDetails;
	private Button btnBackHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_result);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		btnOrderDetails = (Button) findViewById(R.id.btn_order_details);
		btnBackHome = (Button) findViewById(R.id.btn_back_home);
	}

	private void initData() {
		tvTitle.setText("下单成功");
		// The launching Intent must carry a serializable "orderDetailsBean" extra, because this
		// method reads its order number at once and onClick reuses the same object later.
		orderDetailsBean = (OrderDetailsBean) getIntent().getSerializableExtra("orderDetailsBean");
		// Html.fromHtml renders the label in dark grey and the number in orange inside a single
		// TextView.
		String strOrderNumber = "<html><head></head><body><font color='#333333'>"
				+ "订单号："
				+ "</font>"
				+ "<font color='#ff3c00'>"
				+ orderDetailsBean.orderNumber + "</font></body></html>";
		tvOrderNumber.setText(Html.fromHtml(strOrderNumber));

	}

	private void initListener() {
		btnBack.setOnClickListener(this);
		btnOrderDetails.setOnClickListener(this);
		btnBackHome.setOnClickListener(this);
		btnBack.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_order_details:
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("orderDetailsBean", orderDetailsBean);
			intent.putExtra("orderNumber", orderDetailsBean.orderNumber);
			intent.putExtra("fromPage", 1);
			startActivity(intent);
			TCAgent.onEvent(this, EVENT_ID, "click_order_detail");
			break;
		case R.id.btn_back_home:
			Intent it = new Intent(this,HomeActivity.class);
			// NEW_TASK together with CLEAR_TASK drops every activity in the current task, this one
			// included, so HomeActivity becomes the root and back cannot return here.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			TCAgent.onEvent(this, EVENT_ID, "click_back_home");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen stays open until one of the two
		// buttons is used.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
