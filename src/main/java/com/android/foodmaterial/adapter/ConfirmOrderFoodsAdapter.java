/*
 * Lists the foods on the confirm-order page, one row each with name and specification, quantity
 * and price. The backing list is created on the first addFoodTypeDetailsBean call, so at least one
 * item must be added before the adapter is used. None of the methods that change the list refresh
 * the view, so the caller must call notifyDataSetChanged after changing it. Rows reuse their views
 * through a ViewHolder kept in the view tag.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 显示在点击去结算页面的食材
 */
public class ConfirmOrderFoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FoodTypeDetailsBean> foodTypeDetailsBeans;

	public ConfirmOrderFoodsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addFoodTypeDetailsBean(FoodTypeDetailsBean foodTypeDetailsBean) {
		if (foodTypeDetailsBeans == null) {
			foodTypeDetailsBeans = new ArrayList<FoodTypeDetailsBean>();
		}
		foodTypeDetailsBeans.add(foodTypeDetailsBean);
	}

	/**
	 * Clears the list but does not redraw; the caller must call notifyDataSetChanged afterwards.
	 */
	public void removeAll() {
		foodTypeDetailsBeans.clear();
	}
	public void removeItem(int position) {
		foodTypeDetailsBeans.remove(position);
	}
	@Override
	public int getCount() {
		return foodTypeDetailsBeans.size();
	}

	@Override
	public FoodTypeDetailsBean getItem(int position) {
		return foodTypeDetailsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.confirm_order_foods_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tvFoodNum = (TextView) convertView
					.findViewById(R.id.tv_food_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans.get(position);
		// The name shows in dark grey and the specification in light grey, joined by a
		// non-breaking space; Html.fromHtml turns the markup into styled text.
		String strFoodNameSpecification = "<html><head></head><body>" +
				"<font color='#333333'>" + foodTypeDetailsBean.name + "</font>" +
				"&nbsp;<font color='#a6b2b1'>" + foodTypeDetailsBean.specification +
				"</font></body></html>"; 
		viewHolder.tvName.setText(Html.fromHtml(strFoodNameSpecification));
		viewHolder.tvFoodNum.setText("" + foodTypeDetailsBean.curNum);
		// Always two decimals: a price of 3.5 shows as "￥3.50" and 12 as "￥12.00".
		DecimalFormat df = new DecimalFormat("#0.00");
		viewHolder.tvPrice.setText("￥"
				+ df.format(Float.valueOf(foodTypeDetailsBean.price)));
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvFoodNum;
	}
}
