/*
 * Text view that paints its own rounded-rectangle fill behind the text, switching between
 * normalColor and pressedColor as it is touched. The listener given to setOnClickListener is kept
 * privately. onTouchEvent then tracks the pressed state itself and fires the click. Without such a
 * listener, touches fall through to TextView.
 */
package com.qc.singing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qc.singing.R;

/**
 * 圆角按钮
 */
public class FilletBtView extends TextView{

	private float radius = 5f;	//圆角度
	private int normalColor;	//正常状态颜色
	private int pressedColor;	//按下状态颜色
	/**
	 * Set on ACTION_DOWN and cleared on lift, cancel or leaving the bounds. onDraw picks the fill
	 * colour from it.
	 */
	private boolean pressed;	//是否在按下状态
	private OnClickListener clickListener;

	public FilletBtView(Context context) {
		super(context);

		initAttrs(null, 0);
	}

	public FilletBtView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttrs(attrs, 0);
	}

	public FilletBtView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttrs(attrs, defStyle);
	}

	private void initAttrs(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FilletBtView, defStyle, 0);

		// The radius defaults to 5px.
		radius = a.getDimension(R.styleable.FilletBtView_radius, radius);

		normalColor = a.getColor(R.styleable.FilletBtView_normalColor, getResources().getColor(R.color.blue_3eabfe));
		pressedColor = a.getColor(R.styleable.FilletBtView_pressedColor, getResources().getColor(R.color.blue_1E90FF));

		a.recycle();

		setBackgroundColor(Color.TRANSPARENT);	//Through the device the box to draw round corner box
	}

	/**重设颜色*/
	public void setColors(int normalColor, int pressedColor) {
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;

		invalidate();
	}

	/**设置圆角*/
	public void setFillet(float fillet) {
		// This does not invalidate, so the new radius appears on the next redraw.
		this.radius = fillet;
	}

	/**重设点击事件*/
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is not passed to super, so TextView's own click handling never sees it.
		// Only onTouchEvent calls it.
		this.clickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		// With a listener set, every event is consumed. ACTION_UP fires the click only if the
		// finger has stayed inside the view.
		if (clickListener != null) {
			result = true;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Captured before clearing so that ACTION_UP can tell whether the press survived.
				boolean wasPressed = pressed;
				pressed = false;
				invalidate();

				if (event.getAction() == MotionEvent.ACTION_UP && wasPressed) {
					clickListener.onClick(this);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Leaving the bounds ends the press for good, because only ACTION_DOWN sets it
				// again. Moving back inside and lifting does not click.
				if (pressed && (event.getX() < 0 || event.getY() < 0
						|| event.getX() > getWidth() || event.getY() > getHeight())) {
					pressed = false;
					invalidate();
				}
				break;

			default:
				break;
			}
		} else {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();

		if (pressed) {
			paint.setColor(pressedColor);
		} else {
			paint.setColor(normalColor);
		}

		paint.setStyle(Paint.Style.FILL);	//实心

		// The fill covers the whole view, and super.onDraw then draws the text over it.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);

		super.onDraw(canvas);
	}

}
