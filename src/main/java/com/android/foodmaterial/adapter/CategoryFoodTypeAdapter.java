/*
 * Shows each FoodClassifyBean as a network icon with its name. Icons load through Volley's
 * NetworkImageView with the shared loader from VolleyTool. Each row view carries the adapter's tag
 * value as an Integer, so code that holds the view can tell which of the two modes built it.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.utils.VolleyTool;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class CategoryFoodTypeAdapter extends BaseAdapter {

	public static final int TAG_POPUP = 1;
	/**
	 * Equals 2, one more than TAG_POPUP.
	 */
	public static final int TAG_PAGE = TAG_POPUP + 1;
	private LayoutInflater layoutInflater;
	private List<FoodClassifyBean> foodClassifyBeans;
	private com.android.volley.toolbox.ImageLoader imageLoader;
	private int tag;

	public CategoryFoodTypeAdapter(Context context,
			List<FoodClassifyBean> foodClassifyBeans, int tag) {
		layoutInflater = LayoutInflater.from(context);
		this.foodClassifyBeans = foodClassifyBeans;
		imageLoader = VolleyTool.getImageLoader();
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return foodClassifyBeans.size();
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
		// A new view is inflated on every call because convertView is never reused.
		View view = layoutInflater.inflate(R.layout.category_food_type_item,
				null);
		NetworkImageView ivIcon = (NetworkImageView) view
				.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		FoodClassifyBean foodClassifyBean = getItem(position);
		String url = foodClassifyBean.pic;
		// The placeholder shows while the image loads and replaces it when the load fails.
		ivIcon.setErrorImageResId(R.drawable.empty_default);
		ivIcon.setDefaultImageResId(R.drawable.empty_default);
		ivIcon.setImageUrl(url, imageLoader);
		tvName.setText(foodClassifyBean.name);
		// Boxed so that getTag() returns an Integer holding TAG_POPUP or TAG_PAGE.
		view.setTag(Integer.valueOf(tag));
		return view;
	}

}
