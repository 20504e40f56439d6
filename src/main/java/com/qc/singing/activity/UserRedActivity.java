/*
 * Shows the user's coupons as a paged, refreshable list built on SwRefreshListActivity. It has two
 * modes, set by the "type" extra. TYPE_DEFAULT just browses. TYPE_SELECT is started for a result
 * with an order amount in "data", and tapping a coupon the amount qualifies for returns it to the
 * caller. loadData works out the page, requests 30 coupons at a time with the amount and type, and
 * parses resp.userCoupons into beans for setItems. UserRedItem draws each row, with artwork picked
 * by status in default mode and by the amount limit in select mode.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.UserRedBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class UserRedActivity extends SwRefreshListActivity<UserRedBean> {
    private static final String TAG = UserRedActivity.class.getSimpleName();
    /**
     * start passes the literal 88, which equals this constant, so callers can match it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 88;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SELECT = 1;
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    String amount;
    int type;

    public static void start(Activity c, String data, int type) {
        Intent intent = new Intent(c, UserRedActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        // Only select mode is started for a result, because only that mode sends a coupon back.
        if (type == TYPE_SELECT) {
            c.startActivityForResult(intent, 88);
        } else {
            c.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_red;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.create(this);
    }

    @Override
    protected AdapterItem<UserRedBean> createItem(Object o) {
        return new UserRedItem();
    }

    @Override
    protected void initViews() {
        titleTxt.setText("红包");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setTextColor(getResources().getColor(R.color.main_color));
        titleRight.setText("使用规则");
        // A missing "type" extra gives TYPE_DEFAULT. amount may be null in that mode, since
        // bindData parses it only when type is TYPE_SELECT.
        type = getIntent().getIntExtra("type", 0);
        amount = getIntent().getStringExtra("data");
        loadData(false);
    }

    @OnClick({R.id.title_left, R.id.title_right})
    public void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                H5Activity.launchWithShare(this, Constants.HONGBAO_URL, false);
                break;
        }
    }

    @Override
    public void loadData(boolean loadMord) {
        // Returns early while the inherited isLoading flag reports a load in progress, so requests
        // do not overlap.
        if (isLoading) return;
        super.loadData(loadMord);
        if (loadMord) {
            // The next page is the number of pages already loaded, rounded up, plus one. For 60
            // items: 60/30 = 2, no remainder, so page 3. For 45 items: 1, plus 1 for the
            // remainder, plus 1 gives page 3.
            page = (items.size() / 30);
            if (items.size() % 30 != 0) {
                page++;
            }
            page++;
        } else {
            // A refresh always restarts at page 1 and shows a loading indicator.
            page = 1;
            UiShowUtil.getInstance().showLoading(this, true);
        }
        // The page size of 30 must match the divisor used above, or the paging arithmetic drifts.
        HttpConnomRealization.getCouponList(amount, type, +page, 30, this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String jsonData, Class clazz) {
                // Whatever this returns is what onSuccess receives as its result.
                return parseUserRedList(response, jsonData, clazz);
            }

            @Override
            public void onSuccess(Object result) {
                onDataLoaded((List<UserRedBean>) result);
            }

            public void onDataLoaded(List<UserRedBean> result) {
                setItems(result);
                // After merging the page, the no-data image is shown when the list is still empty.
                showStatusIcon(items == null || items.size() <= 0 ? 1 : 0, R.drawable.wesing_hongbao_img_nodata);
            }

            @Override
            public void onFailure(int storeCode, String message) {
                // On failure, setItems gets null, and the state chosen is 3 when nothing is listed
                // and 0 otherwise.
                setItems((List<UserRedBean>) null);
                UiShowUtil.getInstance().showToast(UserRedActivity.this, message);
                showState(items == null || items.size() <= 0 ? 3 : 0);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                setItems((List<UserRedBean>) null);
                // A network error uses state 2 instead of 3 when the list is empty.
                showState(items == null || items.size() <= 0 ? 2 : 0);
            }

            public List<UserRedBean> parseUserRedList(NetworkResponse response, String jsonData, Class clazz) {
                List<UserRedBean> items = new ArrayList<UserRedBean>();
                // Expects a top-level "resp" object. An absent or empty userCoupons array yields
                // an empty list, not null.
                com.alibaba.fastjson.JSONObject user = JSON.parseObject(jsonData);
                com.alibaba.fastjson.JSONObject resObj = user.getJSONObject("resp");
                com.alibaba.fastjson.JSONArray bannerArray = resObj.getJSONArray("userCoupons");
                if (bannerArray != null && bannerArray.size() > 0) {
                    items = JsonObjectModule.parseList(bannerArray, UserRedBean.class);
                }
                return items;
            }
        });
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * A row holder whose fields are filled by the generated
     * UserRedActivity$UserRedItem$$ViewBinder.
     */
    class UserRedItem extends SimpleItem<UserRedBean> {
        @Bind(R.id.adapter_user_red_price)
        TextView mAdapterUserRedPrice;
        @Bind(R.id.adapter_user_red_img)
        ImageView mAdapterUserRedImg;
        @Bind(R.id.adapter_user_red_name)
        TextView mAdapterUserRedName;
        @Bind(R.id.adapter_user_red_max_price)
        TextView mAdapterUserRedMaxPrice;
        @Bind(R.id.adapter_user_red_layout1)
        RelativeLayout mAdapterUserRedLayout1;
        @Bind(R.id.adapter_user_red_overdue)
        ImageView mAdapterUserRedOverdue;
        @Bind(R.id.adapter_user_red_type)
        TextView mAdapterUserRedType;
        @Bind(R.id.adapter_user_red_date)
        TextView mAdapterUserRedDate;
        @Bind(R.id.user_red_item_root)
        RelativeLayout mUserRedItemRoot;

        @Override
        public int getLayoutId() {
            return R.layout.adapter_user_red;
        }

        @Override
        public void bindData(UserRedBean bean, final int position) {
            DateUtils date = new DateUtils();
            // endDate is shown in yyyy.MM.dd format after the "有效期至" prefix.
            mAdapterUserRedDate.setText(String.format("有效期至: %s", date.formatDate(bean.endDate, "yyyy.MM.dd")));
            // When the money text contains a point, the part before it and the part from the point
            // onward get different text styles. For example, "12.5" becomes "12" in
            // textview_style1 and ".5" in textview_style2.
            if (String.valueOf(bean.money).contains(".")) {
                SpannableString sp = new SpannableString(String.valueOf(bean.money));
                int index = String.valueOf(bean.money).indexOf(".");
                sp.setSpan(new TextAppearanceSpan(UserRedActivity.this, R.style.textview_style1),
                        0, index,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new TextAppearanceSpan(UserRedActivity.this, R.style.textview_style2),
                        index, String.valueOf(bean.money).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAdapterUserRedPrice.setText(sp, TextView.BufferType.SPANNABLE);
            } else {
                mAdapterUserRedPrice.setText(String.valueOf(bean.money));
            }
            mAdapterUserRedName.setText(bean.text);
            mAdapterUserRedMaxPrice.setText(String.format("满%s元可用", StringUtils.formatDoubleAsInt(bean.limitMoney)));
            // Status 0 is labelled expired and shows the overlay. Status 1 is labelled unused and
            // hides it. In default mode the status also picks greyed or normal artwork.
            if (bean.status == 0) {
                if (type == TYPE_DEFAULT) {
                    // Code 2 picks the birthday artwork; any other code picks the ordinary one.
                    if (bean.code == 2) {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_birthday_overdue);
                    } else {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_ordinary_overdue);
                    }
                    mAdapterUserRedLayout1.setBackgroundResource(R.drawable.wesing_hongbao_img_bg_01_overdue);
                }
                mAdapterUserRedOverdue.setVisibility(View.VISIBLE);
                mAdapterUserRedType.setText("已过期");
            } else if (bean.status == 1) {
                if (type == TYPE_DEFAULT) {
                    if (bean.code == 2) {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_birthday);
                    } else {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_ordinary);
                    }
                    mAdapterUserRedLayout1.setBackgroundResource(R.drawable.wesing_hongbao_img_bg_01);
                }
                mAdapterUserRedOverdue.setVisibility(View.GONE);
                mAdapterUserRedType.setText("未使用");
            }
            // In select mode the artwork ignores status and follows the amount instead. With
            // amount "50", a coupon limited at 100 is greyed and one limited at 30 looks normal.
            // parseDouble throws on an amount that is not a number.
            if (type == TYPE_SELECT) {
                if (Double.parseDouble(amount) < bean.limitMoney) {
                    if (bean.code == 2) {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_birthday_overdue);
                    } else {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_ordinary_overdue);
                    }
                    mAdapterUserRedLayout1.setBackgroundResource(R.drawable.wesing_hongbao_img_bg_01_overdue);
                } else {
                    if (bean.code == 2) {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_birthday);
                    } else {
                        mAdapterUserRedImg.setImageResource(R.drawable.wesing_hongbao_img_ordinary);
                    }
                    mAdapterUserRedLayout1.setBackgroundResource(R.drawable.wesing_hongbao_img_bg_01);
                }
            }
            mUserRedItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click re-reads the bean from the current items list by the position
                    // captured at bind time. A coupon is returned only in select mode, and only
                    // when the amount meets its limitMoney; other taps do nothing.
                    if (items != null && position < items.size() && position >= 0
                            && items.get(position) != null && type == TYPE_SELECT
                            && Double.parseDouble(amount) >= items.get(position).limitMoney) {
                        // The chosen bean is sent back under the key "userRedBean" with RESULT_OK,
                        // and the screen closes.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("userRedBean", items.get(position)));
                        finish();
                    }
                }
            });

        }
    }
}
