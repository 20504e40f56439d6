/*
 * Entry screen that shows a stack of images in a RevealLayout and offers login and registration
 * buttons. initData fills the layout with one ImageView per drawable and gives each the shared
 * touchListener. A finger press on an image starts a reveal at the touch point. The buttons open
 * the login or registration screen, and registration also records an analytics event first.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.view.RevealLayout;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends QCBaseActivity {
    private static final String simpleName = LoginActivity.class.getSimpleName();
    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initData() {
        final List<Integer> imageBgs = new ArrayList<>();
        imageBgs.add(R.drawable.activity_start_show_5);
        imageBgs.add(R.drawable.activity_start_show_4);
        imageBgs.add(R.drawable.activity_start_show_3);
        imageBgs.add(R.drawable.activity_start_show_2);
        imageBgs.add(R.drawable.activity_start_show_1);
        // Existing children are cleared first so that calling initData again does not stack
        // duplicate images. The images are added in list order, from show_5 to show_1.
        login_show_images.removeAllViews();
        for (int i = 0;i < imageBgs.size();i++){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnTouchListener(touchListener);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setImageResource(imageBgs.get(i));
            imageView.setContentDescription("");
            login_show_images.addView(imageView);
        }
    }
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // The coordinates come from the touched ImageView, so they are relative to
                    // that view rather than to the screen.
                    login_show_images.startReveal(x, y, 1000);
                    // Consuming ACTION_DOWN makes the rest of the gesture go to this view. Every
                    // other action returns false.
                    result = true;
                    break;
            }
            return result;
        }
    };
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return simpleName;
    }

    @Override
    public void onStatusIconClick(int tagID) {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Bind(R.id.login_show_images)
    RevealLayout login_show_images;


    @OnClick(R.id.login_go_login)
    void goLogin(){
        LoginLoginActivity.start(this);
    }

    @OnClick(R.id.login_go_register)
    void goRegister(){
        // The event is recorded before the registration screen is started.
        CountUtil.onEvent(this,"登陆页－注册","");
        LoginRegisteredActivity.start(this);
    }

}
