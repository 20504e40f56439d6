/*
 * Dialog listing clickable rows that are built in code rather than inflated. create() stacks one
 * AlertItemView per entry of items in a rounded white FilletLinearLayout, with a 1dp grey line
 * between rows. Each row is tagged with the id at the same index in ids. A click on a row
 * dismisses the dialog and passes that id to the listener as which. setItems must run before
 * create, because create reads items and ids without a null check.
 */
package com.qc.singing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.singing.R;

import java.util.List;

public class AlertIdItem extends Dialog {

	public AlertIdItem(Context context, int theme) {
		super(context, theme);
	}

	public AlertIdItem(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		/**
		 * May be null; a row click then only dismisses the dialog.
		 */
		DialogInterface.OnClickListener itemClickListener;


		/**
		 * items and ids are parallel lists: the text at index i is paired with the id at index i.
		 * Both are stored by reference.
		 */
		private List<String> items;
		private List<Integer> ids;

		private boolean canceledOnTouchOutside=false;
		private boolean cancelable=true;

		private OnDismissListener dismissListener;
		private OnCancelListener cancelListener;
		private OnShowListener showListener;
		private OnKeyListener keyListener;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnDismissListener(OnDismissListener dismissListener) {
			this.dismissListener =dismissListener;
			return this;
		}
		public Builder setOnCancelListener(OnCancelListener cancelListener) {
			this.cancelListener=cancelListener;
			return this;
		}
		public Builder setOnShowListener(OnShowListener showListener) {
			this.showListener=showListener;
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener keyListener) {
			this.keyListener=keyListener;
			return this;
		}

		/**
		 * 设置触摸对话框的外面是否关闭
		 * @param canceledOnTouchOutside
		 * @return
		 */
		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
			this.canceledOnTouchOutside=canceledOnTouchOutside;
			return this;
		}

		/**
		 * 设置触摸Back键是否关闭
		 * @param cancelable
		 * @return
		 */
		public Builder setCancelable(boolean cancelable){
			this.cancelable=cancelable;
			return this;
		}

		/**
		 * 设置所有item项 ids 对应的是每个item设置的tag(该tag对应于点击listener中的which)
		 * ps:ids与items两个数组的大小必须一致
		 * @param ids
		 * @param items
         * @param itemClickListener
         * @return
         */
		public Builder setItems(List<Integer> ids, List<String> items,DialogInterface.OnClickListener itemClickListener){
			// check the param
			if (ids == null||items==null||ids.size()!=items.size()) {
				// Rejects null lists and lists of different lengths. The check runs only here, so
				// the lists are not rechecked if they change later.
				throw new IllegalStateException("ids or items must not null and ids.length=items.length");
			}
			this.ids=ids;
			this.items=items;
			this.itemClickListener=itemClickListener;
			return this;
		}

		public void show() {
			create().show();
		}

		public AlertIdItem create() {

			final AlertIdItem dialog = new AlertIdItem(context,
					R.style.DialogAlert);

			// Density converts dp to pixels. For example, at density 2.0 the corner radius is
			// 10px, each row is 90px tall and each separator is 2px.
			float scale=context.getResources().getDisplayMetrics().density;
			FilletLinearLayout rlContent=new FilletLinearLayout(context);
			rlContent.setOrientation(LinearLayout.VERTICAL);
			rlContent.setFillet((int)(5*scale));
			rlContent.setBgColor(Color.WHITE);
			// Rows take 66% of the screen width. For example, 1080px gives (int)712.8 = 712. A
			// result of zero or less falls back to 190dp.
			int screenWidth = (int)(context.getResources().getDisplayMetrics().widthPixels*0.66d);
			if (screenWidth<=0){
				screenWidth=(int)(190*scale);
			}
			int itemHeight =(int)(45*scale);
			// One LayoutParams instance is shared by every row, and another by every separator.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenWidth,itemHeight);
			int lineHeight =(int)(1*scale);
			LinearLayout.LayoutParams lpLine=new LinearLayout.LayoutParams(screenWidth,lineHeight);
			// An empty items list produces a dialog with no rows.
			for (int i=0;i<items.size();i++){
				AlertItemView btItem=new AlertItemView(context);
				btItem.setColors(Color.parseColor("#383838"),Color.parseColor("#5fc6ff"));
				btItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				btItem.setBackgroundColor(Color.TRANSPARENT);
				btItem.setLayoutParams(lp);
				btItem.setGravity(Gravity.CENTER);
				btItem.setText(items.get(i));
				// The id travels as the view tag. On click it is turned back into a number through
				// toString and parseInt; for example, 7 becomes "7" and then 7.
				btItem.setTag(ids.get(i));
				btItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// A null id gives a null tag, and clicking that row only dismisses the
						// dialog.
						if (v.getTag()!=null &&itemClickListener!=null){
							int which=Integer.parseInt(v.getTag().toString());
							itemClickListener.onClick(dialog, which);
						}
					}
				});
				rlContent.addView(btItem);
				// Separators go only between rows, so 3 items get 2 lines.
				if (i<(items.size()-1)){
					TextView tvLine=new TextView(context);
					tvLine.setLayoutParams(lpLine);
					tvLine.setBackgroundColor(Color.parseColor("#eeeeee"));
					rlContent.addView(tvLine);
				}
			}
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			if(dismissListener!=null){
				dialog.setOnDismissListener(dismissListener);
			}
			if(cancelListener!=null){
				dialog.setOnCancelListener(cancelListener);
			}
			if(showListener!=null){
				dialog.setOnShowListener(showListener);
			}
			if(keyListener!=null){
				dialog.setOnKeyListener(keyListener);
			}
			dialog.setCancelable(cancelable);
			dialog.setContentView(rlContent);
			return dialog;
		}

	}
}
