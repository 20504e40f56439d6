/*
 * Shows a full-screen search overlay. The search icon opens the song list page for the trimmed
 * input, or toasts a prompt when the input is empty. The clear icon empties the field, and tapping
 * the surrounding view dismisses the popup. showKeyboardDelayed only schedules anything once the
 * popup is already showing, so it belongs after the show call.
 */
package com.qc.singing.toolVIew;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qc.singing.R;
import com.qc.singing.activity.SingingListDetailsActivity;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

/**
 * 类向导：首页 搜索popupwindow
 */
public class MusicSearchPopupwindow extends PopupWindow {
	EditText			searchInput;
	Activity			activity;
	View				searchView;
	
	public MusicSearchPopupwindow(final Activity activity,final String keyword) {
		super(activity);
		this.activity=activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		
		View view = inflater.inflate(R.layout.popupwindows_search, null);
		
		searchView=view.findViewById(R.id.pop_search_view);
		searchInput=(EditText) view.findViewById(R.id.pop_search_et);
		
		ImageView delete=(ImageView) view.findViewById(R.id.pop_search_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchInput.setText("");
			}
		});
		
		ImageView btn=(ImageView) view.findViewById(R.id.pop_search_img);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Because the input is trimmed, text made only of spaces counts as empty and
				// triggers the prompt.
				String input=searchInput.getText().toString().trim();
				if(!StringUtils.isEmpty(input)){
					// Passes the keyword given to the constructor along unchanged, together with
					// the typed text and the fixed values 1 and 3.
					SingingListDetailsActivity.start(MusicSearchPopupwindow.this.activity, input, 1, 3, null, keyword);
				}else{
					ToastUtil.show(activity, "请输入内容！");
				}
				
			}
		});
		
		// 点击背景消失
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		// 设置view
		setContentView(view);
		// 设置窗体尺寸
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置窗体尺寸
		setHeight(LayoutParams.MATCH_PARENT);
		// 设置获取焦点
		setFocusable(true);
		// 设置想要的背景颜色
		setBackgroundDrawable(new ColorDrawable(0));
		
	}

	
	public void showKeyboardDelayed(){
		try{
			// These checks run once, when the method is called, and are not repeated when the
			// delayed runnable fires.
			if(searchInput!=null && isShowing() && null!=activity && !activity.isFinishing()){
				Handler handler=new Handler(Looper.getMainLooper());
				// Posting to the main looper lets this be called from any thread; the keyboard is
				// requested 500 ms later, and scheduling errors are swallowed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						UiShowUtil.showKeyboard(activity, searchInput);
					}
				}, 500);
			}
		}catch (Exception e) {}
	}
}
