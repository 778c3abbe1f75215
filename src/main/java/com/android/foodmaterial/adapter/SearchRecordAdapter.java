/*
 * Lists search keywords, one row each with a delete button. Every delete button gets the context
 * as its click listener; the context must implement View.OnClickListener. Each row writes its own
 * position into a hidden text, so the listener can tell which row was tapped. setRecordList
 * replaces the whole list and removeItem drops one entry; neither refreshes the view.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录的适配器
 */
public class SearchRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until setRecordList is called.
	 */
	private List<String> recordList = new ArrayList<String>();
	private Context context;

	/**
	 * The context must implement View.OnClickListener: it gets the clicks of each row's delete
	 * button.
	 */
	public SearchRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setRecordList(List<String> recordList) {
		// Keeps the caller's list itself, so removeItem also removes from the caller's list.
		this.recordList = recordList;
	}

	public void removeItem(int position) {
		// The position must be in range, or the list throws IndexOutOfBoundsException. Later
		// entries shift up one, so their position texts are out of date until the rows are bound
		// again.
		recordList.remove(position);
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public String getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_record_item, null);
			viewHolder.tvRecord = (TextView) convertView.findViewById(R.id.textview);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvRecord.setText(recordList.get(position));
		// The delete button finds its row through the hidden position beside it.
		viewHolder.tvPosition.setText(String.valueOf(position));
		// The listener is set again on every bind. All rows share one listener, which is why the
		// position text is needed.
		viewHolder.btnDelete.setOnClickListener((View.OnClickListener) context);
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvRecord;
		private Button btnDelete;
		private TextView tvPosition;
	}
}
