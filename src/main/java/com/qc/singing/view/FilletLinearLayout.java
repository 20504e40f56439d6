/*
 * Linear layout that paints a solid rounded-rectangle fill of bgColor across its bounds under its
 * children. setFillet and setBgColor change the radius and colour after inflation.
 */
package com.qc.singing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qc.singing.R;

/**
 * 圆角面板
 */
public class FilletLinearLayout extends LinearLayout
{
	private float radius = 5f; // 圆角度
	private int bgColor; // 背景颜色

	public FilletLinearLayout(Context context)
	{
		super(context);
		initAttrs(null, 0);
	}

	public FilletLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttrs(attrs, 0);
	}

	private void initAttrs(AttributeSet attrs, int defStyle)
	{
		// Reads the FilletBtView attribute set: the radius (default 5px), and normalColor as the
		// fill colour (default white).
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.FilletBtView, defStyle, 0);

		radius = a.getDimension(R.styleable.FilletBtView_radius,
				radius);

		bgColor = a.getColor(R.styleable.FilletBtView_normalColor,
				Color.WHITE);

		a.recycle();

		// Giving this ViewGroup a background drawable, even a transparent one, lets its onDraw run
		// at all.
		setBackgroundColor(Color.TRANSPARENT);
		// 透过设备自画圆角框
	}

	/** 重设颜色 */
	public void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
		invalidate();
	}

	/** 设置圆角 */
	public void setFillet(float fillet)
	{
		// This does not invalidate, so the new radius appears on the next redraw.
		this.radius = fillet;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);
		// 实心
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius,
				radius, paint);
		// Children are drawn after onDraw, so they sit on top of the rounded fill.
		super.onDraw(canvas);
	}
}
