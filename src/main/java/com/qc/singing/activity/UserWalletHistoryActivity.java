/*
 * Shows a paged, pull-to-refresh list of wallet transactions under an income and expense summary
 * header. initData creates an empty list and starts the first load. loadData works out a page
 * number from how many records are already in items, fetches the summary totals only on a fresh
 * (non-extend) load, and always requests one page of 30 detail records. The detail callbacks hand
 * the parsed list to the base class's onDataLoaded and then choose a status code from the list
 * size. getItemView renders each record and groups rows that share a date by hiding the repeated
 * date header and showing a connecting line.
 */
package com.qc.singing.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.RefreshListActivity;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.WalletHistory;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

public class UserWalletHistoryActivity extends RefreshListActivity<WalletHistory> implements View.OnClickListener {
    private static final String TAG = UserWalletHistoryActivity.class.getSimpleName();

    @Override
    protected void initView() {
        // The layout id is set before super.initView() runs; listView is used only after that
        // call.
        setLayoutId(R.layout.activity_wallet_history);
        super.initView();
        listView.setCacheColorHint(0);
        findViewById(R.id.head_back).setOnClickListener(this);

        listView.setDivider(getResources().getDrawable(R.drawable.drawable_eeeeee));
        listView.setSelector(getResources().getDrawable(R.drawable.drawable_eeeeee));

        incomeView = (TextView) findViewById(R.id.user_wallet_history_income);
        expendView = (TextView) findViewById(R.id.user_wallet_history_expend);

    }

    @Override
    protected void initData() {
        // A fresh empty list is created before the first load, since loadData and every callback
        // read items.size().
        items = new ArrayList<WalletHistory>();
        loadData(false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void loadData(boolean extend, boolean animated) {
        super.loadData(extend, animated);
        if (extend) {
            // next page after the records already loaded, 30 per page
            page = items.size() / 30;
            // A partial last page still counts as a page: 45 records give 45/30 = 1, the remainder
            // makes it 2, and the final increment requests page 3, while exactly 60 records give 2
            // and then page 3.
            if (items.size() % 30 != 0) {
                page++;
            }
            page++;
        } else {
            // A fresh load restarts at page 1 and also rereads the income and expense totals,
            // which the extend path leaves as they are.
            page = 1;
            UiShowUtil.getInstance().showProgress(UserWalletHistoryActivity.this, true);
            HttpConnomRealization.getWalletTotal(UserWalletHistoryActivity.this, new QcHttpCallback() {

                @Override
                public Object parseResponse(NetworkResponse response, String result, Class type) {
                    // The raw body is reduced to its "resp" object, and that object is what
                    // onSuccess receives and casts.
                    return extractResp(response, result, type);
                }

                @Override
                public void onSuccess(Object object) {
                    showSummary((JSONObject) object);
                }

                public void showSummary(JSONObject result) {
                    if (result != null) {
                        // Both totals are shown as the server's strings, without formatting.
                        incomeView.setText(result.getString("income"));
                        expendView.setText(result.getString("expend"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {

                }

                public JSONObject extractResp(NetworkResponse response, String result, Class type) {
                    JSONObject resp = JSON.parseObject(result);
                    resp = resp.getJSONObject("resp");
                    return resp;
                }
            });
        }
        // Runs on both paths; page and size go out as strings, with the size fixed at 30 to match
        // the page arithmetic above.
        HttpConnomRealization.getWalletDetail(page + "", "30", this, new QcHttpCallback() {

            @Override
            public Object parseResponse(NetworkResponse response, String result, Class type) {
                return extractRecords(response, result, type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object object) {
                showList((List<WalletHistory>) object);
            }

            public void showList(List<WalletHistory> list) {
                // After the page is passed on, the status code comes from the list size: 1 when
                // nothing is loaded, 0 otherwise.
                onDataLoaded(list, null);
                showState(items.size() <= 0 ? 1 : 0);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                onDataLoaded((List<WalletHistory>) null, null);
                // Failure passes 3 and a network error passes 2, but only while the list is empty;
                // with records already shown both pass 0 and the list stays.
                showState(items.size() <= 0 ? 3 : 0);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onDataLoaded((List<WalletHistory>) null, null);
                showState(items.size() <= 0 ? 2 : 0);
            }

            public List<WalletHistory> extractRecords(NetworkResponse response, String result, Class type) {
                JSONObject resp = JSON.parseObject(result);
                resp = resp.getJSONObject("resp");
                // The page's records come from the "records" array inside "resp".
                return JsonObjectModule.parseList(resp, "records", WalletHistory.class);
            }

        });
    }

    /**
     * Summary header views, looked up in initView and filled by the wallet-total callback.
     */
    TextView incomeView,expendView;

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        WalletHistoryHolder myVideoHolder;
        // A recycled row is reused only when its tag is this holder type; any other row is
        // replaced by a newly inflated one.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof WalletHistoryHolder)) {
            myVideoHolder = new WalletHistoryHolder();
            convertView = View.inflate(this, R.layout.item_wallet_history, null);
            myVideoHolder.icon = (ImageView) convertView.findViewById(R.id.item_wallet_history_icon);
            myVideoHolder.type = (TextView) convertView.findViewById(R.id.item_wallet_history_type);
            myVideoHolder.status = (TextView) convertView.findViewById(R.id.item_wallet_history_status);
            myVideoHolder.value = (TextView) convertView.findViewById(R.id.item_wallet_history_value);
            myVideoHolder.time = (TextView) convertView.findViewById(R.id.item_wallet_history_time);
            myVideoHolder.timeLayout = convertView.findViewById(R.id.item_wallet_history_time_layout);
            myVideoHolder.line = convertView.findViewById(R.id.item_wallet_history_line);

            convertView.setTag(myVideoHolder);
        } else {
            myVideoHolder = (WalletHistoryHolder) convertView.getTag();
        }
        WalletHistory item = items.get(position);

        String nowTime = item.getDate();
        myVideoHolder.time.setText(nowTime);
        // At either end of the list the missing neighbour date is empty, so it never counts as a
        // match.
        String lastTime = position - 1 >= 0 ? items.get(position - 1).getDate() : "";
        String nextTime = position + 1 < items.size() ? items.get(position + 1).getDate() : "";

        // Example with dates A, A, B: row 0 matches its next row, so the line shows and the date
        // header stays; row 1 matches its previous row, so the line shows and the header is
        // hidden; row 2 matches neither, so the line is gone and the header shows.
        boolean showLine = StringUtils.isNotEmpty(lastTime) && lastTime.equals(nowTime);
        boolean hideLine = StringUtils.isNotEmpty(nextTime) && nextTime.equals(nowTime);

        myVideoHolder.line.setVisibility(showLine || hideLine ? View.VISIBLE : View.GONE);
        myVideoHolder.timeLayout.setVisibility(showLine ? View.GONE : View.VISIBLE);

        myVideoHolder.icon.setImageResource(item.getTypeIcon());

        myVideoHolder.status.setText(item.getStatusName());

        myVideoHolder.value.setText(item.getShowNumber());

        myVideoHolder.type.setText(item.getTypeName());
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag so findViewById runs only when a row is
     * inflated.
     */
    private class WalletHistoryHolder {
        public ImageView icon;
        public TextView type;
        public TextView status;
        public TextView value;
        public TextView time;
        public View timeLayout;
        public View line;
    }


    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int id) {
        // Tapping the status icon reruns a fresh load from page 1, totals included.
        loadData(false, true);
    }
}
