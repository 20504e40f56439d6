/*
 * Button that handles its own touches: it swaps the text color between normal and pressed, and it
 * fires a click listener it stores itself. setOnClickListener keeps the listener in a field
 * instead of passing it to View. As a result, clicks come only from onTouchEvent, on ACTION_UP,
 * when the touch started on the view and never left its bounds.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class AlertItemView extends Button {
    /**
     * Not registered with View, so it is called only from onTouchEvent.
     */
    private View.OnClickListener clickListener;
    private int normalTextColor=Color.parseColor("#cfcfcf");
    private int pressedTextColor=Color.parseColor("#5fc6ff");
    /**
     * Set to true on ACTION_DOWN. Cleared when the finger leaves the bounds or lifts.
     */
    private boolean pressed;
    public AlertItemView(Context context) {
        super(context);
    }

    public AlertItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener=l;
    }

    /**
     * The normal color is applied at once as well as stored.
     */
    public void setColors(int normalTextColor,int pressedTextColor){
        this.setTextColor(normalTextColor);
        this.normalTextColor=normalTextColor;
        this.pressedTextColor=pressedTextColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed=true;
                setTextColor(pressedTextColor);
                break;
            // The click fires on ACTION_UP only if the finger has stayed over the view.
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to the view. Example: with a width of 200, x = -3 or x
                // = 205 clears pressed. Moving back inside does not set it again.
                if (pressed && (event.getX() < 0 || event.getY() < 0
                        || event.getX() > getWidth() || event.getY() > getHeight())) {
                    pressed=false;
                    setTextColor(normalTextColor);
                }
                break;
            case MotionEvent.ACTION_UP:
                setTextColor(normalTextColor);
                if (clickListener!=null && pressed){
                    clickListener.onClick(this);
                }
                pressed=false;
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColor(normalTextColor);
                break;
        }
        // Every event is consumed, so the MOVE and UP events after a DOWN are delivered to this
        // view.
        return true;
    }
}
