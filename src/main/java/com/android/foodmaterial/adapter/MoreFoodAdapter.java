/*
 * Feeds a list view with one row per food item. The rows come from a list of FoodTypeDetailsBean
 * that the adapter holds by reference, so removeItem and the caller act on the same list. Each row
 * shows the name and specification as colored HTML, the price, the current count and its own
 * index. Clicks on the count and on the plus/minus controls go to the context, which must
 * implement View.OnClickListener. Which controls are visible depends on the item's cutAddStatus
 * and curNum.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;

import java.util.List;

/**
 * 更多商品界面的适配器
 */
public class MoreFoodAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
	private Context context;

	public MoreFoodAdapter(Context context,
			List<FoodTypeDetailsBean> foodTypeDetailsBeans) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.foodTypeDetailsBeans = foodTypeDetailsBeans;
	}

	// 删除
	public void removeItem(int position) {
		// Changes only the data; the list view redraws after the caller invokes
		// notifyDataSetChanged.
		this.foodTypeDetailsBeans.remove(position);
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
		// The row index doubles as the id, so an item's id changes when an item before it is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means no recycled row is available. The layout is then inflated and
		// its child views are cached in a ViewHolder stored as the tag, so reused rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.more_food_item, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.btnCutNum = (Button) convertView
					.findViewById(R.id.btn_cut_num);
			viewHolder.tvFoodNum = (TextView) convertView
					.findViewById(R.id.tv_food_num);
			viewHolder.btnAddNum = (Button) convertView
					.findViewById(R.id.btn_add_num);
			viewHolder.tvPosition = (TextView) convertView
					.findViewById(R.id.tv_position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans
				.get(position);

		// 设置商品名称
		String strFoodNameSpecification = "<html><head></head><body>"
				+ "<font color='#333333'>" + foodTypeDetailsBean.name + "</font>"
				+ "&nbsp;" + "<font color='#a6b2b1'>"
				+ foodTypeDetailsBean.specification + "</font>" + "</body></html>";
		viewHolder.tvName.setText(Html.fromHtml(strFoodNameSpecification));

		// 商品价格
		viewHolder.tvPrice.setText("￥" + String.valueOf(foodTypeDetailsBean.price));
		// 商品数量
		viewHolder.tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
		// 设置商品的所在位置
		viewHolder.tvPosition.setText(String.valueOf(position));

		// 设置监听
		viewHolder.btnCutNum.setOnClickListener((View.OnClickListener) context);
		viewHolder.tvFoodNum.setOnClickListener((View.OnClickListener) context);
		viewHolder.btnAddNum.setOnClickListener((View.OnClickListener) context);

		// 加载购物车控制按钮图标
		viewHolder.btnAddNum.setVisibility(View.GONE);
		// All three controls are hidden first because a recycled row keeps the visibility it had
		// for its previous item.
		viewHolder.tvFoodNum.setVisibility(View.GONE);
		viewHolder.btnCutNum.setVisibility(View.GONE);
		// With cutAddStatus 0 only one control shows: the count when curNum is nonzero (for
		// example 2), otherwise the plus button. With 1 all three show, and any other value leaves
		// all three hidden.
		if ( foodTypeDetailsBean.cutAddStatus == 0 ) {
			if ( foodTypeDetailsBean.curNum != 0 ) {
				viewHolder.tvFoodNum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnAddNum.setVisibility(View.VISIBLE);
			}
		} else if ( foodTypeDetailsBean.cutAddStatus == 1 ) {
			viewHolder.btnAddNum.setVisibility(View.VISIBLE);
			viewHolder.tvFoodNum.setVisibility(View.VISIBLE);
			viewHolder.btnCutNum.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvPrice;
		private Button btnCutNum;
		private TextView tvFoodNum;
		private Button btnAddNum;
		private TextView tvPosition;
	}

}
