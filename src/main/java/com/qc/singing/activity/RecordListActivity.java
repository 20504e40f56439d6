/*
 * Shows one of four paged money-record lists, chosen by the integer "type" extra: 0 recharges, 1
 * transactions, 2 friend contributions, 3 withdrawals. getLayoutId reads the type, and it then
 * decides the layout, the title, which request loadData sends and how RecordListItem draws each
 * row. setupTitle starts the first load. Each request asks for 30 rows, passes its parsed list (or
 * null) to onLoadFinished, and then sets a load state based on whether dataList is empty. For type
 * 2, a header image is sized to the screen; once fetchInviteCode has stored a code, tapping it
 * opens a share screen with an invite link.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.InviteCodeBean;
import com.qc.singing.bean.TransactionRecordBean;
import com.qc.singing.bean.UserDividedBean;
import com.qc.singing.bean.UserRechargeBean;
import com.qc.singing.bean.UserWithdrawsBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.List;

public class RecordListActivity extends SwRefreshListActivity implements View.OnClickListener {
    /**
     * Returned by getTag as this screen's identifier.
     */
    private static final String simpleName = RecordListActivity.class.getSimpleName();
    /**
     * 0 recharge, 1 transaction, 2 friend contribution, 3 withdrawal; set in getLayoutId and read
     * by every later branch, including the inner item class.
     */
    private int recordType;
    private TextView titleText;

    /**
     * Launches this screen; type becomes recordType, so callers pick the list with 0 to 3.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // recordType is assigned only here, so initViews, setupTitle, loadData and bindData all
        // depend on getLayoutId having run first; a missing extra yields 0, the recharge list.
        recordType = getIntent().getIntExtra("type", 0);
        // Type 2 gets its own layout; every other type shares one layout.
        return recordType == 2 ? R.layout.activity_record_list_two : R.layout.activity_record_list;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both the back button and, for type 2, the header image send their clicks to this
        // activity's onClick.
        findViewById(R.id.title_left).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_txt);
        // The header image and the invite-code fetch belong only to the friend contribution list.
        if (recordType == 2) {
            ImageView headImage = (ImageView) findViewById(R.id.record_head_image);
            ViewGroup.LayoutParams params = headImage.getLayoutParams();
            // Keeps a 1242:600 width-to-height ratio at full screen width; multiplying before
            // dividing limits integer truncation, e.g. screenWidth 1080 gives 1080 * 600 / 1242 =
            // 521 px.
            params.height = screenWidth * 600 / 1242;
            params.width = screenWidth;
            headImage.setLayoutParams(params);
            headImage.setScaleType(ImageView.ScaleType.FIT_XY);
            headImage.setOnClickListener(this);
            // The share click checks inviteCode, so a tap before this request succeeds only shows
            // a toast.
            fetchInviteCode();
        }
    }

    @Override
    protected AdapterItem createItem(Object object) {
        // Every row uses the same item class whatever the object is; RecordListItem chooses its
        // rendering from recordType.
        return new RecordListItem();
    }

    @Override
    protected void setupTitle() {
        // Values other than 0, 1 and 2 all get the withdrawal title; loadData and bindData handle
        // 3 explicitly.
        if (recordType == 0) {
            //充值记录
            titleText.setText("充值记录");
        } else if (recordType == 1) {
            //交易明细
            titleText.setText("交易记录");
        } else if (recordType == 2) {
            //好友贡献
            titleText.setText("好友贡献");
        } else {//提现记录
            titleText.setText("提现记录");
        }
        // The first page is requested from here with reQuest false, after the title is set.
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_head_image:
                // inviteCode stays empty until fetchInviteCode succeeds, and it also stays empty
                // after a failed fetch.
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtil.show(RecordListActivity.this, "邀请码没有获取哦，请获取邀请码再试试！");
                } else {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle("来【买唱】卖唱。");
                    shareBean.setContent("能挣钱，还能让你喜欢的人为你而唱。");
                    // The link appends the current user's id and the fetched code to
                    // Constants.INVITE_URL as the uid and code parameters.
                    shareBean.setLinkUrl(Constants.INVITE_URL + "uid=" + MainApplication.getInstance().getUserBean().id + "&code=" + inviteCode);
                    ShareActivity.start(RecordListActivity.this, shareBean);
                }
                break;
            case R.id.title_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Written from the invite-code callback; the header click tests for the empty default.
     */
    String inviteCode = "";

    private void fetchInviteCode() {
        // In the shown callbacks the indicator is dismissed only in onFailure; onSuccess only
        // stores the code.
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.getInviteCode(this, new QcHttpCallback<InviteCodeBean>() {
            @Override
            public void onSuccess(InviteCodeBean inviteCodeBean) {
                RecordListActivity.this.inviteCode = inviteCodeBean.inviteCode;
            }

            @Override
            public InviteCodeBean parseResponse(NetworkResponse networkResponse, String url, Class<InviteCodeBean> clazz) {
                // The string handed in as url is parsed as the JSON document, and the bean is read
                // from its resp object.
                JSONObject object = JSON.parseObject(url);
                return JsonObjectModule.parseObject(object.getJSONObject("resp"), InviteCodeBean.class);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The base handling runs first, then the indicator opened by fetchInviteCode is
                // closed.
                super.onFailure(code, msg);
                UiShowUtil.getInstance().dismissLoading();
            }

            @Override
            public void onError(VolleyError volley) {
                super.onError(volley);
            }
        });
    }

    @Override
    public void loadData(final boolean reQuest) {
        // Returns early while isLoading is set, so a second trigger does not start an overlapping
        // request.
        if (isLoading) return;
        super.loadData(reQuest);
        if (reQuest) {
            // next page after the items already loaded, 30 per page
            pageIndex = dataList.size() / 30;
            // With 30 rows loaded: 30 / 30 = 1, no remainder, then 1 + 1 = 2; with 60 rows the
            // next page is 3. A remainder counts the partial page before the final increment.
            if (dataList.size() % 30 != 0) pageIndex++;
            pageIndex++;
        } else {
            // A fresh load, from setupTitle or onRetry, shows the loading indicator and restarts
            // at page 1.
            UiShowUtil.getInstance().showLoading(this, false);
            pageIndex = 1;
        }
        // The four branches differ only in endpoint, bean type and the resp array key (recharges,
        // exchangeRecords, dividends, withdrawals); their callbacks set states the same way.
        if (recordType == 0) {
            //充值记录
            HttpConnomRealization.getRechargeList(pageIndex, 30, this, new QcHttpCallback<List<UserRechargeBean>>() {
                @Override
                public void onSuccess(List<UserRechargeBean> t) {
                    // showLoadState runs after onLoadFinished so it sees the updated dataList; an
                    // empty list after success gives 1, otherwise 0.
                    onLoadFinished(t);
                    showLoadState(dataList.size() <= 0 ? 1 : 0);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failure passes null and sets 3 only when nothing is loaded, so a failed next
                    // page keeps the existing rows shown with state 0.
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onError(VolleyError volley) {
                    // Volley errors use state 2 under the same empty-list rule, separate from the
                    // failure state 3.
                    super.onError(volley);
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 2 : 0);
                }

                @Override
                public List<UserRechargeBean> parseResponse(NetworkResponse networkResponse, String url, Class<List<UserRechargeBean>> clazz) {
                    // Reads the recharges array from the resp object of the string parsed as JSON.
                    JSONObject object = JSON.parseObject(url);
                    return JsonObjectModule.parseList(object.getJSONObject("resp"), "recharges",
                            UserRechargeBean.class);
                }
            });
        } else if (recordType == 1) {
            //交易明细
            HttpConnomRealization.getExchangeRecords(pageIndex, 30, this, new QcHttpCallback<List<TransactionRecordBean>>() {
                @Override
                public void onSuccess(List<TransactionRecordBean> t) {
                    // Same states as the recharge callbacks: 1 if empty after success, 3 on
                    // failure, 2 on a Volley error, 0 whenever rows exist.
                    onLoadFinished(t);
                    showLoadState(dataList.size() <= 0 ? 1 : 0);
                }

                @Override
                public void onFailure(int code, String msg) {
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onError(VolleyError volley) {
                    super.onError(volley);
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 2 : 0);
                }

                @Override
                public List<TransactionRecordBean> parseResponse(NetworkResponse networkResponse, String url, Class<List<TransactionRecordBean>> clazz) {
                    // Transaction rows sit under exchangeRecords in resp.
                    JSONObject object = JSON.parseObject(url);
                    return JsonObjectModule.parseList(object.getJSONObject("resp"), "exchangeRecords",
                            TransactionRecordBean.class);
                }
            });
        } else if (recordType == 2) {
            //好友贡献
            HttpConnomRealization.getDividedList(pageIndex, 30, this, new QcHttpCallback<List<UserDividedBean>>() {
                @Override
                public void onSuccess(List<UserDividedBean> t) {
                    // Same state rule as the other lists.
                    onLoadFinished(t);
                    showLoadState(dataList.size() <= 0 ? 1 : 0);
                }

                @Override
                public void onFailure(int code, String msg) {
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onError(VolleyError volley) {
                    super.onError(volley);
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 2 : 0);
                }

                @Override
                public List<UserDividedBean> parseResponse(NetworkResponse networkResponse, String url, Class<List<UserDividedBean>> clazz) {
                    JSONObject object = JSON.parseObject(url);
                    // Contribution rows sit under dividends in resp.
                    return JsonObjectModule.parseList(object.getJSONObject("resp"), "dividends",
                            UserDividedBean.class);
                }
            });
        } else if (recordType == 3) {//提现记录
            // Only type 3 loads withdrawals; any other value outside 0 to 3 sends no request.
            HttpConnomRealization.getWithdrawList(pageIndex, 30, this, new QcHttpCallback<List<UserWithdrawsBean>>() {
                @Override
                public void onSuccess(List<UserWithdrawsBean> t) {
                    onLoadFinished(t);
                    showLoadState(dataList.size() <= 0 ? 1 : 0);
                }

                @Override
                public void onFailure(int code, String msg) {
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onError(VolleyError volley) {
                    super.onError(volley);
                    onLoadFinished(null);
                    showLoadState(dataList.size() <= 0 ? 2 : 0);
                }

                @Override
                public List<UserWithdrawsBean> parseResponse(NetworkResponse networkResponse, String url, Class<List<UserWithdrawsBean>> clazz) {
                    JSONObject object = JSON.parseObject(url);
                    // Withdrawal rows sit under withdrawals in resp.
                    return JsonObjectModule.parseList(object.getJSONObject("resp"), "withdrawals",
                            UserWithdrawsBean.class);
                }
            });
        }
    }

    @Override
    public String getTag() {
        return simpleName;
    }

    @Override
    public void onRetry(int errorType) {
        // Every retry reloads from page 1, whatever errorType is.
        loadData(false);
    }

    /**
     * Non-static, so each row reads the activity's recordType and dataList directly.
     */
    class RecordListItem extends SimpleItem {
        @Bind(R.id.adapter_record_money)
        TextView mAdapterRecordMoney;
        @Bind(R.id.adapter_record_name)
        TextView mAdapterRecordName;
        @Bind(R.id.adapter_record_error)
        TextView mAdapterRecordError;
        @Bind(R.id.adapter_record_date)
        TextView mAdapterRecordDate;
        @Bind(R.id.adapter_record_layout)
        RelativeLayout mAdapterRecordLayout;
        /**
         * Copied from the transaction bean in bindData and read only by onClick for type 1.
         */
        private String recordId, type;

        @Override
        public int getLayoutId() {
            return R.layout.adapter_record_list;
        }

        @Override
        public void bindData(Object o, int position) {
            // The bean comes from dataList at position, not from o, and is cast by recordType, so
            // dataList must hold that type's beans.
            if (recordType == 0) {
                //充值记录
                UserRechargeBean record = (UserRechargeBean) dataList.get(position);
                // Writes the formatted amount back into the bean, so later reads of record.number
                // see the two-decimal string.
                record.number = StringToNumber.formatTwoDecimals(record.number);
                mAdapterRecordName.setText("在线充值");
                // Status "2" (failed) and "0" (processing) show a label with the bare amount; any
                // other status hides the label and prefixes "+ ".
                if ("2".equals(record.status)) {//交易失败
                    mAdapterRecordError.setVisibility(View.VISIBLE);
                    mAdapterRecordError.setText("交易失败");
                    mAdapterRecordMoney.setText(record.number);
                } else if ("0".equals(record.status)) {//处理中
                    mAdapterRecordError.setVisibility(View.VISIBLE);
                    mAdapterRecordError.setText("处理中");
                    mAdapterRecordMoney.setText(record.number);
                } else {
                    mAdapterRecordError.setVisibility(View.GONE);
                    mAdapterRecordMoney.setText(String.format("+ %s", record.number));
                }
                try {
                    // createDate must be a numeric string. If it is null or not a number, the
                    // exception is caught and the date view is cleared.
                    long dateTime = Long.parseLong(record.createDate);
                    String dateTimeString = DateUtils.getInstance().formatDate(dateTime, "yyyy.MM.dd   HH:mm");
                    mAdapterRecordDate.setText(dateTimeString);
                } catch (Exception e) {
                    mAdapterRecordDate.setText("");
                    e.printStackTrace();
                }
            } else if (recordType == 1) {
                //交易明细
                TransactionRecordBean record = (TransactionRecordBean) dataList.get(position);
                // Stored so that a tap on this row opens its detail through onClick.
                recordId = record.recordId;
                type = record.type;
                // The amount is shown as formatted, with no sign prefix, and the status label is
                // always hidden.
                String redWhite = StringToNumber.formatTwoDecimals(record.money);
                mAdapterRecordError.setVisibility(View.GONE);
                mAdapterRecordMoney.setText(redWhite);
                mAdapterRecordName.setText(record.desc);
                try {
                    // Same parse as the recharge branch: a null or non-numeric createDate clears
                    // the date.
                    long dateTime = Long.parseLong(record.createDate);
                    String dateTimeString = DateUtils.getInstance().formatDate(dateTime, "yyyy.MM.dd   HH:mm");
                    mAdapterRecordDate.setText(dateTimeString);
                } catch (Exception e) {
                    mAdapterRecordDate.setText("");
                    e.printStackTrace();
                }
            } else if (recordType == 2) {
                //好友贡献
                UserDividedBean record = (UserDividedBean) dataList.get(position);
                record.number = StringToNumber.formatTwoDecimals(record.number);
                // The name line shows the contributing user's nickname, and the amount always gets
                // "+ ".
                mAdapterRecordName.setText(String.format("来自 %s 的奖励", record.dealUserNickname));
                mAdapterRecordError.setVisibility(View.GONE);
                mAdapterRecordMoney.setText(String.format("+ %s", record.number));
                try {
                    long dateTime = Long.parseLong(record.createDate);
                    String dateTimeString = DateUtils.getInstance().formatDate(dateTime, "yyyy.MM.dd   HH:mm");
                    mAdapterRecordDate.setText(dateTimeString);
                } catch (Exception e) {
                    mAdapterRecordDate.setText("");
                    e.printStackTrace();
                }
            } else if (recordType == 3) {//提现记录
                // Only withdrawal rows set the row background explicitly.
                mAdapterRecordLayout.setBackgroundResource(R.color.white);
                UserWithdrawsBean record = (UserWithdrawsBean) dataList.get(position);
                record.number = StringToNumber.formatTwoDecimals(record.number);
                mAdapterRecordError.setVisibility(View.GONE);
                // The amount moves into the name line, and the money view shows the status text
                // instead.
                mAdapterRecordName.setText(String.format("提现 %s 元", record.number));
                // "0" (in progress) and any status other than "2" share common_bg_gr; "2" (failed)
                // uses main_color.
                if ("0".equals(record.status)) {//提现中
                    mAdapterRecordMoney.setText("提现中");
                    mAdapterRecordMoney.setTextColor(getResources().getColor(R.color.common_bg_gr));
                } else if ("2".equals(record.status)) {//提现失败
                    mAdapterRecordMoney.setText("提现失败");
                    mAdapterRecordMoney.setTextColor(getResources().getColor(R.color.main_color));
                } else {//提现成功
                    mAdapterRecordMoney.setText("提现成功");
                    mAdapterRecordMoney.setTextColor(getResources().getColor(R.color.common_bg_gr));
                }
                try {
                    long dateTime = Long.parseLong(record.createDate);
                    String dateTimeString = DateUtils.getInstance().formatDate(dateTime, "yyyy.MM.dd   HH:mm");
                    mAdapterRecordDate.setText(dateTimeString);
                } catch (Exception e) {
                    mAdapterRecordDate.setText("");
                    e.printStackTrace();
                }
            }
        }

        @OnClick({R.id.adapter_record_layout})
        public void onClick(View view) {
            // Only transaction rows open a detail screen, using the recordId and type stored by
            // this item's last bindData.
            if (recordType == 1)
                TradingParticularsActivity.start(RecordListActivity.this, recordId, type);
        }
    }
}
