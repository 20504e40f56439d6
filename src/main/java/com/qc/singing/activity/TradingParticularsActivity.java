/*
 * Shows the details of a single exchange record. start packs an id and a type into the Intent,
 * initData reads them back, and every onResume fetches the record again through
 * HttpConnomRealization. The response's resp.exchangeRecord object becomes a
 * TradingParticularsBean, which showDetail writes into the bound views according to its numeric
 * type and status strings before storing it in particulars. onClick relies on that stored bean, so
 * until a load has succeeded every tap except the back button is ignored.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.RewardOrder;
import com.qc.singing.bean.TradingParticularsBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Reward;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

/**
 * 交易详情界面
 */
public class TradingParticularsActivity extends QCBaseActivity {

    private final static String TAG = TradingParticularsActivity.class.getSimpleName();

    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.trading_particulars_price)
    TextView tradingParticularsPrice;// 价格
    @Bind(R.id.trading_particulars_refund)
    TextView tradingParticularsRefund;// 退款
    @Bind(R.id.trading_particulars_status)
    FilletBtView tradingParticularsStatus;// 状态
    @Bind(R.id.trading_particulars_more)
    CircleAngleTitleView tradingParticularsMore;// 打赏查看更多
    @Bind(R.id.trading_particulars_head)
    QCImageView tradingParticularsHead;// 头像
    @Bind(R.id.trading_particulars_name)
    TextView tradingParticularsName;// 用户名
    @Bind(R.id.trading_particulars_tx_information)
    TextView tradingParticularsTxInformation;
    @Bind(R.id.trading_particulars_information)
    TextView tradingParticularsInformation;// 信息
    @Bind(R.id.trading_particulars_tx_type)
    TextView tradingParticularsTxType;
    @Bind(R.id.trading_particulars_type)
    TextView tradingParticularsType;// 信息类型
    @Bind(R.id.trading_particulars_tx_mode)
    TextView tradingParticularsTxMode;
    @Bind(R.id.trading_particulars_mode)
    TextView tradingParticularsMode;// 支付方式
    @Bind(R.id.trading_particulars_tx_red)
    TextView tradingParticularsTxRed;
    @Bind(R.id.trading_particulars_red)
    TextView tradingParticularsRed;// 优惠
    @Bind(R.id.trading_particulars_tx_date)
    TextView tradingParticularsTxDate;
    @Bind(R.id.trading_particulars_date)
    TextView tradingParticularsDate;// 信息时间

    /**
     * Filled from the Intent extras in initData and sent as the request's type and id on each
     * load; getStringExtra yields null for a missing extra, which replaces these empty defaults.
     */
    private String tradingId = "";
    private String tradingType = "";
    /**
     * Set only at the end of showDetail, so it stays null until the first successful load and is
     * replaced on every later one.
     */
    private TradingParticularsBean particulars;

    /** 信息类型名词 */
    private String[] typeNames =
            new String[]{"买唱支出", "悬赏支出", "保证金支出", "打赏支出", "卖唱收入", "悬赏收入", "保证金提取", "打赏收入"};

    /** 支付类型名词 */
    private String[] payTypeNames =
            new String[]{"钱包", "支付宝", "微信"};
    
    /**
     * 启动
     * @param activity Activity
     * @param exchangeId id
     * @param exchangeType 类型
     */
    public static void start(Context activity, String exchangeId, String exchangeType) {
        // The extra keys "id" and "type" must match the ones initData reads.
        Intent intent = new Intent(activity, TradingParticularsActivity.class);
        intent.putExtra("id", exchangeId);
        intent.putExtra("type", exchangeType);
        activity.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the generated ViewBinder, whose lookups throw if the layout lacks any bound id, so
        // the content view must already be set when this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_trading_particulars);
    }

    @Override
    protected void initData() {
        tradingId = getIntent().getStringExtra("id");
        tradingType = getIntent().getStringExtra("type");
        titleTxt.setText("交易详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the record is fetched again each time and the
        // views are rewritten with the latest data.
        loadDetail();
    }


    private void loadDetail() {
        HttpConnomRealization.getExchangeRecordDetail(tradingType, tradingId, this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String jsonTerm, Class beanClass) {
                return parseBean(response, jsonTerm, beanClass);
            }

            @Override
            public void onSuccess(Object object) {
                handleBean((TradingParticularsBean)object);
            }

            public void handleBean(TradingParticularsBean orderListBean) {
                // A null bean goes to showState(1) and skips showDetail, leaving particulars as it
                // was.
                if (orderListBean == null) {
                    showState(1);
                    return;
                }
                showDetail(orderListBean);
            }

            public TradingParticularsBean parseBean(NetworkResponse response, String jsonTerm, Class beanClass) {
                // Expects a JSON body whose resp object holds the record under exchangeRecord; the
                // response and beanClass arguments are not used.
                JSONObject jsonObject = JSON.parseObject(jsonTerm);
                JSONObject jsonObject1 = jsonObject.getJSONObject("resp");
                return JsonObjectModule.parseObject(jsonObject1, "exchangeRecord", TradingParticularsBean.class);
            }
        });
    }

    @OnClick({R.id.title_left, R.id.trading_particulars_more, R.id.trading_particulars_head
            , R.id.trading_particulars_name})
    public void onClick(View v){
        // Back is always handled; the other three ids dereference particulars, so they return
        // early until showDetail has stored a bean.
        if (particulars == null && v.getId() != R.id.title_left) return;
        switch (v.getId()){
            case R.id.title_left:// 返回
                onBackPressed();
                break;
            case R.id.trading_particulars_more:// 查看打赏勇士详情
                // Passes the whole sublists list; this view is only made visible for type 2 with a
                // non-empty list, and a gone view takes no taps.
                TradingParticularsRewardActivity.start(this, particulars.sublists);
                break;
            case R.id.trading_particulars_head:// 用户信息
                // Head and name open the same profile: the first sublists entry's user when the
                // list has entries, otherwise the record's own user, but only if both its avatar
                // and userId are non-empty; with neither, the tap does nothing.
                if (particulars.sublists != null && particulars.sublists.size() > 0) {
                    OtherUserActivity.start(this, particulars.sublists.get(0).userId, false);
                } else {
                    if (StringUtils.isNotEmpty(particulars.avatar) && StringUtils.isNotEmpty(particulars.userId)) {
                        OtherUserActivity.start(this, particulars.userId, false);
                    }
                }
                break;
            case R.id.trading_particulars_name:// 用户昵称
                if (particulars.sublists != null && particulars.sublists.size() > 0) {
                    OtherUserActivity.start(this, particulars.sublists.get(0).userId, false);
                } else {
                    if (StringUtils.isNotEmpty(particulars.avatar) && StringUtils.isNotEmpty(particulars.userId)) {
                        OtherUserActivity.start(this, particulars.userId, false);
                    }
                }
                break;
        }
    }

    private void showDetail(TradingParticularsBean bean) {
        // Every type- and status-dependent part sits behind this check because both strings go
        // through Integer.parseInt below, which throws NumberFormatException on a non-numeric
        // value; the fields after this block are written regardless.
        if (StringUtils.isNotEmpty(bean.type) && StringUtils.isNotEmpty(bean.status)) {
            tradingParticularsTxDate.setVisibility(View.VISIBLE);
            tradingParticularsDate.setVisibility(View.VISIBLE);
            tradingParticularsTxType.setVisibility(View.VISIBLE);
            tradingParticularsType.setVisibility(View.VISIBLE);
            // Rows are only ever switched to VISIBLE here: types 1 and 2 show information, coupon
            // and payment mode, 5 and 6 show information, 3 and 4 show payment mode, and 7 and 8
            // add nothing beyond date and type.
            if ("1".equals(bean.type) || "2".equals(bean.type)) {
                tradingParticularsTxInformation.setVisibility(View.VISIBLE);
                tradingParticularsInformation.setVisibility(View.VISIBLE);
                tradingParticularsTxRed.setVisibility(View.VISIBLE);
                tradingParticularsRed.setVisibility(View.VISIBLE);
                tradingParticularsTxMode.setVisibility(View.VISIBLE);
                tradingParticularsMode.setVisibility(View.VISIBLE);
            } else if ("5".equals(bean.type) || "6".equals(bean.type)) {
                tradingParticularsTxInformation.setVisibility(View.VISIBLE);
                tradingParticularsInformation.setVisibility(View.VISIBLE);
            } else if ("3".equals(bean.type) || "4".equals(bean.type)) {
                tradingParticularsTxMode.setVisibility(View.VISIBLE);
                tradingParticularsMode.setVisibility(View.VISIBLE);
            }
            // Types 1 to 4 count as outgoing and 5 to 8 as incoming: type 3 with money 20 shows
            // -20, while type 6 with money 20 shows +20.
            tradingParticularsPrice.setText(Integer.parseInt(bean.type) < 5 ? "-" + bean.money : "+" + bean.money);
            // Each type reads its status code through its own table: 1 and 5 through SingOrder, 2
            // through Reward, 6 through RewardOrder; all other types show a fixed completed label.
            if ("1".equals(bean.type) || "5".equals(bean.type)) {
                tradingParticularsStatus.setText(SingOrder.getStatus(Integer.parseInt(bean.status)));
            } else if ("2".equals(bean.type)) {
                tradingParticularsStatus.setText(Reward.getStatus(Integer.parseInt(bean.status)));
            } else if ("6".equals(bean.type)) {
                tradingParticularsStatus.setText(RewardOrder.getStatus(Integer.parseInt(bean.status)));
            } else {
                tradingParticularsStatus.setText("已完成");
            }

            // Types 3 and 7, and type 2 without sublists entries, show the fixed resource image
            // and label; type 2 with entries shows its first entry's avatar and nickname, and
            // every other type shows the record's own avatar and nickname.
            if ("3".equals(bean.type) || "7".equals(bean.type) || "2".equals(bean.type)) {
                if ("2".equals(bean.type)) {
                    if (bean.sublists != null && bean.sublists.size() > 0) {
                        new ShowImageTask(tradingParticularsHead, tradingParticularsHead.getLayoutParams().width
                                , tradingParticularsHead.getLayoutParams().height, true).execute(bean.sublists.get(0).avatar);
                        tradingParticularsName.setText(bean.sublists.get(0).nickname);
                    } else {
                        Uri uri = Uri.parse("res:///2130837948");
                        tradingParticularsHead.setImageURI(uri);
                        tradingParticularsName.setText("买唱");
                    }
                } else {
                    Uri uri = Uri.parse("res:///2130837948");
                    tradingParticularsHead.setImageURI(uri);
                    tradingParticularsName.setText("买唱");
                }
            } else {
                new ShowImageTask(tradingParticularsHead, tradingParticularsHead.getLayoutParams().width
                        , tradingParticularsHead.getLayoutParams().height, true).execute(bean.avatar);
                tradingParticularsName.setText(bean.nickname);
            }
            // Unlike the other rows, this one is set in both directions on every load, so the
            // see-more entry disappears if a reload brings an empty list.
            tradingParticularsMore.setVisibility("2".equals(bean.type) && bean.sublists != null && bean.sublists.size() > 0 ? View.VISIBLE : View.GONE);
            // Types 1 to 8 map onto indices 0 to 7, so type 4 shows typeNames[3]; a value outside
            // that range throws ArrayIndexOutOfBoundsException.
            tradingParticularsType.setText(typeNames[Integer.parseInt(bean.type) - 1]);
        }

        // An empty refund shows the none label, while refund 5 shows "/ 退款:+5".
        tradingParticularsRefund.setText("/ 退款:" + (StringUtils.isNotEmpty(bean.refund)?"+"+ bean.refund:"无"));
        tradingParticularsInformation.setText(bean.desc);
        if (StringUtils.isNotEmpty(bean.payType)) {
            // payType values 1 to 3 map onto indices 0 to 2, so payType 2 selects payTypeNames[1];
            // an empty payType leaves the previous text.
            tradingParticularsMode.setText(payTypeNames[Integer.parseInt(bean.payType) - 1]);
        }
        // A coupon of 3 displays as 3 followed by the yuan sign; an empty one shows the none
        // label.
        tradingParticularsRed.setText(StringUtils.isNotEmpty(bean.coupon) ? bean.coupon + "元" : "无");
        tradingParticularsDate.setText(DateUtils.getInstance().formatDate(bean.createDate, "yyyy-MM-dd HH:mm"));
        // Stored last, so onClick only sees a bean once all views reflect it.
        particulars = bean;
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
