/*
 * Each show call re-reads the JSON, builds the popup's views in code and fills the three
 * NumberPicker wheels top down. The province wheel's value picks the city list, and the city
 * wheel's value picks the area list. Changing the province refills cities and areas, and changing
 * the city refills areas, each reset to its first entry. The pickers are fields shared with the
 * listeners and helpers, so cities() and updateAreas always read what the wheels currently show. A
 * file that cannot be read or parsed leaves an empty province list, and every wheel then shows one
 * blank entry.
 */
package com.qc.singing.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qc.singing.toolVIew.NumberPicker;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

/**
 * A bottom popup with three wheels, province, city and area, read from assets/location.json
 * (an array of {name, city: [{name, area: [..]}]}). It opens on the given place; 确定 closes it
 * and reports the chosen names (an empty string where a level has no entries), a tap outside only
 * closes it.
 */
public class LocationWheelView {
    private static final String LOCATION_FILE = "location.json";

    private locFinishListener finishListener;
    private PopupWindow popupWindow;
    /**
     * Replaced on every show call by loadProvinces.
     */
    private JSONArray provinces = new JSONArray();
    private NumberPicker provincePicker, cityPicker, areaPicker;

    public void setFinishListener(locFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void show(Context context, View parent, String province, String city, String area) {
        loadProvinces(context);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // Half-transparent black backdrop filling the popup; a tap on it closes the popup without
        // reporting.
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(Color.parseColor("#ff9933"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * density);
        ok.setPadding(padding, padding / 2, padding, padding / 2);
        ok.setBackgroundColor(Color.WHITE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels keep their values after dismissal, so reading them after dismiss
                // still reports the choice.
                popupWindow.dismiss();
                if (finishListener != null) {
                    finishListener.onFinish(selected(provincePicker), selected(cityPicker), selected(areaPicker));
                }
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(Color.WHITE);
        // Being clickable, the white wheel panel consumes taps, so they do not reach the
        // backdrop's closing listener.
        wheels.setClickable(true);
        provincePicker = addWheel(context, wheels);
        cityPicker = addWheel(context, wheels);
        areaPicker = addWheel(context, wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String[] provinceNames = names(provinces, "name");
        setValues(provincePicker, provinceNames, province);
        // The province must be set first because cities() reads the province wheel's value; the
        // given city and area are then matched in the lists it yields.
        updateCities(city, area);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A null selection matches no entry, so the city and area wheels fall back to
                // index 0.
                updateCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateAreas(null);
            }
        });

        // Focusable so the popup takes key input; the background drawable is set because on older
        // platform releases PopupWindow only handles outside touches and back presses when it has
        // one.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void loadProvinces(Context context) {
        try {
            InputStream in = context.getAssets().open(LOCATION_FILE);
            try {
                // The whole file is read as UTF-8 text and parsed at once; finally closes the
                // stream even when parsing throws.
                provinces = JSON.parseArray(IOUtils.toString(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure leaves an empty list, so show still opens with blank
            // wheels.
            provinces = new JSONArray();
        }
    }

    private NumberPicker addWheel(Context context, LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's child views from taking focus.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row equally among the three wheels.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private JSONArray cities() {
        // Index taken from the province wheel, which setValues keeps inside 0 to size - 1.
        JSONObject province = provinces.isEmpty() ? null : provinces.getJSONObject(provincePicker.getValue());
        JSONArray cities = province == null ? null : province.getJSONArray("city");
        return cities == null ? new JSONArray() : cities;
    }

    private void updateCities(String city, String area) {
        setValues(cityPicker, names(cities(), "name"), city);
        updateAreas(area);
    }

    private void updateAreas(String area) {
        JSONArray cities = cities();
        // Cities are objects with a name, while areas are plain strings in the city's "area"
        // array; a city without that key gives an empty area wheel.
        JSONArray areas = cities.isEmpty() ? null : cities.getJSONObject(cityPicker.getValue()).getJSONArray("area");
        String[] values = new String[areas == null ? 0 : areas.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = areas.getString(i);
        }
        setValues(areaPicker, values, area);
    }

    private static String[] names(JSONArray array, String key) {
        String[] names = new String[array.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.getJSONObject(i).getString(key);
        }
        return names;
    }

    /**
     * Fills a wheel and selects selection when present, else the first entry. An empty level
     * shows one blank entry.
     */
    private static void setValues(NumberPicker picker, String[] values, String selection) {
        if (values.length == 0) {
            // One blank entry gives the wheel a valid range of 0 to 0, and selected() then returns
            // the empty string for that level.
            values = new String[]{""};
        }
        // Displayed values are cleared before the range changes and set after it, so the old array
        // is never paired with the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        int index = 0;
        // With duplicate names the last match wins; a null or unknown selection leaves index 0.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(selection)) {
                index = i;
            }
        }
        picker.setValue(index);
    }

    private static String selected(NumberPicker picker) {
        String[] values = picker.getDisplayedValues();
        // Returns the label at the current index, or the empty string when no labels are set.
        return values == null ? "" : values[picker.getValue()];
    }

    public interface locFinishListener {
        void onFinish(String province, String city, String area);
    }
}
