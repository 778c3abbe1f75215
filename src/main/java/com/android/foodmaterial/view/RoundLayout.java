/*
 * Draws a rounded frame behind the layout's content. A light grey rounded rectangle fills the
 * whole view, then the canvas is clipped to a slightly smaller rounded rectangle that is filled
 * near-white, so a thin grey edge stays visible. The corner radius is 10 dp, converted to pixels
 * with the screen density.
 */
package com.android.foodmaterial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLayout extends LinearLayout{
	private RectF rect=new RectF();
	private Path path=new Path();
	private Paint mPaint=new Paint();
	private float des;
	public RoundLayout(Context context) {
		super(context);
		init();
	}
	public RoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public RoundLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	void init(){
		// ViewGroups skip onDraw by default; without this the frame would never be painted.
		this.setWillNotDraw(false);
        //判断设备的分辨率，为了适配不同的手机屏幕。
        this.des = this.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        //布局的边框
		mPaint.setColor(Color.rgb(204,204,204));
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		// The radius is 10 dp in pixels, e.g. a density of 3 gives 30 px.
		canvas.drawRoundRect(rect, des*10 , des*10 , mPaint);
		rect.set(1, 1, getMeasuredWidth()-2, getMeasuredHeight()-2);
		path.reset();
		path.moveTo(0, 0);
		path.addRoundRect(rect, des*10 , des*10 , Path.Direction.CW);
		path.close();
		canvas.clipPath(path);
		mPaint.setColor(Color.rgb(254,253,251));
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		canvas.drawRoundRect(rect, des*10 , des*10 , mPaint);
		super.onDraw(canvas);
	}
}
