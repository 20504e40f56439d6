/*
 * Shows a fixed explanation of the complaint and report rules, opened through start with no
 * extras. setContentLayout supplies the layout and initViews fills the title and the body text, so
 * the bound fields are usable only once that layout is in place. The back button is the only click
 * handled, and it closes the screen.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;

public class ReportDetailActivity extends QCBaseActivity {

    private static final String TAG = ReportDetailActivity.class.getSimpleName();

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.report_content)
    TextView reportContent;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_reportdetail);
    }

    @Override
    protected void initViews() {
        titleTxt.setText("投诉/举报说明");

        // Four leading spaces act as a first-line indent for the resource text.
        reportContent.setText("    " + getString(R.string.report_content));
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

    @OnClick({R.id.title_left})
    public void onClick(View view) {
        // Only the back button is routed here, so any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

}
