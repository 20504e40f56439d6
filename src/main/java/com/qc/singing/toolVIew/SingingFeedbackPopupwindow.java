/*
 * Popup that lists four feedback options plus a close item and passes the text of a tapped option
 * to a listener. The constructor inflates the layout, looks up the views and attaches one shared
 * click listener that dispatches on view id. Option taps leave the window open; only the fifth
 * item dismisses it.
 */
package com.qc.singing.toolVIew;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.singing.R;

/**
 * 唱歌反馈
 */
public class SingingFeedbackPopupwindow extends PopupWindow {

    TextView option1;
    TextView option2;
    TextView option3;
    TextView option4;
    /**
     * Public, and also settable through setListener; when null, option taps do nothing.
     */
    public SingingFackBookListener listener;

    public SingingFeedbackPopupwindow(Activity activity) {
        super(activity);
        View view = View.inflate(activity,R.layout.popupwindows_singingfackbook, null);
        option1 = (TextView) view.findViewById(R.id.popupwindow_fackbook_1);
        // clickListener is a field initializer, which Java runs after super(activity) and before
        // the rest of this constructor, so it is already non-null here.
        option1.setOnClickListener(clickListener);
        option2 = (TextView) view.findViewById(R.id.popupwindow_fackbook_2);
        option2.setOnClickListener(clickListener);
        option3 = (TextView) view.findViewById(R.id.popupwindow_fackbook_3);
        option3.setOnClickListener(clickListener);
        option4 = (TextView) view.findViewById(R.id.popupwindow_fackbook_4);
        option4.setOnClickListener(clickListener);
        view.findViewById(R.id.popupwindow_fackbook_5).setOnClickListener(clickListener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_bottom);
        // A transparent ColorDrawable background lets the popup react to outside touches and back
        // presses on platform versions that need a background for that.
        setBackgroundDrawable(new ColorDrawable(0));

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.popupwindow_fackbook_1:
                    // Sends the option's current displayed text, so changing a TextView's text
                    // changes what the listener receives.
                    if(listener != null){listener.onSelect(option1.getText().toString());}
                    break;
                case R.id.popupwindow_fackbook_2:
                    if(listener != null){listener.onSelect(option2.getText().toString());}
                    break;
                case R.id.popupwindow_fackbook_3:
                    if(listener != null){listener.onSelect(option3.getText().toString());}
                    break;
                case R.id.popupwindow_fackbook_4:
                    if(listener != null){listener.onSelect(option4.getText().toString());}
                    break;
                case R.id.popupwindow_fackbook_5:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    public void setListener(SingingFackBookListener listener) {
        this.listener = listener;
    }

    public interface SingingFackBookListener {
        public void onSelect(String tip);
    }

}
