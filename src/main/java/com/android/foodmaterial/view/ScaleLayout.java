/*
 * A LinearLayout that derives one side from the other. In mode 1 the width comes from the parent
 * and the height is width times scale; in any other mode the height comes from the parent and the
 * width is height times scale. Both values can be set from XML attributes. The result is passed to
 * the normal LinearLayout measure as EXACTLY specs, so the children are measured against it.
 */
package com.android.foodmaterial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.foodmaterial.R;

/**
 * 宽度或者高度比例的Layout
 *
 */
public class ScaleLayout extends LinearLayout {
	private double scale = 0.5;// 宽度或者高度的比例
	private int mode = 1;// 按宽度或者高度缩放
	public ScaleLayout(Context context) {
		super(context);
	}

	public ScaleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScaleLayout);
		try {
			// 读取xml布局中的比例和缩放方式
			scale = a.getFloat(R.styleable.ScaleLayout_scale, 0.5f);
			mode = a.getInt(R.styleable.ScaleLayout_mode, 1);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		if (mode==1){//1:宽度
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			// E.g. a width of 400 with scale 0.5 gives a height of 200; the int cast truncates any
			// fraction.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(width * scale), MeasureSpec.EXACTLY);
		}else {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(height * scale), MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * 设置高度比例
	 *
	 * @param scale
	 */
	public void setHeightScale(double scale) {
		this.scale = scale;
		requestLayout();
	}
}
