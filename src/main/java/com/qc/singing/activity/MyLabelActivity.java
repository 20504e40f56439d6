/*
 * Hosts a label-picking fragment under a title bar with a save action. initView sets the title,
 * shows the right-side save text and adds an AddLabelFragment into the framelayout container. Save
 * asks the fragment to upload the selected labels. The screen closes only when the fragment posts
 * true on the event-bus tag AddLabelFragment_labelUpload. Back closes it at once.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.fragment.AddLabelFragment;

import org.simple.eventbus.Subscriber;

public class MyLabelActivity extends QCBaseActivity {
    private static final String TAG = MyLabelActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.title_right)
    TextView titleRight;

    /**
     * Created in initView. setListener calls it on save, so it must exist before the save text can
     * be tapped.
     */
    AddLabelFragment labelFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyLabelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.common_viewpage);
    }

    private void addLabelFragment() {
        labelFragment = new AddLabelFragment();
        addFragment(labelFragment, R.id.framelayout);
    }

    @Override
    protected void initView() {
        titleTxt.setText("我的标签");

        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("保存");

        addLabelFragment();
    }

    @OnClick({R.id.title_left, R.id.title_right})
    public void setListener(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                labelFragment.uploadSelectedLabels();
                break;
        }
    }

    @Subscriber(tag = "AddLabelFragment_labelUpload")
    public void labelUpload(boolean isSuccess) {
        // A false result keeps the screen open, so the user can change the selection and save
        // again.
        if (isSuccess) {
            finish();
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound title views once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRetry(int index) {

    }
}
