/*
 * Builds the screen where a user fills in avatar, nickname, birth date and gender before entering
 * the main screen. Picking an image from the album returns through onActivityResult, which uploads
 * it to object storage and posts a tagged EventBus event; the matching @Subscriber method then
 * records the stored image URL or resets the avatar. Tapping the title's right button runs
 * submitInfo, which validates the fields, asks the server whether the nickname exists, and only
 * then calls saveProfile. A successful save copies the values into the application's stored user,
 * opens MainActivity and closes this screen.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.toolVIew.DatePickerPopWindow;
import com.qc.singing.toolVIew.SexSelectPopWindow;
import com.qc.singing.toolVIew.SingingSynthesisView;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;

import java.io.IOException;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 完善个人资料页面
 */
public class PerfectInformationActivity extends QCBaseActivity {
    /**
     * Local path of the last image picked from the album; it keeps its earlier value when a later
     * pick returns no path.
     */
    private String photoPath;
    /**
     * Object key of the latest upload, kept so onSuccess can turn it into the image URL.
     */
    private String uploadKey;
    /**
     * Stays empty until an upload succeeds, and submitInfo refuses to submit while it is empty, so
     * a profile needs an uploaded avatar.
     */
    private String uploadedImageUrl = "";
    private static final String TAG = PerfectInformationActivity.class.getSimpleName();
    public static final String SUCCESS_TAG = "PerfectInformationActivity_onSuccess";
    public static final String FAILURE_TAG = "PerfectInformationActivity_onFailure";
    /**
     * Values read by submitInfo and passed on to saveProfile; gender holds the "male"/"female"
     * code once mapped.
     */
    String nickname = "";
    String age = "";
    String gender = "";
    String headPortrait = "";
    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PerfectInformationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupContentView() {
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_perfect_information);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void initViews() {
        // The right title button becomes the "完成" submit button, and the left one is hidden.
        titleTxt.setText("完善个人资料");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("完成");
        titleLeft.setVisibility(View.GONE);
        bindClickListeners();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * 提交用户编辑信息
     */
    final void submitInfo() {
        // All three inputs are trimmed, so text of only spaces counts as empty.
        nickname = perfectInformationNameEt.getText().toString().trim();
        age = perfectInformationAgeEt.getText().toString().trim();
        gender = perfectInformationSexEt.getText().toString().trim();
        headPortrait = uploadedImageUrl;
        // Converts the displayed labels back to the codes set by the sex picker; any other
        // non-empty text passes through unchanged.
        if ("男".equals(gender)) {
            gender = "male";
        } else if ("女".equals(gender)) {
            gender = "female";
        }
        // Nicknames must be 1 to 12 characters: "abcdefghijkl" (12) passes, while 13 characters
        // fails because 13<=13 is true.
        if ("".equals(headPortrait)||nickname.length() <= 0||13<=nickname.length()||age.length() <= 0||gender.length() <= 0) {
            ToastUtil.show(this,"请完善此页内容");
            return;
        }
        UiShowUtil.getInstance().setLoading(this,true);
        // The nickname check has to finish before the profile is saved; saveProfile is only
        // reached from handleResult.
        HttpConnomRealization.checkNickname(nickname, this, new QcHttpCallback<Boolean>() {
            @Override
            public Boolean parseResponse(NetworkResponse response, String json, Class clazz) {
                // Yields true unless resp.status is exactly "false", so a reply with status
                // "false" becomes false.
                return !"false".equals(JSON.parseObject(json).getJSONObject("resp").getString("status"));
            }

            @Override
            public void handleResult(Boolean object) {
                UiShowUtil.getInstance().dismissLoading();
                boolean result = (boolean)object;
                // A false result means the nickname is free and the profile is saved; true shows
                // the "昵称已存在" message.
                if (!result) {
                    saveProfile(nickname, headPortrait, age,gender);
                } else {
                    ToastUtil.show(PerfectInformationActivity.this, "昵称已存在");
                }
            }

            @Override
            public void handleError(int errorCode, String message) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showMessage(PerfectInformationActivity.this,message);
            }
        });
    }

    /**
     * The values arrive already validated and mapped by submitInfo, and the same values are
     * written locally once the server accepts them.
     */
    final void saveProfile(final String nickname, final String headPortrait, final String age,final String gender) {
        UiShowUtil.getInstance().setLoading(this,false);
        HttpConnomRealization.updateProfile(nickname, headPortrait, age,gender,this, new QcHttpCallback<UserBean>() {

            @Override
            public void handleError(int errorCode, String message) {
                UiShowUtil.getInstance().dismissLoading();
                // Error code 20000 closes the loading indicator without showing the "上传失败" toast.
                if (errorCode != 20000)
                    ToastUtil.show(PerfectInformationActivity.this, "上传失败");
            }

            @Override
            public UserBean parseResponse(NetworkResponse response, String json, Class clazz) {
                // Nothing is parsed from the reply, so handleResult receives null and uses the
                // method arguments instead.
                return null;
            }

            @Override
            public void handleResult(UserBean user) {
                UiShowUtil.getInstance().dismissLoading();
                // Updates the shared user object in place and persists it, so the rest of the app
                // sees the new nickname, date, gender and avatar.
                UserBean userBean = MainApplication.getInstance().getUserBean();
                userBean.nickname = nickname;
                userBean.birthday = age;
                userBean.gender = gender;
                userBean.headPortrait = headPortrait;
                MainApplication.getInstance().saveUser(userBean);
                // Finishing after starting MainActivity removes this screen from the back stack.
                MainActivity.start(PerfectInformationActivity.this, null, null);
                PerfectInformationActivity.this.finish();
            }
        });
    }



    @Override
    public void onStatusIconClick(int index) {

    }

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.perfect_information_head)
    QCImageView perfectInformationHead;
    @Bind(R.id.perfect_information_name_et)
    EditText perfectInformationNameEt;
    @Bind(R.id.perfect_information_age_et)
    TextView perfectInformationAgeEt;
    @Bind(R.id.perfect_information_sex_et)
    TextView perfectInformationSexEt;

    /**
     * Wires the submit button and the three pickers; initViews calls it once the bound views
     * exist.
     */
    private void bindClickListeners() {
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtil.onEvent(PerfectInformationActivity.this, "完善信息页－完成", "");
                submitInfo();
            }
        });
        //选择年龄
        perfectInformationAgeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Shows the overlay before the date picker opens; the chosen date string is shown
               // as typed text in the age field.
               UiShowUtil.getInstance().showOverlay(PerfectInformationActivity.this);
                DatePickerPopWindow datePickerPopWindow = new DatePickerPopWindow();
                datePickerPopWindow.show(PerfectInformationActivity.this, findViewById(android.R.id.content));
                datePickerPopWindow.setActionListener(new DatePickerPopWindow.OnActionListener() {
                    @Override
                    public void onDateSelected(String date) {
                        // The picker's string is stored as displayed, and submitInfo later sends
                        // it as the age value, saved locally as birthday.
                        perfectInformationAgeEt.setText(date);
                        perfectInformationAgeEt.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
                    }
                });
            }
        });


        //选择头像
        perfectInformationHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album screen's result comes back to onActivityResult under
                // ActivityUtil.REQUEST_ALBUM.
                ActivityUtil.openAlbum(PerfectInformationActivity.this, true, true, 0, true, true);
            }
        });
         //选择性别
        perfectInformationSexEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiShowUtil.getInstance().showOverlay(PerfectInformationActivity.this);
                SexSelectPopWindow sexSelectPopWindow = new SexSelectPopWindow();
                sexSelectPopWindow.setListener(new SexSelectPopWindow.SexSelectListener() {
                    @Override
                    public void onSelect(String data) {
                        // Codes other than "male" or "female" leave the field unchanged.
                        if (data.equals("male")){
                            perfectInformationSexEt.setText("男");
                            perfectInformationSexEt.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
                        }else if (data.equals("female")){
                            perfectInformationSexEt.setText("女");
                            perfectInformationSexEt.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
                        }
                    }
                });
                // The listener is set before show, so a choice made right after the picker opens
                // is still delivered.
                sexSelectPopWindow.show(PerfectInformationActivity.this,findViewById(android.R.id.content));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful album result with the matching request code starts an upload.
        if (requestCode == ActivityUtil.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // Takes just the first path from the returned "data" list.
            if (data != null && data.getStringArrayListExtra("data") != null && data.getStringArrayListExtra("data").size() > 0) {
                this.photoPath = data.getStringArrayListExtra("data").get(0);
            }

            // Previews the local file at once, while the URL used for submission is set only after
            // the upload succeeds.
            if (StringUtils.isNotEmpty(this.photoPath)) {
                perfectInformationHead.setImageURI(Uri.parse("file://" + photoPath));
                // The dialog cannot be cancelled by the user, so it stays up until onSuccess or
                // onFailure dismisses it.
                uploadDialog = new SingingSynthesisView(this, R.style.Dialog);
                uploadDialog.setCancelable(false);
                uploadDialog.show();
                uploadDialog.showStatus("正在上传...");
                // Key is "WeSing/" followed by the current time string and the user id, so each
                // upload by this user gets a new key.
                uploadKey = "WeSing/" + ImageAnalyticalUtils.currentTimeString() + MainApplication.getInstance().getUserBean().id;
                try {
                    XPOSSManager.upload("imagedata-pub", uploadKey, photoPath, "image/jpeg",
                            new OSSProgressCallback<PutObjectRequest>() {
                                @Override
                                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                    // Converts bytes to a percentage: 512 of 2048 bytes gives
                                    // 100*512/2048 = 25.
                                    uploadDialog.updateProgress((int) (100 * currentSize / totalSize));
                                }
                            },
                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The result is posted under SUCCESS_TAG rather than handled
                                    // here, so the onSuccess subscriber does the UI work.
                                    EventBus.getDefault().post(true, SUCCESS_TAG);
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    // Posts FAILURE_TAG first, then logs whichever of the client
                                    // or service exceptions is non-null.
                                    EventBus.getDefault().post(true, FAILURE_TAG);
                                    if (clientException != null) {
                                        XPLog.logException(clientException, "UploadAlbumFragment_ClientException");
                                    }
                                    if (serviceException != null) {
                                        XPLog.logException(serviceException, "UploadAlbumFragment_ServiceException");
                                    }
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                    // A local IOException goes straight to the same handler the failure event
                    // uses, so the dialog is still dismissed.
                    onFailure(true);
                }
            }
        }

    }

    /**
     * Created for each upload in onActivityResult and dismissed by both result handlers; they use
     * whichever dialog was created last.
     */
    SingingSynthesisView uploadDialog;

    /**
     * Runs for events posted with FAILURE_TAG; the boolean argument is not read.
     */
    @Subscriber(tag = FAILURE_TAG)
    public void onFailure(boolean success) {
        ToastUtil.show(PerfectInformationActivity.this, getString(R.string.singing_synthesis_view));
        // Replaces the previewed photo with a fixed app resource; uploadedImageUrl is not changed,
        // so an earlier successful upload still counts for submission.
        perfectInformationHead.setImageURI(Uri.parse("res:///2130838083"));
        uploadDialog.dismiss();
    }

    /**
     * Runs for events posted with SUCCESS_TAG; the boolean argument is not read.
     */
    @Subscriber(tag = SUCCESS_TAG)
    public void onSuccess(boolean success) {
        perfectInformationHead.setImageURI(Uri.parse("file://" + photoPath));
        // Joins the bucket name and upload key into the stored image address that submitInfo sends
        // as headPortrait.
        uploadedImageUrl = ImageAnalyticalUtils.joinKey("imagedata-pub", uploadKey);
        uploadDialog.dismiss();
    }
}
