/*
 * Shows one row per order with its number, creation time and status, where setStatusColor turns
 * the status code into a label and a text color. The list starts empty, so getCount is 0 until
 * setMyOrderBeans supplies data.
 */
package com.android.foodmaterial.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyOrderBean> myOrderBeans;
	
	public MyOrderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		myOrderBeans = new ArrayList<MyOrderBean>();
	}
	
	/**
	 * Empties the previously held list before storing the new reference, which also empties it for
	 * anyone else holding that list. A null argument makes getCount throw later.
	 */
	public void setMyOrderBeans(List<MyOrderBean> myOrderBeans) {
		if (this.myOrderBeans != null) {
			this.myOrderBeans.clear();
			this.myOrderBeans = null;
		}
		this.myOrderBeans = myOrderBeans;
	}
	
	@Override
	public int getCount() {
		return myOrderBeans.size();
	}

	@Override
	public MyOrderBean getItem(int position) {
		return myOrderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHoler viewHoler;
		
		// Inflation and view lookup happen only when no recycled row is passed in; reused rows get
		// their holder back from the tag.
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.my_order_item, null);
			viewHoler = new ViewHoler();
			viewHoler.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
			viewHoler.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			viewHoler.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		
		MyOrderBean myOrderBean = myOrderBeans.get(position);
		viewHoler.tvOrderNumber.setText(myOrderBean.orderNumber);
		viewHoler.tvOrderTime.setText(myOrderBean.orderCreateTime);
		// 设置订单状态
		setStatusColor(viewHoler.tvOrderStatus, myOrderBean.orderStatus);
		return convertView;
	}

	private class ViewHoler {
		private TextView tvOrderNumber;
		private TextView tvOrderTime;
		private TextView tvOrderStatus;
	}
	
	/**
	 * 设置状态的文字和颜色
	 */
	private void setStatusColor(TextView tv, String status) {
		
		// Only the four codes GENERATE, RECEIVE, SUCCESS and FAIL are handled, and the match is
		// case-sensitive. Any other value, including null, leaves the label and color as they
		// were, which on a recycled row is the previous order's status.
		if ( "GENERATE".equals(status) ) {
			tv.setText("待审核");
			tv.setTextColor(Color.parseColor("#ff9600"));
		} else if ( "RECEIVE".equals(status) ) {
			tv.setText("已审核");
			tv.setTextColor(Color.parseColor("#4ba4ff"));
		} else if ( "SUCCESS".equals(status) ) {
			tv.setText("已完成");
			tv.setTextColor(Color.parseColor("#15dc23"));
		} else if ( "FAIL".equals(status) ) {
			tv.setText("已失败");
			tv.setTextColor(Color.parseColor("#b2b2b2"));
		}
		
	}

}
