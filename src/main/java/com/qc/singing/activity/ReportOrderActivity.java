/*
 * Collects a complaint or report about the target whose id arrives in the launch Bundle, and sends
 * it to the server. initViews reads type and the ids, which together decide whether a reason list
 * or a text box shows, which title and button label appear, and which reason array backs the list.
 * Item clicks keep one marked row and one chosen reason. The submit click runs submitReport, which
 * picks the request by the first non-empty id and shows a progress dialog. On either reply it
 * dismisses the dialog, shows a toast and closes the screen.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.FilletBtView;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportOrderActivity extends QCBaseActivity {
    private static final String TAG = ReportOrderActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.report_list)
    ListView reportList;
    @Bind(R.id.report_txt)
    FilletBtView reportTxt;
    @Bind(R.id.report_content)
    EditText reportContent;
    @Bind(R.id.report_list_layout)
    RelativeLayout reportListLayout;
    //type 为1表示评论，为2表示订单
    int type = -1;
    /**
     * initViews overwrites these defaults with getStringExtra, which yields null for an absent
     * extra, so later checks on the ids all go through StringUtils.isNotEmpty.
     */
    String orderId = "";
    private String userId = "";
    String rewardId = "";
    String rewardOrderId = "";
    private String dynamicId = "";
    private String commentId = "";
    /**
     * The list uses reportReasons when isUserReport is true and commentReasons otherwise; item
     * positions index straight into whichever array was chosen.
     */
    String[] commentReasons = new String[]{"不实评价", "恶意评价", "营销诈骗", "淫秽色情", "其他理由"};
    String[] reportReasons = new String[]{"色情", "欺诈", "侮辱诋毁", "广告骚扰", "政治"};
    /**
     * Each list holds at most one view, the row currently marked, so the next selection can undo
     * it.
     */
    private List<ImageView> selectMarks = new ArrayList<>();
    private List<TextView> selectedTextViews = new ArrayList<>();
    String selectedReason = "";
    /**
     * Tag under which a successful order, reward or reward-order report posts true on the default
     * EventBus.
     */
    public final static String REPORT_SUCCESS = "report_success";

    /**
     * @param bundle  type(1表示评论，2表示订单)
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReportOrderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Each reason becomes one map under the key info, which the SimpleAdapter in initViews binds
     * to item_txt; with a userId set this yields five entries from reportReasons.
     */
    private List<Map<String, Object>> buildReasonItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        if (isUserReport()) {
            for (String str : reportReasons) {
                Map<String, Object> map = new HashMap<>();
                map.put("info", str);
                list.add(map);
            }
        } else {
            for (String str : commentReasons) {
                Map<String, Object> map = new HashMap<>();
                map.put("info", str);
                list.add(map);
            }
        }
        return list;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_reportorder);
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("type", -1);
        orderId = getIntent().getStringExtra("orderId");
        userId = getIntent().getStringExtra("userId");
        rewardId = getIntent().getStringExtra("rewardId");
        rewardOrderId = getIntent().getStringExtra("rewardOrderId");
        dynamicId = getIntent().getStringExtra("dynamicId");
        commentId = getIntent().getStringExtra("commentId");
        // type 1 shows the reason list and hides the text box, and type 2 does the reverse. Any
        // other value, including -1 when the extra is missing, leaves both views as the layout
        // declares them.
        if (type == 1) {
            reportListLayout.setVisibility(View.VISIBLE);
            reportContent.setVisibility(View.GONE);
        } else if (type == 2) {
            reportListLayout.setVisibility(View.GONE);
            reportContent.setVisibility(View.VISIBLE);
        }
        updateTitle();
        SimpleAdapter adapter = new SimpleAdapter(this, buildReasonItems(), R.layout.report_item,
                new String[]{"info"}, new int[]{R.id.item_txt});
        reportList.setAdapter(adapter);
        initListeners();
    }

    private void updateTitle() {
        // The first non-empty id wins, so with both userId and rewardId set the screen reads as a
        // user report. type picks the title only when none of these ids is set, and orderId never
        // affects it.
        if (StringUtils.isNotEmpty(userId)) {//举报用户
            titleTxt.setText("举报用户");
            reportTxt.setText("确认举报");
        } else if (StringUtils.isNotEmpty(rewardId)) {//举报悬赏
            titleTxt.setText("举报悬赏");
            reportTxt.setText("确认举报");
        } else if (StringUtils.isNotEmpty(rewardOrderId)) {//悬赏订单
            titleTxt.setText("投诉悬赏订单");
            reportTxt.setText("确认投诉");
        } else if (StringUtils.isNotEmpty(dynamicId)) {//举报动态
            titleTxt.setText("举报动态");
            reportTxt.setText("确认举报");
        } else if (StringUtils.isNotEmpty(commentId)) {//动态评论
            titleTxt.setText("举报评论");
            reportTxt.setText("确认举报");
        } else if (type == 1) {//投诉评论
            titleTxt.setText("投诉评论");
            reportTxt.setText("确认投诉");
        } else if (type == 2) {//投诉订单
            titleTxt.setText("投诉订单");
            reportTxt.setText("确认投诉");
        }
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

    }

    @OnClick({R.id.title_left, R.id.report_txt, R.id.report_detail_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.report_txt:
                submitReport();
                break;
            case R.id.report_detail_txt://投诉/举报需知
                ReportDetailActivity.start(this);
                break;
        }
    }

    //判断是否是动态,悬赏,用户或者评论
    final boolean isUserReport() {
        // rewardOrderId and orderId are left out, so those reports use commentReasons.
        return StringUtils.isNotEmpty(userId) || StringUtils.isNotEmpty(rewardId) || StringUtils.isNotEmpty(dynamicId) || StringUtils.isNotEmpty(commentId);
    }

    private void initListeners() {
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSelectMark(view);
                highlightReason(view);
                if (isUserReport()) {
                    // position indexes the same array buildReasonItems used, so the stored text
                    // equals the row's label.
                    selectedReason = reportReasons[position];
                } else {
                    selectedReason = commentReasons[position];
                }
            }
        });

    }

    private void showSelectMark(View view) {
        ImageView selectImg = (ImageView) view.findViewById(R.id.report_select);
        // An empty list means nothing is marked yet. Otherwise a different row's image takes over
        // and the previous one is hidden, while a click on the already-marked row changes nothing.
        if (selectMarks.size() == 0) {
            selectMarks.add(selectImg);
            selectImg.setVisibility(View.VISIBLE);
        } else {
            if (!selectMarks.contains(selectImg)) {
                selectImg.setVisibility(View.VISIBLE);
                selectMarks.get(0).setVisibility(View.GONE);
                selectMarks.clear();
                selectMarks.add(selectImg);
            }
        }
    }

    //高亮显示选中的举报内容
    private void highlightReason(View view) {
        TextView textView = (TextView) view.findViewById(R.id.item_txt);
        // This uses the same one-slot scheme as showSelectMark: the new text turns blue_1E90FF and
        // the previous one returns to gray_777777.
        if (selectedTextViews.size() == 0) {
            selectedTextViews.add(textView);
            textView.setTextColor(getResources().getColor(R.color.blue_1E90FF));
        } else {
            if (!selectedTextViews.contains(textView)) {
                textView.setTextColor(getResources().getColor(R.color.blue_1E90FF));
                selectedTextViews.get(0).setTextColor(getResources().getColor(R.color.gray_777777));
                selectedTextViews.clear();
                selectedTextViews.add(textView);
            }
        }
    }

    private void submitReport() {
        String content = "";
        // type 1 sends the chosen reason and type 2 the trimmed typed text. Any other type leaves
        // content empty, so only the toast appears.
        if (type == 1) {
            content = selectedReason;
        } else if (type == 2) {
            content = reportContent.getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "投诉/举报内容不能为空！");
        } else {

            QcHttpCallback<Boolean> callback = new QcHttpCallback<Boolean>() {

                @Override
                public Boolean parseResult(NetworkResponse response, String respStr, Class<Boolean> clazz) {
                    // The response is not read, so onSuccess always receives true.
                    return true;
                }

                @Override
                public void onSuccess(Boolean result) {
                    onReportSuccess(result);
                }

                public void onReportSuccess(Boolean result) {
                    // && binds tighter than ||, so the event fires for an orderId with type 2, a
                    // rewardId with type 1, or a rewardOrderId with type 2.
                    if (StringUtils.isNotEmpty(orderId) && type == 2 ||
                            StringUtils.isNotEmpty(rewardId) && type == 1 ||
                            StringUtils.isNotEmpty(rewardOrderId) && type == 2
                            ) {
                        EventBus.getDefault().post(true, REPORT_SUCCESS);
                    }
                    UiShowUtil.getInstance().dismissDialog();
                    ToastUtil.showToast(ReportOrderActivity.this, "操作成功!");
                    ReportOrderActivity.this.finish();
                }

                @Override
                public void onError(int errorcode, String message) {
                    UiShowUtil.getInstance().dismissDialog();
                    ToastUtil.showToast(ReportOrderActivity.this, TextUtils.isEmpty(message) ? "操作失败!" : message);
                    ReportOrderActivity.this.finish();
                }
            };
            // The dialog is dismissed in onReportSuccess, in onError, or in the last else below.
            UiShowUtil.getInstance().showDialog(this, true);
            // The request is chosen in a different order than updateTitle uses: commentId first,
            // then userId, rewardId, dynamicId, rewardOrderId and orderId.
            if (StringUtils.isNotEmpty(commentId)) {//动态评论
                HttpConnomRealization.reportComment(commentId, content, this, callback);
            } else if (StringUtils.isNotEmpty(userId)) {//用户
                HttpConnomRealization.reportUser(userId, content, this, callback);
            } else if (StringUtils.isNotEmpty(rewardId)) {//悬赏
                HttpConnomRealization.reportReward(rewardId, content, this, callback);
            } else if (StringUtils.isNotEmpty(dynamicId)) {//动态
                HttpConnomRealization.reportPublication(dynamicId, content, this, callback);
            } else if (StringUtils.isNotEmpty(rewardOrderId)) {//悬赏订单

                HttpConnomRealization.reportRewardOrder(rewardOrderId, content, this, callback);

            } else if (StringUtils.isNotEmpty(orderId)) {//订单、评论

                // statuts is 2 for type 1 and 1 otherwise; for example, an orderId with type 2
                // sends 1.
                int statuts = 1;
                if (type == 1) {
                    statuts = 2;
                }
                HttpConnomRealization.reportOrder(orderId, content, statuts, this, callback);
            } else {
                UiShowUtil.getInstance().dismissDialog();
                ToastUtil.showToast(this, "操作成功");
                finish();
            }
        }
    }

}
