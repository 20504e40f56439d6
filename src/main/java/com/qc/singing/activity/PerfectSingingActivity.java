/*
 * Walks the user through a four-page, non-swipeable pager of steps, with a step indicator kept one
 * ahead of the page index (page 0 shows progress 1). The right title button runs the current
 * page's fragment action, and each fragment reports success through a tagged event subscriber that
 * moves both pager and indicator to the next page. Back and the left button step back one page, or
 * close the screen from page 0. On the last page the price is saved first, then SavePriceCallback
 * calls submitInfo, and SingerRoleCallback updates the stored user and closes the activity.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.AddLabelFragment;
import com.qc.singing.fragment.AddSongFragment;
import com.qc.singing.fragment.MinPriceFragment;
import com.qc.singing.fragment.UploadAlbumFragment;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.PrefManager;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.NotSlideViewPager;
import com.qc.singing.view.SpeedSelectView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 完善卖唱信息
 */

public class PerfectSingingActivity extends QCBaseActivity {

    /**
     * These five views are filled by the binder's bind call and cleared again in onDestroy.
     */
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;

    @Bind(R.id.perfect_singing_view)
    SpeedSelectView perfectSingingView;
    @Bind(R.id.perfect_singing_viewpage)
    NotSlideViewPager perfectSingingViewpage;


    /**
     * Created in initFragments before the adapter exists, because getItem returns these fields
     * directly.
     */
    AddLabelFragment addLabelFragment;
    UploadAlbumFragment uploadAlbumFragment;
    AddSongFragment addSongFragment;
    MinPriceFragment minPriceFragment;

    /**
     * Reused buffer for photo paths returned to onActivityResult; it is cleared before each fill.
     */
    private List<String> selectedPaths = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, PerfectSingingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_perfect_singing);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initViews() {
        // The right title button drives every forward step, so it is made visible and labelled for
        // the first page.
        titleRight.setVisibility(View.VISIBLE);
        titleTxt.setText("完善卖唱信息");
        titleRight.setText("下一步");
        String[] titles = {"打标签", "传照片", "唱一首", "设价格"};
        initFragments();
        perfectSingingViewpage.setAdapter(new PagerAdapter(getSupportFragmentManager(), titles));

        perfectSingingView.setData(titles);
        // Progress 1 matches page 0, the pager's starting item.
        perfectSingingView.setSpeedProgress(1);
    }

    @Override
    public void onStatusIconClick(int type) {

    }

    private void initFragments() {
        addLabelFragment = new AddLabelFragment();
        uploadAlbumFragment = new UploadAlbumFragment();
        addSongFragment = new AddSongFragment();
        minPriceFragment = new MinPriceFragment();
    }

    @Subscriber(tag = "AddLabelFragment_labelUpload")
    public void labelUpload(boolean labelUpload) {
        // A false event is ignored, leaving the user on the label page.
        if (labelUpload) {
            perfectSingingView.setSpeedProgress(2);
            perfectSingingViewpage.setCurrentItem(1);
        }
    }

    @Subscriber(tag = "UploadAlbumFragment_uploadImage")
    public void uploadImage(boolean uploadImage) {
        if (uploadImage) {
            perfectSingingView.setSpeedProgress(3);
            perfectSingingViewpage.setCurrentItem(2);
            // Clearing the queued paths means that returning to this page and pressing the right
            // button takes the photoCount branch instead of uploading the same images again.
            uploadAlbumFragment.localPaths.clear();
        }
    }

    @Subscriber(tag = "AddSongFragment_AddSong")
    public void addSong(boolean addSong) {
        if (addSong) {
            perfectSingingView.setSpeedProgress(4);
            perfectSingingViewpage.setCurrentItem(3);
            titleRight.setText("完成");
            // Resetting the counters and queue lets a later pass through the song page start from
            // zero.
            addSongFragment.addedCount = 0;
            addSongFragment.uploadedCount = 0;
            addSongFragment.uploadSongs.clear();
        }
    }

    @OnClick(R.id.title_left)
    void titleLeftClick() {
        goBack();
    }

    @OnClick(R.id.title_right)
    public void titleRightClick() {
        // Each page index picks its own action, so moving a fragment to another position needs
        // this chain changed too.
        if (perfectSingingViewpage.getCurrentItem() == 0) {
            addLabelFragment.uploadSelectedLabels();
        } else if (perfectSingingViewpage.getCurrentItem() == 1) {
            if (uploadAlbumFragment.localPaths.size() > 0) {
                uploadAlbumFragment.uploadImages();
            } else if (uploadAlbumFragment.photoCount > 0) {
                perfectSingingView.setSpeedProgress(3);
                perfectSingingViewpage.setCurrentItem(2);
            } else {
                ToastUtil.show(PerfectSingingActivity.this, "请至少添加一张");
            }
        } else if (perfectSingingViewpage.getCurrentItem() == 2) {
            // Queued songs with a non-empty targetPath are uploaded; the others are only counted
            // as uploaded.
            for (int i = 0; i < addSongFragment.uploadSongs.size(); i++) {
                TransferUploadSongBean songBean = addSongFragment.uploadSongs.get(i);
                if (!"".equals(songBean.targetPath))
                    addSongFragment.uploadSong(songBean);
                else
                    addSongFragment.uploadedCount++;
            }
            // With nothing newly added, the page advances here when the fragment already has
            // songs, or warns when it has none. With addedCount above zero, nothing here advances
            // and the page waits for the addSong event. Example: addedCount 0 and two songs
            // present moves straight to page 3.
            if (addSongFragment.addedCount <= 0) {
                if (addSongFragment.getSongCount() > 0) {
                    perfectSingingView.setSpeedProgress(4);
                    addSongFragment.uploadedCount = 0;
                    perfectSingingViewpage.setCurrentItem(3);
                    titleRight.setText("完成");
                } else
                    ToastUtil.show(this, "请至少添加一首");
            }
        } else {
            if(minPriceFragment!=null) {
                // The price is stored before the callback fires, because SavePriceCallback
                // copies this field into the user.
                price = minPriceFragment.submitPrice(new SavePriceCallback(this));
            }
        }
    }

    /**
     * Set by the last-page branch from submitPrice's return value and read by
     * SavePriceCallback.onSuccess.
     */
    double price;

    /**
     * Last step, run after the price is saved. The loading dialog shown here is dismissed by
     * SingerRoleCallback.
     */
    final void submitInfo() {
        // Passing false to showLoading is the only argument the shown code uses for this dialog.
        UiShowUtil.getInstance().showLoading(PerfectSingingActivity.this, false);
        HttpConnomRealization.setSingerRole(PerfectSingingActivity.this, new SingerRoleCallback(this));
    }

    /**
     * the Fragments' pagerAdapter
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            // A null title array becomes empty, so getCount returns 0 and no pages are created.
            if (this.titles == null) {
                this.titles = new String[]{};
            }
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below titles.length or the array access throws.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            QCBaseFragment fragment;
            if (position == 0) {
                fragment = addLabelFragment;
            } else if (position == 1) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for a position,
                // so rebuilding here keeps the field pointing at the fragment actually on screen.
                uploadAlbumFragment = new UploadAlbumFragment();
                fragment = uploadAlbumFragment;
            } else if (position == 2) {
                fragment = addSongFragment;
            } else {
                // Any position above 2 maps to the price fragment.
                fragment = minPriceFragment;
            }
            return fragment;
        }


    }

    /**
     * 返回键的响应事件
     */
    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * 返回需要做的操作
     */
    private void goBack() {
        if (perfectSingingViewpage.getCurrentItem() == 0) {//第一页返回上一界面
            finish();
        } else {
            //退回上一页
            if (perfectSingingViewpage.getCurrentItem() == 1) {
                perfectSingingView.setSpeedProgress(1);
                perfectSingingViewpage.setCurrentItem(0);
            } else if (perfectSingingViewpage.getCurrentItem() == 2) {
                perfectSingingView.setSpeedProgress(2);
                perfectSingingViewpage.setCurrentItem(1);
            } else {
                // Leaving the last page restores the label that addSong or the song branch
                // replaced.
                titleRight.setText("下一步");
                perfectSingingView.setSpeedProgress(3);
                perfectSingingViewpage.setCurrentItem(2);
            }
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private static final String TAG = PerfectSingingActivity.class.getSimpleName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo page consumes results, and requestCode and resultCode are not checked.
        if (perfectSingingViewpage.getCurrentItem() == 1) {//相册回调的数据
            selectedPaths.clear();
            try {
                // A null intent or a missing "data" extra throws here; the catch leaves the list
                // empty, so no images are added.
                selectedPaths.addAll(data.getStringArrayListExtra("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedPaths.size() > 0)
                uploadAlbumFragment.addLocalImages(selectedPaths);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here nulls the bound views, so callbacks arriving after destroy must not touch
        // them.
        ButterKnife.unbind(this);
    }


    /**
     * Second link of the submit chain: a successful price save copies the price into the stored
     * user and then starts the role request.
     */
    static class SavePriceCallback extends QcHttpCallback<Boolean> {
        final PerfectSingingActivity activity;

        SavePriceCallback(PerfectSingingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Boolean result) {
            UiShowUtil.getInstance().dismissLoading();
            UserBean userBean = MainApplication.getInstance().getUserBean();
            userBean.price = this.activity.price;
            MainApplication.getInstance().saveUser(userBean);
            this.activity.submitInfo();
        }

        @Override
        public Boolean parseBody(NetworkResponse response, String s, Class<Boolean> valueType) {
            // Any response body counts as success, because the value is always true.
            return Boolean.valueOf(true);
        }

        @Override
        public void onError(int code, String errorMsg) {
            // Errors end the chain here, so submitInfo is not called and the user stays on the
            // price page.
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(this.activity, errorMsg);
        }
    }

    /**
     * Final link of the submit chain; it dismisses the loading dialog that submitInfo showed.
     */
    static class SingerRoleCallback extends QcHttpCallback<Boolean> {
        final PerfectSingingActivity activity;

        SingerRoleCallback(PerfectSingingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Boolean result) {
            UiShowUtil.getInstance().dismissLoading();
            PrefManager.getInstance().putBoolean(this.activity, "isFirstSinger", true);
            UserBean userBean = MainApplication.getInstance().getUserBean();
            // The user is marked as a singer with status 2, saved, and then the activity closes.
            userBean.status = 2;
            userBean.isSinger = true;
            MainApplication.getInstance().saveUser(userBean);
            this.activity.finish();
        }

        @Override
        public Boolean parseBody(NetworkResponse response, String s, Class<Boolean> valueType) {
            return null;
        }

        @Override
        public void onError(int code, String errorMsg) {
            UiShowUtil.getInstance().dismissLoading();
            // Error code 20000 dismisses the dialog without a toast; every other code shows one.
            if (code != 20000) {
                ToastUtil.show(this.activity, "请求失败");
            }
        }
    }
}
