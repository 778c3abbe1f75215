package com.android.foodmaterial.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.CartActivity;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds each cart row to a FoodTypeDetailsBean in the caller's list, which it keeps without
 * copying, so removeItem and clearItems change that list and then refresh. Every row's minus and
 * plus buttons, select icon, back view and counter report to one shared click listener, and the
 * row index is written into tv_position for that listener to read. The shared EditMode decides per
 * bind whether rows show a delete icon or the selection state with counters. Thumbnails load
 * through the image loader's singleton.
 */
public class CarFragmentAdatpter extends BaseAdapter {

	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
	/**
	 * Read on every bind, so changing the mode and then calling notifyDataSetChanged redraws all
	 * rows.
	 */
	private CartActivity.EditMode editMode;
	private Context mContext;
	private ImageLoader imageLoader;

	public CarFragmentAdatpter(Context context, View.OnClickListener onClickListener, List<FoodTypeDetailsBean> foodTypeDetailsBeans,
			CartActivity.EditMode editMode) {
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
		this.foodTypeDetailsBeans = foodTypeDetailsBeans;
		this.editMode = editMode;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Edits the caller's list and redraws at once; an index outside the list throws.
	 */
	public void removeItem(int position) {
		foodTypeDetailsBeans.remove(position);
		notifyDataSetChanged();
	}

	public void clearItems() {
		foodTypeDetailsBeans.clear();
		notifyDataSetChanged();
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
		// Positions serve as ids, so ids move when an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in its tag, which skips the findViewById
		// lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_fragment_item, null);
			viewHolder.ivSelectStatus = (ImageView) convertView
					.findViewById(R.id.iv_select_status);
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

			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			viewHolder.root = convertView.findViewById(R.id.root);
			viewHolder.backView = convertView.findViewById(R.id.back);
			viewHolder.x = convertView.findViewById(R.id.x);
			viewHolder.counter = convertView.findViewById(R.id.counter);
			viewHolder.brand = (TextView) convertView.findViewById(R.id.brand);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans.get(position);

		// Writes the blank back into the bean so the name is never followed by "null".
		if (foodTypeDetailsBean.specification == null) {
			foodTypeDetailsBean.specification = "";
		}
		String strFoodNameSpecification = foodTypeDetailsBean.name + foodTypeDetailsBean.specification;
		viewHolder.tvName.setText(strFoodNameSpecification);
		// Price 12.5 with unit "kg" shows as "￥12.5/kg".
		viewHolder.tvPrice.setText("￥" + foodTypeDetailsBean.price + "/"
				+ foodTypeDetailsBean.unit);
		viewHolder.tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
		// The click listener maps a tapped control back to its item through this text.
		viewHolder.tvPosition.setText(String.valueOf(position));
		// Replaces the placeholder brand with a string resource, writing it into the bean.
		if ("无".equals(foodTypeDetailsBean.brand)) {
			foodTypeDetailsBean.brand = mContext.getString(R.string.brand_null);
		}
		viewHolder.brand.setText(foodTypeDetailsBean.brand);
		// Listeners are set on every bind because a recycled row may be reused at another
		// position.
		viewHolder.btnCutNum.setOnClickListener(onClickListener);
		viewHolder.btnAddNum.setOnClickListener(onClickListener);
		viewHolder.ivSelectStatus.setOnClickListener(onClickListener);
		viewHolder.backView.setOnClickListener(onClickListener);
		viewHolder.counter.setOnClickListener(onClickListener);

		Log.d("cart", foodTypeDetailsBean.name + " small pic: " + foodTypeDetailsBean.smallPic);
		imageLoader.displayImage(foodTypeDetailsBean.smallPic, viewHolder.thumb);
		// Edit mode shows the delete icon and hides the x and counter views; otherwise the
		// counters show, and the icon follows curSelectStatus.
		if (editMode.isInEditMode()) {
			viewHolder.ivSelectStatus.setImageResource(R.drawable.ic_list_delete);
			viewHolder.x.setVisibility(View.GONE);
			viewHolder.counter.setVisibility(View.GONE);
		} else {
			viewHolder.x.setVisibility(View.VISIBLE);
			viewHolder.counter.setVisibility(View.VISIBLE);
			if (foodTypeDetailsBean.curSelectStatus) {
				viewHolder.ivSelectStatus
						.setImageResource(R.drawable.dis_selected);
			} else {
				viewHolder.ivSelectStatus
						.setImageResource(R.drawable.dis_no_select);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView ivSelectStatus;
		private TextView tvName;
		private TextView tvPrice;
		private Button btnCutNum;
		private TextView tvFoodNum;
		private Button btnAddNum;
		private TextView tvPosition;
		private TextView brand;
		private ImageView thumb;
		private View root;
		private View x;
		private View backView;
		private View counter;
	}
}
