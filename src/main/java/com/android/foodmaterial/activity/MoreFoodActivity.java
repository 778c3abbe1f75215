/*
 * Shows the items held in the shared list myApplication.foodTypeDetailsBeans, lets the user lower
 * or raise each item's count, and keeps the total price shown underneath. onCreate runs initView,
 * initData and initListener in that order, since initData writes into the views that initView
 * looks up. onClick also handles the row views btn_cut_num, tv_food_num and btn_add_num, and finds
 * the row from the number in its tv_position text. Each count change is stored in
 * myApplication.foodNumMap under the item id, and then setSelectedNumPrices recomputes the total.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.adapter.MoreFoodAdapter;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;

import java.text.DecimalFormat;

public class MoreFoodActivity extends BaseActivity implements OnClickListener {
	private ImageButton btnBack;
	private TextView tvTitle;
	private ListView lvFoods;
	private TextView tvTotalMoney;
	private MoreFoodAdapter moreFoodAdapter;
	private FoodTypeDetailsBean foodTypeDetailsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_food_activity);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvFoods = (ListView) findViewById(R.id.lv_foods);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
	}

	private void initData() {
		tvTitle.setText("确认订单");
		// Clears cutAddStatus on every item, so no row starts marked as the one whose cut and add
		// buttons are open.
		for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
			myApplication.foodTypeDetailsBeans.get(i).cutAddStatus = 0;
		}
		moreFoodAdapter = new MoreFoodAdapter(this,
				myApplication.foodTypeDetailsBeans);
		lvFoods.setAdapter(moreFoodAdapter);
		// Fills in the starting total before the user has changed anything.
		setSelectedNumPrices();
	}

	private void initListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ViewGroup viewGroup = null;
		int position = 0;
		TextView tvFoodNum = null;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cut_num:
			viewGroup = (ViewGroup) v.getParent();
			// tv_position must hold a plain integer, or parseInt throws NumberFormatException.
			position = Integer.parseInt(((TextView) viewGroup
					.findViewById(R.id.tv_position)).getText().toString());
			tvFoodNum = (TextView) viewGroup.findViewById(R.id.tv_food_num);
			foodTypeDetailsBean = moreFoodAdapter.getItem(position);
			foodTypeDetailsBean.curNum--;
			// Every new count is written to foodNumMap; at zero the item is also dropped from the
			// list. Once the list is empty the screen closes, since nothing is left to order.
			if (foodTypeDetailsBean.curNum == 0) {
				myApplication.foodNumMap.put(foodTypeDetailsBean.id,
						foodTypeDetailsBean.curNum);
				foodTypeDetailsBean.cutAddStatus = 0;
				moreFoodAdapter.removeItem(position);
				moreFoodAdapter.notifyDataSetChanged();
				setSelectedNumPrices();
				if (myApplication.foodTypeDetailsBeans.size() == 0) {
					finish();
				}
			} else {
				myApplication.foodNumMap.put(foodTypeDetailsBean.id,
						foodTypeDetailsBean.curNum);
				tvFoodNum.setText(foodTypeDetailsBean.curNum + "");
				setSelectedNumPrices();
			}
			break;
		case R.id.tv_food_num:
			viewGroup = (ViewGroup) v.getParent();
			position = Integer.parseInt(((TextView) viewGroup
					.findViewById(R.id.tv_position)).getText().toString());
			foodTypeDetailsBean = moreFoodAdapter.getItem(position);
			// Acts only when this row is not already open; tapping an open row's count does
			// nothing.
			if (foodTypeDetailsBean.cutAddStatus == 0) {
				Button btnCutNum = (Button) viewGroup
						.findViewById(R.id.btn_cut_num);
				Button btnAddNum = (Button) viewGroup
						.findViewById(R.id.btn_add_num);
				btnCutNum.setVisibility(View.VISIBLE);
				btnAddNum.setVisibility(View.VISIBLE);
				foodTypeDetailsBean.cutAddStatus = 1;

				// Resets every other row, so at most one item ever has cutAddStatus 1.
				for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
					if (i != position) {
						myApplication.foodTypeDetailsBeans.get(i).cutAddStatus = 0;
					}
				}
				moreFoodAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.btn_add_num:
			viewGroup = (ViewGroup) v.getParent();
			position = Integer.parseInt(((TextView) viewGroup
					.findViewById(R.id.tv_position)).getText().toString());
			Button button = (Button) viewGroup.findViewById(R.id.btn_cut_num);
			tvFoodNum = (TextView) viewGroup.findViewById(R.id.tv_food_num);
			foodTypeDetailsBean = moreFoodAdapter.getItem(position);
			// No upper limit is enforced; each tap adds one.
			foodTypeDetailsBean.curNum++;
			tvFoodNum.setText(foodTypeDetailsBean.curNum + "");
			myApplication.foodNumMap.put(foodTypeDetailsBean.id,
					foodTypeDetailsBean.curNum);
			setSelectedNumPrices();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds curNum times price for every item in the shared list and skips items whose count is
	 * zero. Example: 2 × "3.50" plus 1 × "1.25" gives 8.25. An empty list shows "0.00". price is a
	 * string parsed with Float.valueOf, which throws on non-numeric text for any item with a
	 * nonzero count.
	 */
	private void setSelectedNumPrices() {
		// "#0.00" always prints two decimals and at least one integer digit, so 0.5 shows as
		// "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		float prices = 0;
		for (int j = 0; j < myApplication.foodTypeDetailsBeans.size(); j++) {
			if (myApplication.foodTypeDetailsBeans.get(j).curNum != 0) {
				float f = Float.valueOf(myApplication.foodTypeDetailsBeans
						.get(j).price);
				prices = prices
						+ myApplication.foodTypeDetailsBeans.get(j).curNum * f;
			}
		}
		tvTotalMoney.setText(df.format(prices));
	}
}
