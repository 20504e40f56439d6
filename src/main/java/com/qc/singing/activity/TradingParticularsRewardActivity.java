/*
 * Lists the individual reward entries behind one trade. A caller opens it with start, which puts
 * the entry beans into the intent under the key "sublists". initData reads them back and gives
 * them to an inner BaseAdapter that fills each ListView row with the entry's status, price,
 * nickname and avatar. Tapping a row's name or avatar opens that entry's user through
 * OtherUserActivity, and the left title view goes back.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.RewardOrder;
import com.qc.singing.bean.TradingParticularsSublistsBean;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

import java.util.ArrayList;
import java.util.List;

public class TradingParticularsRewardActivity extends QCBaseActivity {

    private static final String tag = TradingParticularsRewardActivity.class.getSimpleName();

    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.trading_reward_list)
    ListView tradingRewardList;
    /**
     * Starts as an empty list and is replaced in initData; the adapter always reads this field
     * rather than keeping its own copy.
     */
    private List<TradingParticularsSublistsBean> sublists = new ArrayList<>();

    /**
     * The list must really be an ArrayList of Parcelable beans, because it is cast to one before
     * being put into the intent.
     */
    public static void start(Context context, List<TradingParticularsSublistsBean> sublistsBeanList) {
        Intent intent = new Intent(context, TradingParticularsRewardActivity.class);
        intent.putParcelableArrayListExtra("sublists", (ArrayList<? extends Parcelable>) sublistsBeanList);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        // The layout is set by initLayout through setContentView, not by this id.
        return 0;
    }

    @Override
    public String getPageName() {
        return tag;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_trading_reward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Bind fields stay null until this call, which runs after the base class's onCreate
        // has returned.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        titleTxt.setText("交易详情");
        // Reads back the list that start stored under the same key, before the adapter is created
        // and attached.
        sublists = getIntent().getParcelableArrayListExtra("sublists");
        TradingParticularsRewardAdapter adapter = new TradingParticularsRewardAdapter();
        tradingRewardList.setAdapter(adapter);
    }

    @OnClick(R.id.title_left)
    public void onClick(View view) {
        onBackPressed();
    }

    class TradingParticularsRewardAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(TradingParticularsRewardActivity.this);

        @Override
        public int getCount() {
            return sublists.size();
        }

        @Override
        public Object getItem(int position) {
            return sublists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across changes to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when the ListView has none to recycle; its holder rides
            // in the tag, so a recycled row reuses the views found on first binding.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_trading_reward, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The local variable shadows the outer field's name, so the list is reached through
            // the qualified outer this.
            final TradingParticularsSublistsBean sublists = TradingParticularsRewardActivity.this.sublists.get(position);
            // status must hold an integer string or parseInt throws. When status is empty, the
            // status text is cleared.
            if (StringUtils.isNotEmpty(sublists.status)) {
                viewHolder.adapterTradingRewardStatus.setText(RewardOrder.getStatus(Integer.parseInt(sublists.status)));
            } else {
                viewHolder.adapterTradingRewardStatus.setText("");
            }
            // The money value follows the yen sign and a space, so a money of 12 shows as ￥ 12.
            viewHolder.adapterTradingRewardPrice.setText("￥ " + sublists.money);
            viewHolder.adapterTradingRewardName.setText(sublists.nickname);
            // The avatar is loaded with the head view's layout params as its size, so those are
            // pixel sizes only when the layout gives the view fixed dimensions.
            new ShowImageTask(viewHolder.adapterTradingRewardHead, viewHolder.adapterTradingRewardHead.getLayoutParams().width, viewHolder.adapterTradingRewardHead.getLayoutParams().height, true).execute(sublists.avatar);

            // Listeners are rebuilt on every call so that a recycled row opens the user of the
            // entry now shown, not the one it held before.
            viewHolder.adapterTradingRewardName.setOnClickListener(new UserNameClickListener(this, sublists));
            viewHolder.adapterTradingRewardHead.setOnClickListener(new UserHeadClickListener(this, sublists));
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.adapter_trading_reward_status)
            FilletBtView adapterTradingRewardStatus;
            @Bind(R.id.adapter_trading_reward_price)
            TextView adapterTradingRewardPrice;
            @Bind(R.id.adapter_trading_reward_head)
            QCImageView adapterTradingRewardHead;
            @Bind(R.id.adapter_trading_reward_name)
            TextView adapterTradingRewardName;

            /**
             * Fills the annotated fields from the given row view.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Opens the profile of the user of the entry captured when the row was bound.
     */
    static class UserNameClickListener implements
            View.OnClickListener {
        final TradingParticularsRewardActivity.TradingParticularsRewardAdapter adapter;
        final TradingParticularsSublistsBean sublists;

        UserNameClickListener(
                final TradingParticularsRewardActivity.TradingParticularsRewardAdapter adapter,
                final TradingParticularsSublistsBean sublists) {
            super();
            this.adapter = adapter;
            this.sublists = sublists;
        }

        @Override
        public void onClick(final View v) {
            // The row is inflated from the activity, so the view's context is the activity.
            OtherUserActivity.start(v.getContext(), this.sublists.userId, false);
        }
    }

    /**
     * Does the same as UserNameClickListener, but is attached to the avatar image.
     */
    static class UserHeadClickListener implements
            View.OnClickListener {
        final TradingParticularsRewardActivity.TradingParticularsRewardAdapter adapter;
        final TradingParticularsSublistsBean sublists;

        UserHeadClickListener(
                final TradingParticularsRewardActivity.TradingParticularsRewardAdapter adapter,
                final TradingParticularsSublistsBean sublists) {
            super();
            this.adapter = adapter;
            this.sublists = sublists;
        }

        @Override
        public void onClick(final View v) {
            OtherUserActivity.start(v.getContext(), this.sublists.userId, false);
        }
    }
}
