/*
 * Edits a minimum price through an EditText that is filtered as the user types, plus a set of
 * preset CheckBoxes that act as a single choice and copy their label into the field. createView
 * inflates the layout once and reuses it after that, attaching the filter only on first inflation
 * and resetting the presets on every call. The host calls submitPrice to check the text and send
 * it through HttpConnomRealization.
 */
package com.qc.singing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qc.singing.R;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

public class MinPriceFragment extends QCBaseFragment  implements View.OnClickListener{
    EditText priceEdit;
    private View rootView;
    private LinearLayout defaultLayout;
    private static final String TAG = MinPriceFragment.class.getSimpleName();
    private final int initialValue=1;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        boolean newRootView = rootView == null;
        // A reused view may still sit in its old container, and it must be detached before it can
        // be added to a new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_min_price, null);
        }

        priceEdit =(EditText) rootView.findViewById(R.id.edit_min_price);
        defaultLayout = (LinearLayout) rootView.findViewById(R.id.min_price_default_layout);

        // The watcher is added only on first inflation; on reuse the EditText already has it, and
        // a second one would filter each edit twice.
        if (newRootView) priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(StringUtils.isNotEmpty(s)){
                    try{
                        // keep at most two decimal places
                        if(s.toString().contains(".")) {
                            // This counts the digits after the dot: for "12.345" that is 6 - 1 - 2
                            // = 3, so the text is cut to the dot's index + 3, giving "12.34".
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                                // setText runs this watcher again on the shortened text, which
                                // then passes the check; the cursor is put back at the end because
                                // setText moves it.
                                priceEdit.setText(s);
                                priceEdit.setSelection(s.length());
                            }
                        }
                        // From here on the checks use the possibly shortened text.
                        // a lone "." becomes "0."
                        if(s.toString().trim().equals(".")){
                            // Typing "." gives "0." with the cursor after the dot, and the
                            // leading-zero check below accepts it because its second character is
                            // ".".
                            s = "0"+s;
                            priceEdit.setText(s);
                            priceEdit.setSelection(2);
                        }

                        // a leading zero may only be followed by "."
                        if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
                            // For "05" the second character is "5", so the field is cut back to
                            // "0"; "0.5" is left alone.
                            if(!s.toString().substring(1,2).equals(".")){
                                priceEdit.setText(s.subSequence(0,1));
                                priceEdit.setSelection(1);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Id 0 matches no box, so every preset starts unchecked and grey and gets this fragment as
        // its click listener.
        updateCheckBoxes(defaultLayout, 0);

        return rootView;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onStatusClick(int statusResId) {

    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks the one box to keep checked, overriding whatever state the
        // box toggled itself to.
        updateCheckBoxes(defaultLayout, v.getId());
    }

    /**
     * Walks the tree depth-first and recurses into nested groups, so presets may sit in inner
     * rows. Every CheckBox gets this listener again and is checked only when its id equals
     * checkBoxId; the checked box turns white and the rest turn grey.
     */
    private void updateCheckBoxes(ViewGroup root, int checkBoxId) {
        int s = root.getChildCount();
        for (int i = 0; i < s; i++) {
            if (root.getChildAt(i) instanceof CheckBox) {
                CheckBox box = (CheckBox) root.getChildAt(i);
                box.setOnClickListener(this);
                if (checkBoxId != 0 && box.getId() == checkBoxId) {
                    box.setChecked(true);
                    // The label, with the currency character removed, becomes the price, and this
                    // text also passes through the watcher.
                    priceEdit.setText(box.getText().toString().replace("元", ""));
                } else {
                    box.setChecked(false);
                }
                box.setTextColor(box.isChecked() ? Color.WHITE : Color.parseColor("#aaaaaa"));
            } else if (root.getChildAt(i) instanceof ViewGroup) {
                updateCheckBoxes((ViewGroup) root.getChildAt(i), checkBoxId);
            }
        }
    }

    /**
     * Empty or unparsable text leaves -1. Only a value of at least 1 is sent, as the raw text,
     * with a loading indicator shown; otherwise a toast explains why it was rejected. The parsed
     * value is returned either way, e.g. "0.5" shows the minimum-price toast and returns 0.5.
     */
    public double submitPrice(QcHttpCallback<Boolean> callback) {
        double price = -1;
        try {
            price = Double.parseDouble(priceEdit.getText().toString());
        } catch (Exception e) {
        }
        if (price >= 1) {
            // The length counts the dot and the decimals, so "99999999" is sent but "1234567.8" (9
            // characters) gets the too-high toast.
            if(priceEdit.getText().toString().length()<=8){
                UiShowUtil.getInstance().showLoading(getActivity(), true);
                HttpConnomRealization.updatePrice(priceEdit.getText().toString(), this, callback);
            }else{
               UiShowUtil.getInstance().showToast(getActivity(), "价格太高啦，重新设置吧！");
            }
        } else {
            UiShowUtil.getInstance().showToast(getActivity(), "最低价格1元起");
        }
        return price;
    }
}
