/*
 * Subclasses the framework number wheel only to add FORMATTER and a listener typed to this class.
 * setOnValueChangedListener wraps that listener in a framework listener that passes this picker in
 * place of the framework one.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The framework's scrolling number wheel, with a listener that receives this class and a
 * two-digit formatter (FORMATTER: 5 shows as "05").
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Used through setFormatter. %02d pads to at least two digits: 12 stays "12" and 123 stays
     * "123". Locale.US keeps the digits ASCII whatever the device locale.
     */
    public static final Formatter FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes this class's own interface, so it is an overload of the framework method rather than
     * an override; passing null clears the listener.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }
}
