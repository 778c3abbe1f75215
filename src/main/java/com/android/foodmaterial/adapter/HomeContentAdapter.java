/*
 * Lays out recommended foods two per row: getCount halves the list rounding up, getItem returns
 * the one or two beans for a row, and getView fills each half through handleItem. Tapping a half
 * looks the food up by id in the application-wide foodTypeDetailsBeans list and appends a
 * converted FoodTypeDetailsBean when it is absent. It then opens FoodDetailsActivity with that
 * bean's id and classification and logs a TalkingData event. Row views are cached in a ViewsHolder
 * that wraps one ButterKnife-filled ViewHolder per half.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.bean.RecommendFoodBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeContentAdapter extends BaseAdapter {
	private List<RecommendFoodBean> data;
	private Context context;
	private MyApplication myApplication;
	/**
	 * Passed whole to every detail screen as the foodClassifyBeans extra.
	 */
	private ArrayList<FoodClassifyBean> foodClassifyBeans;

	public HomeContentAdapter(Context context, List<RecommendFoodBean> data, ArrayList<FoodClassifyBean> foodClassifyBeans) {
		this.context=context;
		this.data=data;
		this.myApplication = MyApplication.getInstance();
		this.foodClassifyBeans = foodClassifyBeans;
	}
	@Override
	public int getCount() {
		// Two beans per row, rounded up: 5 beans give ceil(2.5) = 3 rows, and 0 beans give 0.
		return (int)Math.ceil(data.size()/2f);
	}

	@Override
	public List<RecommendFoodBean> getItem(int position) {
		List<RecommendFoodBean> items=new ArrayList<>();
		// For row 2 of a 5-bean list this takes index 4, and index 5 fails the bound check, so the
		// list holds one bean.
		items.add(data.get(position*2));
		if(position*2+1<data.size()){
			items.add(data.get(position*2+1));
		}
		return items;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	private void handleItem(ViewHolder holder, final RecommendFoodBean item) {
		ImageLoader.getInstance().displayImage(item.pic,  holder.img);
		holder.name.setText(item.name);
		holder.price.setText("￥"+item.price+"/"+item.unit);
		// Replaces the brand on the bean itself, so the change stays in the data list and is
		// copied into any bean built on click.
		if("无".equals(item.brand)){
			item.brand = context.getString(R.string.brand_null);
		}
		holder.brand.setText(item.brand);
		//设置监听
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendFoodBean recommendFoodBean = item;
				boolean haveFlag = false;
				FoodTypeDetailsBean foodTypeDetailsBean = null;
				// Linear search by id that stops at the first match.
				for(int i=0; i<myApplication.foodTypeDetailsBeans.size(); i++){
					if(myApplication.foodTypeDetailsBeans.get(i).id == recommendFoodBean.id){
						haveFlag = true;
						foodTypeDetailsBean = myApplication.foodTypeDetailsBeans.get(i);
						break;
					}
				}
				//如果在库中不存在，那么就新建一个对应的foodTypeDetailsBean
				if(!haveFlag){
					// Copies the recommendation into a new bean; icon takes pic, and
					// classifySecondName is given recommendFoodBean.classifyName.
					foodTypeDetailsBean = new FoodTypeDetailsBean();
					foodTypeDetailsBean.id = recommendFoodBean.id;
					foodTypeDetailsBean.brand = recommendFoodBean.brand;
					foodTypeDetailsBean.classifyId = recommendFoodBean.classifyId;
					foodTypeDetailsBean.classifyName = recommendFoodBean.classifyName;
					foodTypeDetailsBean.classifySecondId = recommendFoodBean.classifySecondId;
					foodTypeDetailsBean.classifySecondName = recommendFoodBean.classifyName;
					foodTypeDetailsBean.icon = recommendFoodBean.pic;
					foodTypeDetailsBean.name = recommendFoodBean.name;
					foodTypeDetailsBean.price = recommendFoodBean.price;
					foodTypeDetailsBean.producer = recommendFoodBean.producer;
					foodTypeDetailsBean.specification = recommendFoodBean.specification;
					foodTypeDetailsBean.storage = recommendFoodBean.storage;
					foodTypeDetailsBean.unit = recommendFoodBean.unit;
					
					// Because the bean is added to the shared list, later taps on the same food
					// find it instead of building another.
					myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
				}
				
				Intent intent = new Intent(context, FoodDetailsActivity.class);
				intent.putExtra("id", foodTypeDetailsBean.id);
				intent.putExtra("fromPage", 0);
				intent.putExtra("foodClassifyBeans", foodClassifyBeans);
				intent.putExtra("classifyId", foodTypeDetailsBean.classifyId);
				intent.putExtra("classifyName", foodTypeDetailsBean.classifyName);
				intent.putExtra("recommendLogo", 1);
				context.startActivity(intent);
				
				//talkingData点击推荐商品
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", foodTypeDetailsBean.name);
				// Logged under event id page_home with label recommends, carrying the food name as
				// its only parameter.
				TCAgent.onEvent(context, "page_home", "recommends", map);
				
			}
		});
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Built fresh on every bind and holds one or two beans.
		List<RecommendFoodBean> items = getItem(position);
		ViewsHolder holders;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_two_items, null);
			holders = new ViewsHolder(convertView);
			convertView.setTag(holders);
		}
		else {
			holders = (ViewsHolder) convertView.getTag();
		}
		// handleItem sets a new click listener on every bind, so a recycled row opens the bean it
		// currently shows.
		handleItem(holders.holder1, items.get(0));

		if(items.size()==1){
			// INVISIBLE rather than GONE keeps the empty second slot's space in the layout.
			holders.item2.setVisibility(View.INVISIBLE);
		}else{
			holders.item2.setVisibility(View.VISIBLE);
			handleItem(holders.holder2, items.get(1));
		}

		return convertView;
	}
	/**
	 * inject must run before the two ViewHolders are built, so that item1 and item2 are set when
	 * they are searched.
	 */
	static class ViewsHolder {
		@InjectView(R.id.item1)
		FrameLayout item1;

		@InjectView(R.id.item2)
		FrameLayout item2;

		ViewHolder holder1;
		ViewHolder holder2;

		public ViewsHolder(View item) {
			ButterKnife.inject(this, item);
			holder1 = new ViewHolder(item1);
			holder2 = new ViewHolder(item2);
		}
	}

	/**
	 * Views of one half are looked up within rootView, which lets both halves use the same ids.
	 */
	static class ViewHolder {
		View rootView;

		@InjectView(R.id.iv_icon)
		ImageView img;

		@InjectView(R.id.tv_name)
		TextView name;
		@InjectView(R.id.tv_price)
		TextView price;
		@InjectView(R.id.brand)
		TextView brand;

		public ViewHolder(View rootView) {
			this.rootView=rootView;
			ButterKnife.inject(this, rootView);
		}
	}
}
