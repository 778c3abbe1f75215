/*
 * Lists the food lines of one order, each showing the name and specification as colored HTML and a
 * quantity-times-price text. It holds the caller's list by reference and never changes it.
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
import com.android.foodmaterial.bean.OrderDetailsBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailsFoodAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderDetailsBean.FoodBean> foodBeans;
	
	public OrderDetailsFoodAdapter(Context context, List<OrderDetailsBean.FoodBean> foodBeans) {
		inflater = LayoutInflater.from(context);
		this.foodBeans = foodBeans;
	}
	
	@Override
	public int getCount() {
		return foodBeans.size();
	}

	@Override
	public OrderDetailsBean.FoodBean getItem(int position) {
		return foodBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows skip inflation and reuse the holder stored as their tag.
		if ( convertView == null ) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_details_food_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		OrderDetailsBean.FoodBean foodBean = foodBeans.get(position);
		
		// 商品名称+规格
		String strFoodNameSpecification = "<html><head></head><body>"
				+ "<font color='#333333'>" + foodBean.foodName + "</font>"
				+ "&nbsp;" + "<font color='#a6b2b1'>"
				+ foodBean.specification + "</font>" + "</body></html>";
		viewHolder.tvName.setText(Html.fromHtml(strFoodNameSpecification));
		
		// Formats the price with at least one integer digit and exactly two decimals, so foodNum 3
		// and foodPrice 12.5 give "3X12.50". If foodPrice is a string that does not parse as a
		// number, Double.valueOf throws.
		DecimalFormat df = new DecimalFormat("#0.00");
		viewHolder.tvNum.setText(foodBean.foodNum + "X" + 
					df.format(Double.valueOf(foodBean.foodPrice)));
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvNum;
	}
	
}
