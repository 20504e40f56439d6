/*
 * Runs the settings screen for the current user, and every row tap goes through one onClick switch
 * keyed by view id. initViews shows the image-cache size and the current mode, and onResume shows
 * the bound phone number with its middle digits masked. The mode switch reads the shared user
 * bean's status, where 2 means selling and anything else means buying, and asks the server to
 * change it. Only on success does it write the new status back and save the user. Cache clearing
 * and logout ask for confirmation in a dialog first, and update checks report their outcome in
 * toasts.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.DataCleanManager;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * Settings screen. Most paths read the user from MainApplication.getInstance().getUserBean() and
 * dereference it directly, so the screen assumes a logged-in user.
 */
public class SettingsActivity extends QCBaseActivity {
    /**
     * Also returned by getPageName as this screen's page name.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * The view fields below are assigned by the binder and set back to null by its unbind.
     */
    @Bind(R.id.title_left) ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.mode)
    TextView mode;
    @Bind(R.id.mode_btn)
    ImageView modeBtn;
    /**
     * Flipped on each successful server mode change in requestModeChange.
     */
    boolean modeSwitching = false;

    @Bind(R.id.phone_binding_status)
    TextView phoneBindingStatus;

    @Bind(R.id.cache_txt)
    TextView cacheTxt;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void initViews() {
        // The title is fixed text, set on every initViews call.
        titleTxt.setText("设置");
        // Brings the mode label and switch icon in line with the user's stored status before any
        // tap.
        refreshModeView();

        // Measuring the cache folder may throw; the exception is only printed, and the label keeps
        // its layout text.
        try {//初始化缓存大小
            String formatCacheSize = DataCleanManager.getFormattedFolderSize(new File(Constants.IMAGE_CACHE_DIR));
            cacheTxt.setText(formatCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the label shows whatever phone the user bean
        // holds at that moment; phone must be non-null and at least seven characters long, or
        // substring throws.
        String phone = MainApplication.getInstance().getUserBean().phone;
        // mask the middle digits of the bound phone number
        String ecryptedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        // For phone 13812345678 the masked form is 138****5678: the first three characters, four
        // stars, then everything from index 7 onward.
        phoneBindingStatus.setText(String.format("当前绑定手机号： %s", ecryptedPhone));
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void onStatusIconClick(int view_id) {

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * This list covers the same fourteen views the binder wires, and an id without a matching case
     * does nothing.
     */
    @OnClick({R.id.title_left, R.id.set_notice, R.id.phone_banding_layout,
            R.id.change_password_txt, R.id.exchange_red_txt, R.id.black_list_txt,
            R.id.clear_cache_layout, R.id.feedback_txt, R.id.update_txt,
            R.id.about_txt, R.id.comment_txt, R.id.share_txt, R.id.exit_txt, R.id.mode_btn
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mode_btn:
                toggleMode();
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.set_notice:
                ActivityUtil.openSetNotice(this);
                break;
            case R.id.phone_banding_layout:
                CheckPhoneActivity.start(this);
                break;
            case R.id.change_password_txt:
                ChangePwdActivity.start(this);
                break;
            case R.id.exchange_red_txt:
                // The user id is appended directly to EXCHANGE_URL with no separator, so the
                // constant must already end where the id belongs.
                String userId = MainApplication.getInstance().getUserBean().id;
                String url = Constants.EXCHANGE_URL + userId;
                H5Activity.launchWithShare(this, url, false);
                break;
            case R.id.black_list_txt:
                BlackListActivity.start(this);
                break;
            case R.id.clear_cache_layout:
                // Only the left button starts clearing; the right button has no listener.
                new Alert.Builder(this).setMessage("确定清理缓存吗?")
                        .setCanceledOnTouchOutside(false)
                        .setLeftButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletion runs in doInBackground, off the main thread, and
                                // onPostExecute runs back on the main thread, where the toast and
                                // label update are allowed.
                                new AsyncTask<Void, Boolean, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        DataCleanManager.deleteRecursively(new File(Constants.IMAGE_CACHE_DIR).getPath(),
                                                false);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        ToastUtil.show(SettingsActivity.this, "瘦身成功！");
                                        try {
                                            // The folder is measured again after deletion, so the
                                            // label shows whatever remains rather than assuming
                                            // zero.
                                            String formatCacheSize = DataCleanManager
                                                    .getFormattedFolderSize(new File(Constants.IMAGE_CACHE_DIR));
                                            cacheTxt.setText(formatCacheSize);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.execute();

                            }
                        }).setRightButton("取消", null).show();
                break;
            case R.id.feedback_txt:
                FeedBackActivity.launch(this);
                break;
            case R.id.update_txt:
                checkUpdate();
                break;
            case R.id.about_txt:
                AboutActivity.start(this);
                break;
            case R.id.share_txt:
                // The share content is fixed text plus the website link, handed to ShareActivity
                // to present.
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle("小额暧昧，音乐秀场。");
                shareBean.setContent("嗨聊听歌，卖唱赚钱，玩转【买唱】。");
                shareBean.setLinkUrl(Constants.WEBSITE_URL);
                ShareActivity.start(this, shareBean);
                break;
            case R.id.comment_txt:
                openMarket(this);
                break;
            case R.id.exit_txt:
                confirmLogout();
                break;
        }
    }

    /**
     * Toggles relative to the stored status: status 2 (selling) asks to switch off, and any other
     * status asks to switch on.
     */
    private void toggleMode() {
        UserBean user = MainApplication.getInstance().getUserBean();
        boolean isSingStatus = user.status == 2;
        if (isSingStatus) {
            switchMode(false);
        } else {
            switchMode(true);
        }
    }

    //true  is singing , false is buying
    private void switchMode(boolean on) {
        // Trace: switching on as a singer requests status 2; switching on as a non-singer opens
        // PerfectSingingActivity with no server call; switching off as a non-singer does nothing,
        // so the icon stays as it was.
        UserBean user = MainApplication.getInstance().getUserBean();
        boolean isSinger = user.isSinger;
        if (on) {
            if (isSinger) {
                requestModeChange(2);
            } else {
                PerfectSingingActivity.start(this);
            }
        } else {
            if (isSinger) {
                requestModeChange(1);
            }
        }
    }

    /**
     * Uses the same rule as requestModeChange's success path: status 2 shows the selling label and
     * open icon, and any other value shows buying and the closed icon.
     */
    private void refreshModeView() {
        if (2 == MainApplication.getInstance().getUserBean().status) {
            mode.setText("卖唱模式");
            modeBtn.setImageResource(R.drawable.status_open);
        } else {
            mode.setText("买唱模式");
            modeBtn.setImageResource(R.drawable.status_close);
        }
    }

    /**
     * The local user's status changes only after the server reports success, so a failed request
     * leaves both the bean and the view untouched.
     */
    private void requestModeChange(final int status) {
        UiShowUtil.getInstance().showLoading(SettingsActivity.this, false);
        HttpConnomRealization.getEnsureStatus(status, this, new QcHttpCallback<Boolean>() {
            @Override
            public Boolean parseResponse(NetworkResponse networkResponse, String s, Class<Boolean> clazz) {
                return null;
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                UiShowUtil.getInstance().dismissLoading();
                modeSwitching = !modeSwitching;
                UserBean user = MainApplication.getInstance().getUserBean();
                if (status == 2) {
                    user.status = 2;
                    mode.setText("卖唱模式");
                    modeBtn.setImageResource(R.drawable.status_open);
                } else {
                    user.status = 1;
                    mode.setText("买唱模式");
                    modeBtn.setImageResource(R.drawable.status_close);
                }
                // Saving the modified bean keeps the new status for later reads of getUserBean,
                // such as refreshModeView.
                MainApplication.getInstance().saveUser(user);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The loading indicator is dismissed on both outcomes, and errors show the
                // server's message as a toast.
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showToast(SettingsActivity.this, msg);
            }
        });
    }

    /**
     * Opens the store page for package com.qc.singing; when no app handles market: URIs,
     * startActivity throws, and the catch shows a "no market found" toast instead.
     */
    private void openMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.qc.singing"));
            // NEW_TASK is added because context is typed as a plain Context, for which starting an
            // activity needs that flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到任何市场", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On confirmation the saved user is cleared before the login flow starts; this screen does not
     * finish itself here.
     */
    private void confirmLogout() {
        new Alert.Builder(this).setMessage("确定要退出登录吗?")
                .setCanceledOnTouchOutside(false)
                .setLeftButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainApplication.getInstance().saveUser(null);
                        MainApplication.postGoLogin();
                        LoginActivity.start(SettingsActivity.this);
                    }
                }).setRightButton("取消", null).show();
    }

    /**
     * Configures the update agent, then registers a listener that reacts to the check result.
     */
    private void checkUpdate() {
        UmengUpdateAgent.b(this);
        UmengUpdateAgent.d(false);
        UmengUpdateAgent.a(new UmengUpdateListener() {
            @Override
            public void a(int updateStatus, UpdateResponse updateInfo) {
                // Status 0 passes updateInfo back to the agent, 1 to 3 each show a toast, and any
                // other value is ignored.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.a(SettingsActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(SettingsActivity.this, "没有更新", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(SettingsActivity.this, "没有wifi连接， 只在wifi下更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(SettingsActivity.this, "超时", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }

        });
    }

}
