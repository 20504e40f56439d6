/*
 * Builds a small popup with three gender filter options. Tapping one reports a code to the
 * listener and closes the popup: 0 for male, 1 for female, 2 for all. The window is 150 dp wide
 * and wraps its height. It takes focus, uses a slide animation style and has a transparent
 * background.
 */
package com.qc.singing.toolVIew;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.singing.R;

/**
 * 类向导：首页 筛选popupwindow
 */
public class HomeScreeningPopupwindow extends PopupWindow {
	/**
	 * Must be set through setListener before the popup is shown, because every option's click
	 * handler calls it directly.
	 */
	public ScreeningListener listener;
	
	public HomeScreeningPopupwindow(final Activity activity) {
		super(activity);
		
		View view = View.inflate(activity, R.layout.popupwindows_screening, null);
		 
		TextView male=(TextView) view.findViewById(R.id.pop_screening_male);
		TextView female=(TextView) view.findViewById(R.id.pop_screening_female);
		TextView all=(TextView) view.findViewById(R.id.pop_screening_all);
		
		all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onScreeningChanged(2);
				dismiss();
			}
		});
		
		male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onScreeningChanged(0);
				dismiss();
			}
		});
		female.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onScreeningChanged(1);
				dismiss();
			}
		});
		
		// 设置view
		setContentView(view);
		// 获取屏幕尺寸
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Converts 150 dp to pixels with the screen density, so a density of 2.0 gives 300 px.
		int width = (int) (150 * dm.density);
		// 设置窗体尺寸
		setWidth(width);
		// 设置窗体尺寸
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置获取焦点
		setFocusable(true);
		// 设置动画效果
		setAnimationStyle(R.style.menu_more_anim);
		// 设置想要的背景颜色
		setBackgroundDrawable(new ColorDrawable(0));
		
		
	}
	public void setListener(ScreeningListener listener){
		this.listener = listener;
	}
	
	public interface ScreeningListener{
		public void onScreeningChanged(int value);
	}

}
