/*
 * Lists up to six screen options, each a map whose "item" key supplies the label. Positions 0 to 3
 * get fixed icons, and from position 4 on the icon is left as the layout provides it. Rows are
 * inflated fresh on every call and tagged with the Integer 1.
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

import java.util.List;
import java.util.Map;

public class HomeScreenTypeAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<Map<String, String>> foodScreenItem;
	
	public HomeScreenTypeAdapter(Context context, List<Map<String, String>> foodScreenItem){
		this.layoutInflater = LayoutInflater.from(context);
		this.foodScreenItem = foodScreenItem;
	}
	
	@Override
	public int getCount() {
		// Same cap of six as the category grid: 8 entries give 6 rows.
		return foodScreenItem.size() <= 6 ? foodScreenItem.size() : 6;
	}

	@Override
	public Map<String, String> getItem(int position) {
		return foodScreenItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.screen_type_item, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_screen_icon);
		TextView tvName = (TextView) view.findViewById(R.id.tv_screen_name);
		
		// Icons follow position rather than map content, so the list order must match these four
		// icons.
		if(position == 0){
			ivIcon.setImageResource(R.drawable.icon_jiagechongdidaogaobaise);
		}else if(position == 1){
			ivIcon.setImageResource(R.drawable.icon_jiagechonggaodaodibaise);
		}else if(position == 2){
			ivIcon.setImageResource(R.drawable.icon_xiaoliangchongdidaogaoheise);
		}else if(position == 3){
			ivIcon.setImageResource(R.drawable.icon_xiaoliangchonggaodaodibaise);
		}
		// Label read from the "item" key of this position's map.
		tvName.setText(foodScreenItem.get(position).get("item"));
		
		view.setTag(1);	
		return view;
	}
	
}
