/*
 * Shows the labels passed in the "listBean" extra as tags inside a Floats container. initData
 * copies the list, adds an empty placeholder tag, then adds one "#name" TextView per label, tagged
 * with the label's id. An empty list shows state 1 instead. onCreate binds the annotated fields
 * after the base class's creation, and initViews supplies the layout.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.view.Floats;

import java.util.ArrayList;
import java.util.List;

public class OtherLabelActivity extends QCBaseActivity {
    private static final String TAG = OtherLabelActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    ImageButton titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.other_label_floame)
    Floats otherLabelFloame;
    /**
     * Holds a copy of the labels passed in; initData refills it each time it runs.
     */
    private List<LabelBean>labels=new ArrayList<>();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_other_label);
    }

    public static void start(Context context, ArrayList<LabelBean>labels) {
        Intent intent = new Intent(context, OtherLabelActivity.class);
        // Stored under "listBean", the key initData reads back.
        intent.putParcelableArrayListExtra("listBean", labels);
        context.startActivity(intent);
    }

    /**
     * An empty TextView tagged "1" is added before any label, so it is always the container's
     * first child.
     */
    private void addPlaceholderTag() {
        TextView tagTV = new TextView(this);
        tagTV.setText("");
        tagTV.setTag("1");
        otherLabelFloame.addView(tagTV);
    }

    @Override
    protected void initData() {
        titleTxt.setText("个人标签");
        // Clearing first keeps a repeated initData from duplicating labels.
        // getParcelableArrayListExtra returns null when the extra is absent, so callers must start
        // the screen through start().
        labels.clear();
        labels.addAll(getIntent().getParcelableArrayListExtra("listBean"));
        addPlaceholderTag();
        addLabels();
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void addLabels() {
        if (labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                TextView tagTV = new TextView(this);
                tagTV.setTextColor(getResources().getColor(R.color.common_line_gray));
                // Text size 15 is in sp, while the padding below is in raw pixels.
                tagTV.setTextSize(15);
                tagTV.setBackgroundResource(R.drawable.common_conrners_btn_blue);
                tagTV.setPadding(25, 15, 25, 15);
                tagTV.setText("#" + labels.get(i).name);
                // Each tag view carries its label's id, not its name.
                tagTV.setTag(labels.get(i).id);
                otherLabelFloame.addView(tagTV);
            }
        } else {
            // With no labels, only the placeholder is added and state 1 is shown.
            showState(1);
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    /**
     * Does nothing, since there is no request to retry.
     */
    @Override
    public void onStatusIconClick(int errorState) {

    }

    @Override
    public String getPageName() {
        return TAG;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the @Bind fields to their views after the base class's onCreate.
        ButterKnife.bind(this);

    }
}
