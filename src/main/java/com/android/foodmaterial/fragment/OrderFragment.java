/*
 * Shows order notifications in a list, or a grey placeholder text instead of the list when there
 * are none. onCreateView inflates the layout, finds the list and placeholder, then creates a
 * DBManager and an adapter that starts empty. Rows arrive later through setOrderLists, which hands
 * the caller's list to the adapter and refreshes it. Tapping a row sets that notification's tag to
 * 1, writes it through DBManager.updateOrderNo, and, if it has an order number, opens
 * OrderDetailsActivity with request code 10. Returning from that activity redraws the rows without
 * reloading any data.
 */
package com.android.foodmaterial.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.OrderDetailsActivity;
import com.android.foodmaterial.bean.Notification;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.view.MyListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderFragment extends BaseFragment {
	private View orderView;
	private MyListView myListView;
	private List<Notification> notifications = new ArrayList<Notification>();
	private OrderListAdapter orderListAdapter;
	/**
	 * Created in initData and used by every row's click listener, so rows can only be clicked once
	 * initData has run.
	 */
	private DBManager db;
	private TextView noNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		orderView = inflater.inflate(R.layout.activity_tab_order, container,
				false);
		// initView must run before initData, because initData hands the adapter to the list view
		// that initView looks up.
		initView();
		initData();
		return orderView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void initView() {
		myListView = (MyListView) orderView
				.findViewById(R.id.notification_order_list);
		noNotification = (TextView) orderView
				.findViewById(R.id.no_notification);
		notifications = new ArrayList<Notification>();
	}

	public void initData() {
		db = new DBManager(getActivity());
		orderListAdapter = new OrderListAdapter(getActivity());
		myListView.setAdapter(orderListAdapter);
	}

	/**
	 * An empty list only shows the placeholder text and leaves the adapter's current rows as they
	 * are. A list with rows shows the list again.
	 */
	public void setOrderLists(List<Notification> notifications) {
		// A null argument throws here, so callers must pass a list, even an empty one.
		if (notifications.size() == 0) {
			noNotification.setVisibility(View.VISIBLE);
			noNotification.setText("没有新的订单通知！");
			noNotification.setTextColor(Color.parseColor("#666666"));
			myListView.setVisibility(View.GONE);
		} else {
			noNotification.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			// From here on the adapter reads the caller's list object itself, so later changes the
			// caller makes show up on the next refresh.
			orderListAdapter.setOrderList(notifications);
			orderListAdapter.notifyDataSetChanged();
		}
	}

	class OrderListAdapter extends BaseAdapter {
		private List<Notification> notifications = new ArrayList<Notification>();
		private LayoutInflater inflater;

		public OrderListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * The previous list is the object an earlier caller passed, so clear() empties that
		 * caller's list too. If the same list is passed again, it is emptied before being kept and
		 * the adapter shows zero rows.
		 */
		public void setOrderList(List<Notification> notifications) {
			if (this.notifications != null) {
				this.notifications.clear();
				this.notifications = null;// 清空
			}
			this.notifications = notifications;
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated only when no recycled view is given. Its child views are
			// cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.notification_list_item, null);
				viewHolder.ivIcon = (ImageView) convertView
						.findViewById(R.id.niv_icon);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.ntv_name);
				viewHolder.tvPrice = (TextView) convertView
						.findViewById(R.id.ntv_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Icon, text and colours are set on every bind because a recycled view still shows the
			// values of the row it held before.
			viewHolder.ivIcon.setBackgroundResource(R.drawable.icon_tongzhiweidu);
			viewHolder.tvName.setText(notifications.get(position).getContent());
			viewHolder.tvName.setTextColor(Color.BLACK);
			viewHolder.tvPrice
					.setText(notifications.get(position).getData());
			viewHolder.tvPrice.setTextColor(Color.BLACK);
			// A new listener is attached on each bind and captures this position. A recycled view
			// therefore acts on the row it currently shows, looked up in whatever list the adapter
			// holds at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is changed on the in-memory object first, so the database update
					// below stores the new tag.
					notifications.get(position).setTag(1);
					db.updateOrderNo(notifications.get(position));
					String orderNumber = notifications.get(position)
							.getOrderNumber();
					// Without an order number nothing opens and no event is logged, but the tag
					// update above has already been saved.
					if (orderNumber != null) {
						Intent it = new Intent(getActivity(),
								OrderDetailsActivity.class);
						it.putExtra("orderNumber", orderNumber);
						// Request code 10 must match the case in onActivityResult for the list to
						// refresh on return.
						startActivityForResult(it, 10);
						TCAgent.onEvent(getActivity(),
								"page_notifications",
								"click_notification_item");
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView ivIcon;
			private TextView tvName;
			private TextView tvPrice;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and returned data are ignored. Only request code 10 leads to a redraw,
		// and it reuses the rows already held.
		switch (requestCode) {
		case 10:
			orderListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
