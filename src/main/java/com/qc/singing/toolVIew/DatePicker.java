/*
 * Composite view of three NumberPickers for day, month and year, kept in step with one shared
 * Calendar. Each picker's change listener writes into calendar and then calls updateDisplay.
 * updateDisplay resizes the day range to the month's length and pushes all three values back into
 * the pickers. getDay, getMonth and getYear read the calendar, while getDate formats the picker
 * values. setCalendar swaps in a new Calendar and refreshes the pickers.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.qc.singing.R;

import java.util.Calendar;

/**
 * @ClassName DatePicker
 * @Description 日期选择器
 */
public class DatePicker extends FrameLayout

{
    private NumberPicker dayPicker, monthPicker, yearPicker;

    /**
     * Twelve zero-padded labels shown in place of the month values 0 to 11, which match Calendar's
     * zero-based months.
     */
    private String[] monthLabels;

    private Context context;

    Calendar calendar;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starts at the current date and time.
        calendar = Calendar.getInstance();
        initMonthLabels();

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.date_picker, this, true);

        dayPicker = (NumberPicker) findViewById(R.id.date_day);
        monthPicker = (NumberPicker) findViewById(R.id.date_month);
        yearPicker = (NumberPicker) findViewById(R.id.date_year);

        // populate days
        dayPicker.setMinValue(1);
        // Temporary bounds; updateDisplay narrows the maximum to the real length of the current
        // month.
        dayPicker.setMaxValue(31);
        dayPicker.setValue(20);
        dayPicker.setFormatter(NumberPicker.FORMATTER);

        // populate months
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthLabels);
        monthPicker.setValue(calendar.get(Calendar.MONTH));

        // populate years
        int minYear = 1950;
        // The upper bound is the year at construction time, giving a range from 1950 to that year.
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(curYear);
        yearPicker.setValue(calendar.get(Calendar.YEAR));

        monthPicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        // Calendar is lenient by default, so the day is clamped to the new month's
                        // length to keep a shorter month from rolling into the following month.
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Moving to day 1 before changing the month stops overflow. From January
                        // 31, setting February directly would become March 3 in a non-leap year.
                        // Instead the calendar goes to February 1, then the day becomes min(31,
                        // 28) = 28.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, newVal);
                        calendar.set(Calendar.DAY_OF_MONTH,
                                Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        updateDisplay();
                    }
                });

        dayPicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        // The day picker's range is kept to the month's actual days by
                        // updateDisplay, so newVal stays inside the month.
                        calendar.set(Calendar.DAY_OF_MONTH, newVal);
                        updateDisplay();
                    }
                });

        yearPicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        calendar.set(Calendar.YEAR, newVal);
                        updateDisplay();
                    }
                });

        // The final sync fits the day range to the current month and replaces the placeholder day
        // 20 with today's day.
        updateDisplay();
    }

    private void initMonthLabels() {
        monthLabels = new String[12];
        monthLabels[0] = "01";
        monthLabels[1] = "02";
        monthLabels[2] = "03";
        monthLabels[3] = "04";
        monthLabels[4] = "05";
        monthLabels[5] = "06";
        monthLabels[6] = "07";
        monthLabels[7] = "08";
        monthLabels[8] = "09";
        monthLabels[9] = "10";
        monthLabels[10] = "11";
        monthLabels[11] = "12";
    }

    /**
     * Bounds are set before the day value, so the value lands inside the new range. After a switch
     * to February in a non-leap year, for example, the range becomes 1 to 28.
     */
    final void updateDisplay() {
        dayPicker.setMinValue(calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        monthPicker.setValue(calendar.get(Calendar.MONTH));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Reads the pickers rather than calendar. It shifts the zero-based month up by one and
     * left-pads month and day to two digits, so month picker 2 with day 5 of year 2000 gives
     * "2000-03-05".
     */
    public String getDate() {
        String year = yearPicker.getValue() + "";
        String month = (monthPicker.getValue() + 1) + "";
        String day = dayPicker.getValue() + "";
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Zero-based like Calendar.MONTH, so March returns 2.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }


    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Keeps the caller's Calendar object itself, so later picker changes modify that object.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        updateDisplay();
    }

}
