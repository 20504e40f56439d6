/*
 * Connects one reward row's views to its ViewHolder. bind looks up the status button, price text,
 * avatar image and name text by id in the inflated row and casts each into the matching holder
 * field, and unbind sets all four back to null. The row layout must contain all four ids, because
 * each lookup is required and a missing one makes bind fail; a view of the wrong type fails the
 * cast.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

public class TradingParticularsRewardActivity$TradingParticularsRewardAdapter$ViewHolder$$ViewBinder<T extends TradingParticularsRewardActivity.TradingParticularsRewardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.adapterTradingRewardStatus = (FilletBtView)finder.castView((View)finder.findRequiredView(source, R.id.adapter_trading_reward_status, "field 'adapterTradingRewardStatus'"), R.id.adapter_trading_reward_status, "field 'adapterTradingRewardStatus'");
        target.adapterTradingRewardPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.adapter_trading_reward_price, "field 'adapterTradingRewardPrice'"), R.id.adapter_trading_reward_price, "field 'adapterTradingRewardPrice'");
        target.adapterTradingRewardHead = (QCImageView)finder.castView((View)finder.findRequiredView(source, R.id.adapter_trading_reward_head, "field 'adapterTradingRewardHead'"), R.id.adapter_trading_reward_head, "field 'adapterTradingRewardHead'");
        target.adapterTradingRewardName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.adapter_trading_reward_name, "field 'adapterTradingRewardName'"), R.id.adapter_trading_reward_name, "field 'adapterTradingRewardName'");
    }
    
    @Override
    public void unbind(final T target) {
        // Clearing drops the holder's references to the row views; nothing else, such as
        // listeners, is touched here.
        target.adapterTradingRewardStatus = null;
        target.adapterTradingRewardPrice = null;
        target.adapterTradingRewardHead = null;
        target.adapterTradingRewardName = null;
    }
}
