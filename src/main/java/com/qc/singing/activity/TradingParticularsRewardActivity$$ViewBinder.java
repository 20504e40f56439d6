/*
 * Connects a TradingParticularsRewardActivity to its layout. bind finds the title text and the
 * reward list by id and casts them into the activity's fields. It also gives the left title view a
 * click listener that calls the activity's onClick, and unbind clears the two fields. Each lookup
 * is required, so a layout missing one of these ids makes bind fail, with the given description
 * naming the field or method.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class TradingParticularsRewardActivity$$ViewBinder<T extends TradingParticularsRewardActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.titleTxt = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
        target.tradingRewardList = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.trading_reward_list, "field 'tradingRewardList'"), R.id.trading_reward_list, "field 'tradingRewardList'");
        ((View)finder.findRequiredView(source, R.id.title_left, "method 'onClick'")).setOnClickListener(new TitleLeftClickListener(this, target));
    }
    
    @Override
    public void unbind(final T target) {
        // Only the fields are reset; the listener that bind set on the title_left view stays
        // attached.
        target.titleTxt = null;
        target.tradingRewardList = null;
    }

    static class TitleLeftClickListener extends DebouncingOnClickListener {
        final TradingParticularsRewardActivity$$ViewBinder binder;
        final TradingParticularsRewardActivity target;

        TitleLeftClickListener(final TradingParticularsRewardActivity$$ViewBinder binder, final TradingParticularsRewardActivity target) {
            super();
            this.binder = binder;
            this.target = target;
        }

        /**
         * Reached only for clicks the base class lets through its debounce, so rapid repeat taps
         * do not run onClick more than once.
         */
        @Override
        public void doClick(final View view) {
            this.target.onClick(view);
        }
    }
}
