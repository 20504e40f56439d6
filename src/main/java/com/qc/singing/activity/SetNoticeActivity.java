/*
 * Shows the user's notification switches as a refreshable list and lets each one be toggled on the
 * server. loadData fetches the switches, parseResponse takes them out of resp.data, and onSuccess
 * wraps them with separator rows before handing them to setData. SetNoticeItem draws each row,
 * hiding the switch at positions 0, 3 and the last one. It also copies the sound, vibration and
 * overall notice switches into ChatUtil. Tapping a switch sends the opposite value; on success the
 * shared NoticeSet is flipped and the row is redrawn.
 */
package com.qc.singing.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.NoticeSet;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

public class SetNoticeActivity extends SwRefreshListActivity<NoticeSet> implements View.OnClickListener {

    private static final String TAG = SetNoticeActivity.class.getSimpleName();


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.create(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_txt)).setText("通知");
    }

    @Override
    protected AdapterItem<NoticeSet> createItem(Object type) {
        return new SetNoticeItem();
    }

    @Override
    protected void initViews() {
        loadData(false);
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Does nothing while loadDisabled is set. Otherwise it shows a loading overlay and sets
        // loading before sending the request.
        if (!loadDisabled) {
            super.loadData(isRefresh);
            UiShowUtil.getInstance().showLoading(this, true);
            loading = true;
            HttpConnomRealization.getNoticeTags(this, new QcHttpCallback<List<NoticeSet>>() {

                @Override
                public void onSuccess(List<NoticeSet> noticeSets) {
                    // Example: three items A, B, C become [blank, A, B, C] after the first insert.
                    // The header at index 3 then gives [blank, A, B, header, C], and the appended
                    // blank makes six rows. Indexes 0, 3 and 5 are the rows bindData treats as
                    // separators. A single item gives [blank, A, blank] with no header, because
                    // the size is only 2 at that check. A null list gets no separators and is
                    // passed on as null.
                    if (noticeSets != null) {
                        // 插入分隔项：首项、第4项和末项
                        NoticeSet item1 = new NoticeSet();
                        item1.text = "";
                        item1.id = "-110";
                        item1.type = -110;
                        noticeSets.add(0, item1);
                        if (noticeSets.size() > 2) {
                            NoticeSet item2 = new NoticeSet();
                            item2.id = "-113";
                            item2.type = -113;
                            item2.text = "开启以下消息通知";
                            noticeSets.add(3, item2);
                        }
                        NoticeSet item3 = new NoticeSet();
                        item3.text = "";
                        item3.id = "-111";
                        item3.type = -111;
                        noticeSets.add(item3);
                    }
                    setData(noticeSets);
                    showState(dataList.size() <= 0 ? 1 : 0);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    // Failure and network error both call setData(null). They then show state 3 or
                    // 2 respectively only if dataList ends up empty, and 0 otherwise.
                    setData(null);
                    UiShowUtil.getInstance().showMessage(SetNoticeActivity.this, message);
                    showState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    setData(null);
                    showState(dataList.size() <= 0 ? 2 : 0);
                }

                @Override
                public List<NoticeSet> parseResponse(NetworkResponse response, String data, Class objClass) {
                    List<NoticeSet> list = new ArrayList<>();
                    JSONObject jo = JSON.parseObject(data).getJSONObject("resp");
                    JSONArray array = jo.getJSONArray("data");
                    if (array != null && array.size() > 0) {
                        list = JsonObjectModule.parseList(array, NoticeSet.class);
                    }
                    return list;
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
        }
    }

    /**
     * One row of the list. It reads the activity's dataList and adapter directly, which is why it
     * is a non-static inner class.
     */
    class SetNoticeItem extends SimpleItem<NoticeSet> {

        @Bind(R.id.item_set_notice_title)
        TextView mItemSetNoticeTitle;
        @Bind(R.id.item_set_notice_status)
        ImageView mItemSetNoticeStatus;
        @Bind(R.id.item_set_notice_layout)
        RelativeLayout mItemSetNoticeLayout;

        @Override
        public int getLayoutResId() {
            return R.layout.item_set_notice;
        }

        @Override
        public void bindData(NoticeSet noticeSet, int position) {
            // 分隔项不显示开关
            boolean isGroup = (position == 0 || position == 3 || position == dataList.size() - 1);
            // Background 0 is a fully transparent colour, so separator rows show the page behind
            // them while switch rows are white.
            mItemSetNoticeLayout.setBackgroundColor(isGroup ? 0 : Color.WHITE);
            mItemSetNoticeStatus.setVisibility(isGroup ? View.GONE : View.VISIBLE);
            noticeSet = dataList.get(position);
            mItemSetNoticeTitle.setText(noticeSet.text);
            mItemSetNoticeStatus.setImageResource(noticeSet.isOpen == 0 ? R.drawable.status_close : R.drawable.status_open);
            // Only switch rows carry their NoticeSet as the icon's tag; onclick returns early for
            // a view without one.
            if (!(position == 0 || position == 3 || position == dataList.size() - 1)) {
                mItemSetNoticeStatus.setTag(noticeSet);
            }
            // Each bind also writes the switch state into ChatUtil: type 1 sets sound, 2 sets
            // vibration and 3 sets notifications as a whole. Any non-zero isOpen means on.
            // Separator types are negative, so they match none of these.
            if (noticeSet.type == 1) {
                ChatUtil.setNoticeSoundEnabled(SetNoticeActivity.this, noticeSet.isOpen != 0);
            } else if (noticeSet.type == 2) {
                ChatUtil.setNoticeVibrateEnabled(SetNoticeActivity.this, noticeSet.isOpen != 0);
            } else if (noticeSet.type == 3) {
                ChatUtil.setNoticeEnabled(SetNoticeActivity.this, noticeSet.isOpen != 0);
            }
        }

        @OnClick(R.id.item_set_notice_status)
        void onclick(View view) {
            if (view.getTag() == null) {
                return;
            }
            if(!(view.getTag() instanceof NoticeSet)){
                return;
            }
            final NoticeSet tag = (NoticeSet) view.getTag();
            if (tag != null) {
                UiShowUtil.getInstance().showLoading(SetNoticeActivity.this, true);
                // Sends the opposite of the current state: isOpen 0 requests 1, and any non-zero
                // value requests 0. The local value stays unchanged until the server reports
                // success.
                HttpConnomRealization.setNoticeSwitch(tag.type, tag.isOpen == 0 ? 1 : 0, this,
                        new QcHttpCallback<Boolean>() {

                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                // On failure the switch keeps its state and only the server
                                // message is shown.
                                UiShowUtil.getInstance().showMessage(SetNoticeActivity.this, message);
                            }

                            @Override
                            public void onSuccess(Boolean success) {
                                UiShowUtil.getInstance().dismissLoading();
                                // tag is the same NoticeSet object held in dataList. Flipping it
                                // here means the next bindData of that row draws the new icon and
                                // pushes the new value to ChatUtil. Without an adapter, the whole
                                // list is reloaded instead.
                                tag.isOpen = tag.isOpen == 0 ? 1 : 0;
                                if (adapter != null) {
                                    adapter.refresh();
                                } else {
                                    loadData(false);
                                }
                            }

                            @Override
                            public Boolean parseResponse(NetworkResponse response, String data, Class objClass) {
                                // Always returns true; onSuccess does not read it.
                                return true;
                            }
                        });
            }
        }
    }
}
