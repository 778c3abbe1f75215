/*
 * Backs a list of food items in which each row shows a Volley-loaded image, the name with its
 * specification, the price per unit, an optional brand and quantity controls. The caller supplies
 * the list through setFoodTypeDetailsBeans and then refreshes the view, and getView reuses rows
 * through a ViewHolder kept in the view tag. The Context given to the constructor is cast to
 * View.OnClickListener and attached to the minus, count and plus views of every row. A TextView in
 * each row receives that row's position as text.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.utils.VolleyTool;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class FoodTypeDetailsAdapter extends BaseAdapter{

	/**
	 * Kept so getView can cast it to View.OnClickListener; a Context that does not implement that
	 * interface makes the first bound row throw ClassCastException.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
	private ImageLoader imageLoader;
	
	public FoodTypeDetailsAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Starts empty, so getCount returns 0 before any data is set.
		this.foodTypeDetailsBeans = new ArrayList<FoodTypeDetailsBean>();
		this.imageLoader = VolleyTool.getImageLoader();
	}
	
	/**
	 * Takes the caller's list by reference, so later changes to it show on the next
	 * notifyDataSetChanged. Another old list is cleared first, which also empties it for anyone
	 * else still holding it.
	 */
	public void setFoodTypeDetailsBeans(List<FoodTypeDetailsBean> foodTypeDetailsBeans){
		if(this.foodTypeDetailsBeans != null && this.foodTypeDetailsBeans != foodTypeDetailsBeans){
			this.foodTypeDetailsBeans.clear();
			this.foodTypeDetailsBeans = null;
		}
		this.foodTypeDetailsBeans = foodTypeDetailsBeans;
	}
	
	@Override
	public int getCount() {
		// Requires a non-null list; after setFoodTypeDetailsBeans(null) this call would throw.
		return foodTypeDetailsBeans.size();
	}

	@Override
	public FoodTypeDetailsBean getItem(int position) {
		return foodTypeDetailsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot and not a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the item root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.food_type_details_item, null);
			viewHolder.ivIcon = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.btnCutNum = (Button) convertView.findViewById(R.id.btn_cut_num);
			viewHolder.tvFoodNum = (TextView) convertView.findViewById(R.id.tv_food_num);
			viewHolder.btnAddNum = (Button) convertView.findViewById(R.id.btn_add_num);
			viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
			viewHolder.tvBrand = (TextView) convertView.findViewById(R.id.tv_brand);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans.get(position);
		
		String url = foodTypeDetailsBean.smallPic;
		// Both placeholders are set before setImageUrl, so a recycled row shows the default image
		// while loading and on failure.
		viewHolder.ivIcon.setErrorImageResId(R.drawable.empty_default);
		viewHolder.ivIcon.setDefaultImageResId(R.drawable.empty_default);
		viewHolder.ivIcon.setImageUrl(url, imageLoader);
		// Name and specification are joined with no separator: name "Apple" and specification
		// "500g" show as "Apple500g".
		viewHolder.tvName.setText(foodTypeDetailsBean.name + foodTypeDetailsBean.specification);
		viewHolder.tvPrice.setText("￥"+foodTypeDetailsBean.price+"/"+foodTypeDetailsBean.unit);
		// Any of three fixed brand strings clears the brand text; brand must be non-null here
		// because equals is called on it.
		if(!foodTypeDetailsBean.brand.equals("无填写")&&!foodTypeDetailsBean.brand.equals("无")&&!foodTypeDetailsBean.brand.equals("暂无录入")){
			viewHolder.tvBrand.setText(foodTypeDetailsBean.brand);
		}else{
			viewHolder.tvBrand.setText("");
		}
		viewHolder.tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
		viewHolder.tvPosition.setText(String.valueOf(position));
		// Listeners are set on every bind, so a recycled row always points at the same shared
		// listener.
		viewHolder.btnCutNum.setOnClickListener((View.OnClickListener) context);
		viewHolder.tvFoodNum.setOnClickListener((View.OnClickListener) context);
		viewHolder.btnAddNum.setOnClickListener((View.OnClickListener) context);
		
		// All three controls are hidden first so a recycled row keeps no visibility from its
		// previous item; the branches below then show only what applies.
		viewHolder.btnAddNum.setVisibility(View.GONE);
		viewHolder.tvFoodNum.setVisibility(View.GONE);
		viewHolder.btnCutNum.setVisibility(View.GONE);
		
		// Status 0 shows only the count when curNum is non-zero (curNum 3 shows "3" alone) and
		// only the plus button when curNum is 0. Status 1 shows minus, count and plus together.
		// Any other value leaves all three hidden.
		if(foodTypeDetailsBean.cutAddStatus == 0){
			if(foodTypeDetailsBean.curNum != 0){
				viewHolder.tvFoodNum.setVisibility(View.VISIBLE);
			}else{
				viewHolder.btnAddNum.setVisibility(View.VISIBLE);
			}
		}else if(foodTypeDetailsBean.cutAddStatus == 1){
			viewHolder.btnAddNum.setVisibility(View.VISIBLE);
			viewHolder.tvFoodNum.setVisibility(View.VISIBLE);
			viewHolder.btnCutNum.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Caches the eight row views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		private NetworkImageView ivIcon;
		private TextView tvName;
		private TextView tvPrice;
		private Button btnCutNum;
		private TextView tvFoodNum;
		private Button btnAddNum;
		private TextView tvPosition;
		private TextView tvBrand;
	}
	
}
