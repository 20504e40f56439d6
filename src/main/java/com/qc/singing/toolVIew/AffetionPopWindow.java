/*
 * Shows a full-screen popup listing four relationship-status options and reports the tapped one to
 * an AffetionSelectListener. show inflates the layout, lets ButterKnife bind affetionList and
 * fills it through a SimpleAdapter built from options. Item taps go to the listener and then
 * dismiss the popup, and a tap on the root view outside the list also dismisses it. Each call to
 * show builds a new PopupWindow and replaces the stored one.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qc.singing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffetionPopWindow {

    @Bind(R.id.affetion_list)
    ListView affetionList;

    PopupWindow popupWindow;

    public AffetionSelectListener selectListener;

    public void setSelectListener(AffetionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Text of the last tapped item; it starts empty and is not reset between shows.
     */
    String selectedText = "";

    private String[] options = new String[]{
            "单身", "热恋", "已婚", "保密"
    };


    public void show(Context context, View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_affetion_view, null);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Must run before the adapter setup below, because affetionList stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, view);

        SimpleAdapter adapter = new SimpleAdapter(context,
                buildAdapterData(),
                R.layout.text_item,
                new String[]{"info"}, new int[]{R.id.item_txt});
        affetionList.setAdapter(adapter);

        affetionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView itemTxt = (TextView) view.findViewById(R.id.item_txt);
                selectedText = itemTxt.getText().toString();
                if (selectListener != null) {
                    // The status text is read back from the row's TextView. The second argument is
                    // the 1-based position as a string, so tapping the third option sends "3".
                    selectListener.onSelect(selectedText, (position + 1) + "");
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Gives the popup a non-null background, which the outside-touchable setting relies on.
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Wraps each option in a map under the key "info", the key the adapter maps to item_txt. List
     * order therefore follows the options array.
     */
    private List<Map<String, Object>> buildAdapterData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String opt : options) {
            Map<String, Object> map = new HashMap<>();
            map.put("info", opt);
            list.add(map);
        }
        return list;
    }


    public interface AffetionSelectListener {

        /**
         * affetionStatus receives the tapped text and vipStatus receives the 1-based position
         * string.
         */
        void onSelect(String affetionStatus, String vipStatus);

    }
}
