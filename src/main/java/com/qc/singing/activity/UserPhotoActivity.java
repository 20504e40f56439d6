/*
 * Lets the user edit their photo album by hosting an UploadAlbumFragment and relaying actions to
 * it. Picked photos come back in onActivityResult as a string list and are handed to the fragment.
 * Save uploads them, or just tries to leave when nothing new was picked. Leaving through the back
 * arrow, save or the back key only finishes once the fragment reports at least one loaded image. A
 * successful upload arrives as an event-bus message and closes the screen.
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
import com.qc.singing.fragment.UploadAlbumFragment;
import com.qc.singing.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class UserPhotoActivity extends QCBaseActivity {

    private static final String TAG = UserPhotoActivity.class.getSimpleName();

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;

    UploadAlbumFragment albumFragment;

    /**
     * Reused buffer for one picker result; it is cleared at the start of each result.
     */
    private List<String> photoPaths = new ArrayList<>();

    public static void start(Context content) {
        content.startActivity(new Intent(content, UserPhotoActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_viewpage);
    }

    @Override
    public int getContentViewId() {
        // The layout comes from initLayout, not from this id.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * The fragment goes into R.id.framelayout of common_viewpage. Click handlers read its fields,
     * so they need initViews to have run first.
     */
    private void addAlbumFragment() {
        albumFragment = new UploadAlbumFragment();
        addFragment(albumFragment, R.id.framelayout);
    }

    @Override
    protected void initViews() {
        titleTxt.setText("我的相册");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("保存");
        addAlbumFragment();
    }

    @OnClick({R.id.title_left, R.id.title_right})
    public void setListener(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                tryExit();
                break;

            case R.id.title_right:
                // If the fragment holds pending local paths, save uploads them; with none, save
                // acts like a back press.
                if (albumFragment.localPaths.size() > 0) {
                    albumFragment.uploadImages();
                } else {
                    tryExit();
                }
                break;
        }
    }

    private void tryExit() {
        // Leaving is blocked until the album holds an image. With loadedCount 0 the user gets a
        // toast and stays on the screen.
        if (albumFragment.loadedCount > 0) {
            finish();
        } else {
            ToastUtil.show(this, "请至少添加一张并保存");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same check, so it cannot skip the at-least-one-photo rule.
        tryExit();
    }

    /**
     * The tag builds to "UploadAlbumFragment_uploadImage" and must match the tag of the posted
     * event. A false result keeps the screen open.
     */
    @Subscriber(tag = "UploadAlbumFragment" + "_uploadImage")
    public void uploadImage(boolean result) {
        if (result) {
            finish();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing first means an empty or failed result does not re-send photos from an earlier
        // pick.
        photoPaths.clear();
        if (data != null) {
            try {
                // If the "data" extra is missing, addAll receives null and throws. The exception
                // is caught and printed, and the list stays empty.
                photoPaths.addAll(data.getStringArrayListExtra("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (photoPaths.size() > 0) {
            albumFragment.addLocalImages(photoPaths);
        }
    }

    @Override
    public void onStatusIconClick(int iconId) {

    }

}
