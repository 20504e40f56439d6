/*
 * Watches the reward amount field while the user types. During a change it trims input to two
 * decimal places, turns a lone dot into "0.", and cuts a leading zero not followed by a dot back
 * to just "0". After each change it asks the activity to recompute the shown totals.
 */
package com.qc.singing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.qc.singing.utils.StringUtils;

class RewardAddActitivy$1 implements TextWatcher {
    final RewardAddActitivy activity;

    RewardAddActitivy$1(RewardAddActitivy activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtils.isNotEmpty(s)) {
            try {
                // 最多保留两位小数
                if (s.toString().contains(".")) {
                    // Digits after the dot are length minus one minus the dot index. Example:
                    // "12.345" has its dot at index 2 and length 6, so 6-1-2=3 > 2, and the text
                    // is cut to index 5, giving "12.34".
                    if ((s.length() - 1) - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        this.activity.rewardAddMoney.setText(s);
                        this.activity.rewardAddMoney.setSelection(s.length());
                    }
                }
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    this.activity.rewardAddMoney.setText(s);
                    this.activity.rewardAddMoney.setSelection(2);
                }
                // Example: "05" becomes "0", while "0.5" is kept because its second character is
                // the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    this.activity.rewardAddMoney.setText(s.subSequence(0, 1));
                    this.activity.rewardAddMoney.setSelection(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, including those made by the setText calls above, so the
        // totals follow the corrected text.
        this.activity.updateMoney();
    }
}
