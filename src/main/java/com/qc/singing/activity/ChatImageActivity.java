/*
 * Shows one chat image full-screen in a zoomable PhotoDraweeView. initView reads the "url" and
 * "isPath" extras. A local path is loaded with ImageShow.loadLocalPhoto, and anything else is
 * loaded as a URL. A tap on the photo closes the screen. A missing or empty "url" closes it at
 * once without loading. onDestroy unbinds the ButterKnife view field.
 */
package com.qc.singing.activity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calderia.xpimageloader.photoView.PhotoDraweeView;
import com.calderia.xplibrary.activity.BaseActivity;
import com.qc.singing.R;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;

import java.io.File;

/**
 * 查看聊天图片
 *
 * @ClassName: ChatImageActivity.java
 */
public class ChatImageActivity extends BaseActivity {

    private static final String TAG = ChatImageActivity.class.getSimpleName();

    @Bind(R.id.chat_image)
    PhotoDraweeView chat_image;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_chat_image);
    }

    @Override
    protected void initView() {
        String chatImageStr = getIntent().getStringExtra("url");
        // isPath defaults to false, so a caller that sends only "url" gets the remote-URL branch.
        boolean isPath = getIntent().getBooleanExtra("isPath", false);
        if (StringUtils.isNotEmpty(chatImageStr)) {
            if (isPath) {// 为本地路径
                ImageShow.loadLocalPhoto(chat_image, chatImageStr);
            } else {
                // The same string is passed as both the URL argument and the second argument.
                ImageShow.loadPhotoUrl(chat_image, chatImageStr, chatImageStr);
            }
            // 设置点击屏幕关闭当前界面
            chat_image.setOnPhotoTapListener((v, x, y) -> finish());
        } else {
            // With no image to show, the screen closes straight away.
            finish();
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and sets chat_image back to null.
        ButterKnife.unbind(this);
    }
}
