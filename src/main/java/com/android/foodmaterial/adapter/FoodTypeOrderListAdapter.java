/*
 * Shows an order summary that lists, from a shared list of food items, only those whose curNum is
 * non-zero, each with its name, quantity and line total. The constructor keeps the caller's list
 * by reference, and refreshData rebuilds the filtered list from it. getCount and getView read only
 * the filtered list, so after quantities change the caller must call refreshData and then
 * notifyDataSetChanged.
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

public class FoodTypeOrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FoodTypeDetailsBean> foodTypeDetailsBeans, detailsHaveBeans;
	
	public FoodTypeOrderListAdapter(Context context, List<FoodTypeDetailsBean> foodTypeDetailsBeans) {
		this.inflater = LayoutInflater.from(context);
		this.foodTypeDetailsBeans = foodTypeDetailsBeans;
		// Empty until refreshData runs, so a new adapter shows no rows.
		this.detailsHaveBeans = new ArrayList<FoodTypeDetailsBean>();
	}
	
	public void refreshData(){
		detailsHaveBeans.clear();
		for(int i=0; i<foodTypeDetailsBeans.size(); i++){
			// The test is only against zero, so negative counts are kept as well.
			if(foodTypeDetailsBeans.get(i).curNum != 0){
				detailsHaveBeans.add(foodTypeDetailsBeans.get(i));
			}
		}
	}
	
	@Override
	public int getCount() {
		return detailsHaveBeans.size();
	}

	@Override
	public FoodTypeDetailsBean getItem(int position) {
		return detailsHaveBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.food_type_order_list_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FoodTypeDetailsBean foodTypeDetailsBean = detailsHaveBeans.get(position);
		// The name is drawn in dark grey and the trimmed specification in a lighter grey, with a
		// non-breaking space between them. Both values are inserted unescaped, so Html.fromHtml
		// reads any markup characters in them as HTML.
		String strFoodNameSpecification = "<html><head></head><body><font color='#333333'>" + foodTypeDetailsBean.name + "</font>&nbsp;<"
				+ "font color='#a6b2b1'>" + foodTypeDetailsBean.specification.trim() + "</font></body></html>";  
		viewHolder.tvName.setText(Html.fromHtml(strFoodNameSpecification)); 
		viewHolder.tvNum.setText("" + foodTypeDetailsBean.curNum);
		DecimalFormat df = new DecimalFormat("#0.00");
		// The line total is curNum times the price parsed as a float, shown with two decimals:
		// curNum 3 and price "2.5" give "￥7.50". A price that is not a number throws
		// NumberFormatException.
		viewHolder.tvTotalPrice.setText("￥" + df.format(foodTypeDetailsBean.curNum * Float.valueOf(foodTypeDetailsBean.price).floatValue()));
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvNum;
		private TextView tvTotalPrice;
		
	}
	
}
