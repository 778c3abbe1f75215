/*
 * Binds addresses to my_address_item rows. Each row shows name, phone and address, a mark on the
 * default address, and an arrow only in edit mode. The adapter keeps the caller's list rather than
 * a copy, so callers change that list or the mode and must then refresh the view themselves. Rows
 * are recycled through a ViewHolder stored in the view's tag, which spares a findViewById call on
 * each bind.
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
import com.android.foodmaterial.bean.MyAddressBean;

import java.util.List;

/**
 * 我的地址列表的适配器
 */
public class MyAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list itself, so changes the caller makes to it show after the next refresh.
	 */
	private List<MyAddressBean> myAddressBeans;
	/**
	 * 0 shows the rows as they are; 1 is edit mode, where each row shows its arrow.
	 */
	private int curItemStatus = 0;

	public MyAddressAdapter(Context context, List<MyAddressBean> myAddressBeans) {
		inflater = LayoutInflater.from(context);
		this.myAddressBeans = myAddressBeans;
	}

	/**
	 * Doesn't notify the view: rows keep their old arrow state until the caller calls
	 * notifyDataSetChanged.
	 */
	public void setCurItemStatus(int status) {
		this.curItemStatus = status;
	}

	@Override
	public int getCount() {
		return myAddressBeans.size();
	}

	@Override
	public MyAddressBean getItem(int position) {
		return myAddressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_address_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.ivDefault = (ImageView) convertView.findViewById(R.id.iv_default);
			viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its ViewHolder, set when the row was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyAddressBean myAddressBean = myAddressBeans.get(position);
		viewHolder.tvName.setText(myAddressBean.name);
		viewHolder.tvPhone.setText(myAddressBean.phone);
		viewHolder.tvAddress.setText(myAddressBean.customerAddress);
		// Both marks are set on every bind, because a recycled row may still show the previous
		// address's default mark or arrow.
		viewHolder.ivDefault.setVisibility(myAddressBean.isDefault ? View.VISIBLE : View.GONE);
		viewHolder.ivArrow.setVisibility(curItemStatus == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvAddress;
		private ImageView ivDefault;
		private ImageView ivArrow;
	}
}
