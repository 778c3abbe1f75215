/*
 * Shows at most the first six food categories, each as an icon loaded by Universal Image Loader
 * with its name beneath. getView ignores convertView, inflating a new row on every call and
 * tagging it with the Integer 1.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeFoodTypeAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<FoodClassifyBean> foodClassifyBeans;
	
	public HomeFoodTypeAdapter(Context context, List<FoodClassifyBean> foodClassifyBeans){
		this.layoutInflater = LayoutInflater.from(context);
		this.foodClassifyBeans = foodClassifyBeans;
	}
	
	@Override
	public int getCount() {
		// Caps the count at six: 4 categories give 4 rows and 10 give 6, so positions past 5 are
		// never requested.
		return foodClassifyBeans.size() <= 6 ? foodClassifyBeans.size() : 6;
	}

	@Override
	public FoodClassifyBean getItem(int position) {
		return foodClassifyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each bind inflates the layout and looks up its views
		// again.
		View view = layoutInflater.inflate(R.layout.home_food_type_item, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		
		FoodClassifyBean foodClassifyBean = getItem(position);
		
		String url = foodClassifyBean.pic;
		ImageLoader.getInstance().displayImage(url,ivIcon);
		tvName.setText(foodClassifyBean.name);
		
		view.setTag(1);	
		return view;
	}
	
}
