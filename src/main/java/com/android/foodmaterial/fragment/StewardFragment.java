/*
 * Shows steward notifications in a list, or a grey placeholder text instead of the list when there
 * are none. onCreateView inflates the layout, finds the list and placeholder, then creates a
 * DBManager and an adapter that starts empty. setStewardLists passes the caller's list to the
 * adapter and refreshes it. Tapping a row sets that notification's tag to 1, writes it through
 * DBManager.updateSystemNo and logs a TCAgent event. No screen is opened and the list is not
 * redrawn after a tap.
 */
package com.android.foodmaterial.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.Notification;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.view.MyListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class StewardFragment extends BaseFragment {
	private View stewardView;
	private MyListView myListView;

	private List<Notification> notifications = new ArrayList<Notification>();
	private StewardListAdapter stewardListAdapter;
	/**
	 * Created in initData and used inside each row's click listener, so it must exist before rows
	 * are shown.
	 */
	private DBManager db;
	private TextView noNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		stewardView = inflater.inflate(R.layout.activity_tab_steward,
				container, false);
		// initView must run before initData, because the adapter is set on the list view found in
		// initView.
		initView();
		initData();
		return stewardView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void initView() {
		myListView = (MyListView) stewardView
				.findViewById(R.id.notification_steward_list);
		noNotification = (TextView) stewardView
				.findViewById(R.id.no_notification);
		notifications = new ArrayList<Notification>();
	}

	public void initData() {
		db = new DBManager(getActivity());
		stewardListAdapter = new StewardListAdapter(getActivity());
		myListView.setAdapter(stewardListAdapter);
	}

	/**
	 * An empty list only shows the placeholder and hides the list; the adapter's previous rows are
	 * kept. A list with rows shows the list again.
	 */
	public void setStewardLists(List<Notification> notifications) {
		// Calling size() on a null list throws, so callers must pass a non-null list.
		if (notifications.size() == 0) {
			noNotification.setVisibility(View.VISIBLE);
			noNotification.setText("没有新的管家通知！");
			noNotification.setTextColor(Color.parseColor("#666666"));
			myListView.setVisibility(View.GONE);
		} else {
			noNotification.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			// The adapter keeps the caller's list by reference rather than a copy, so later
			// changes the caller makes appear on the next refresh.
			stewardListAdapter.setStewardList(notifications);
			stewardListAdapter.notifyDataSetChanged();
		}
	}

	class StewardListAdapter extends BaseAdapter {
		private List<Notification> notifications = new ArrayList<Notification>();
		private LayoutInflater inflater;

		public StewardListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Clearing the old list also empties the list object an earlier caller passed in. Passing
		 * the same list twice empties it before it is kept, leaving zero rows.
		 */
		public void setStewardList(List<Notification> notifications) {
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
			// Ids are plain positions and carry no identity across list swaps.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// New row views are inflated only when there is nothing to recycle. Their children are
			// cached in a ViewHolder kept on the view's tag.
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
			// Logs the icon view on every bind, including each redraw of a recycled row.
			Log.i("steward", viewHolder.ivIcon.toString());
			// All fields are reset on each bind, because recycled views keep the previous row's
			// content.
			viewHolder.ivIcon.setBackgroundResource(R.drawable.icon_tongzhiweidu);
			viewHolder.tvName.setText(notifications.get(position).getContent());
			viewHolder.tvName.setTextColor(Color.BLACK);
			viewHolder.tvPrice
					.setText(notifications.get(position).getData());
			viewHolder.tvPrice.setTextColor(Color.BLACK);
			// Each bind replaces the listener, so the captured position always matches the row
			// this view now displays.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The in-memory tag is set first, so updateSystemNo stores the changed object.
					// The row's look stays the same until something calls notifyDataSetChanged.
					notifications.get(position).setTag(1);
					db.updateSystemNo(notifications.get(position));
					TCAgent.onEvent(getActivity(),
							"page_notifications",
							"click_notification_item");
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
}
