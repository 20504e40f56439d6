/*
 * Lets the user report a song they could not find by entering a song name, a singer and a language
 * and sending them to the server. initViews sets up the title bar and opens the keyboard on the
 * name field. onClick either leaves the screen (title_left) or checks and sends the three trimmed
 * fields (title_right). A successful report thanks the user and closes the screen. The view fields
 * are filled by ButterKnife.bind in onCreate, after the base class's onCreate has returned.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

public class SearchFeedbackActivity extends QCBaseActivity implements View.OnClickListener {

    private static final String TAG = SearchFeedbackActivity.class.getSimpleName();


    /**
     * 启动该界面
     *
     * @param context
     */
    public static void start(Context context) {
        // The intent carries no extras, and this screen reads nothing from its intent.
        Intent intent = new Intent(context, SearchFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Bind(R.id.title_left)
    ImageButton mTitleLeft;
    @Bind(R.id.title_right)
    TextView mTitleRight;
    @Bind(R.id.title_txt)
    TextView mTitleTxt;
    @Bind(R.id.search_feedback_et_name)
    EditText mSearchFeedbackEtName;
    @Bind(R.id.search_feedback_et_singer)
    EditText mSearchFeedbackEtSinger;
    @Bind(R.id.search_feedback_et_languages)
    EditText mSearchFeedbackEtLanguages;

    /**
     * The layout is not supplied through this id; initContentView sets activity_search_feedback
     * directly.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_feedback);
    }

    @Override
    protected void initViews() {
        mTitleTxt.setText("歌曲反馈");
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText("提交");
        mTitleRight.setOnClickListener(this);
        mTitleLeft.setOnClickListener(this);
        // Handler() uses the current thread's looper. The keyboard is therefore requested for the
        // name field on that thread about 500 ms after initViews, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UiShowUtil.getInstance().showKeyboard(SearchFeedbackActivity.this, mSearchFeedbackEtName);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                // The keyboard is hidden before going back, so it does not stay open over the
                // previous screen.
                UiShowUtil.getInstance().hideKeyboard(this);
                onBackPressed();
                break;
            case R.id.title_right:
                // Fields are trimmed, so input made only of spaces counts as empty in the check
                // below. For example, a singer of "  " with an empty name is rejected.
                String name = mSearchFeedbackEtName.getText().toString().trim();
                String singer = mSearchFeedbackEtSinger.getText().toString().trim();
                String languages = mSearchFeedbackEtLanguages.getText().toString().trim();
                // At least one of name or singer must be non-empty after trimming; a language
                // alone is not enough to submit.
                if (StringUtils.isNotEmpty(name) || StringUtils.isNotEmpty(singer)) {
                    // The language is sent even when it is empty; it never decides whether the
                    // report is allowed.
                    HttpConnomRealization.reportLack(name, singer, languages, this, new QcHttpCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            ToastUtil.show(SearchFeedbackActivity.this, "感谢您的反馈！");
                            UiShowUtil.getInstance().hideKeyboard(SearchFeedbackActivity.this);
                            onBackPressed();
                        }

                        @Override
                        public Boolean parseResponse(NetworkResponse response, String data, Class objClass) {
                            return null;
                        }
                    });
                } else {
                    ToastUtil.show(this, "请输入歌曲或歌手名");
                }
                break;
        }
    }

    @Override
    public void onStatusIconClick(int i) {

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
