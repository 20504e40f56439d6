/*
 * Text view that shifts its content so the text and a left or right compound drawable appear
 * centred together. Before TextView draws, onDraw adds the text width, the drawable's intrinsic
 * width and the drawable padding. It then translates the canvas by half of the width left over.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 让drawable和txt整体居中
 *
 */
public class DrawableCenterTextView extends TextView{

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		@SuppressWarnings("deprecation")
		Drawable drawable = this.getCompoundDrawables()[0] ;	//Left drawable
		if (drawable != null) {
			float textWidth = this.getPaint().measureText(getText().toString()) ;
			int drawablePadding = this.getCompoundDrawablePadding() ;
			int drawableWidth = 0 ; 
			drawableWidth = drawable.getIntrinsicWidth() ;	//Drawable width
			float bodyWidth = textWidth + drawableWidth + drawablePadding ; 
			// Example: a 300 px view with 100 px of text, a 24 px drawable and 8 px padding gives
			// a body of 132 and a shift of 84 px.
			canvas.translate((this.getWidth() - bodyWidth) / 2, 0) ;
		}
		 
		@SuppressWarnings("deprecation")
		Drawable drawable1 = this.getCompoundDrawables()[2] ;	//Right drawable
		if (drawable1 != null) {
			float textWidth = this.getPaint().measureText(getText().toString()) ;
			int drawablePadding = this.getCompoundDrawablePadding() ;
			int drawableWidth = 0 ; 
			drawableWidth = drawable1.getIntrinsicWidth() ;	//Drawable width
			float bodyWidth = textWidth + drawableWidth + drawablePadding ; 
			// Setting the right padding to the leftover width pulls the right drawable in beside
			// the text before the canvas is shifted.
			this.setPadding(0, 0, (int) ((this.getWidth() - bodyWidth)), 0) ;
			canvas.translate((this.getWidth() - bodyWidth) / 2, 0) ;
		}
		// This runs after the translations, so TextView draws onto the shifted canvas.
		super.onDraw(canvas) ;
	}
}
