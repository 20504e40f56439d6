/*
 * Displays the signed-in user's profile, which is held by MainApplication, and lets the user edit
 * each field. Taps go through onActionClick to a popup picker or to UserInfoChangeActivity. A
 * picker callback writes the new text into its view first, then one update method sends that
 * single field through HttpConnomRealization.updateUser. A parsed user in the response is stored
 * with saveUser; on failure the view is reset from the stored user. For the avatar,
 * onActivityResult uploads the picked file with XPOSSManager, and on success uploadHeadPortrait
 * sends the resulting object key.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.toolVIew.AffetionPopWindow;
import com.qc.singing.toolVIew.DatePickerPopWindow;
import com.qc.singing.toolVIew.JobPopWindow;
import com.qc.singing.toolVIew.SexSelectPopWindow;
import com.qc.singing.toolVIew.SingingSynthesisView;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.wheel.LocationWheelView;

import java.io.IOException;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EditUserInfoActivity extends QCBaseActivity {

    /**
     * Returned by getPageName as the name of this page.
     */
    private static final String CLASS_NAME = EditUserInfoActivity.class.getSimpleName();

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.user_icon_img)
    QCImageView userIconImg;
    @Bind(R.id.user_signature_txt)
    TextView userSignatureTxt;
    @Bind(R.id.nickname_txt)
    TextView nicknameTxt;
    @Bind(R.id.birthday_txt)
    TextView birthdayTxt;
    @Bind(R.id.location_txt)
    TextView locationTxt;
    @Bind(R.id.affetion_status_txt)
    TextView affetionStatusTxt;
    @Bind(R.id.job_txt)
    TextView jobTxt;
    @Bind(R.id.sex_txt)
    TextView sexTxt;
    /**
     * Set from the album result. If a later result carries no path, the previous path is still
     * here and is uploaded again.
     */
    private String imagePath;
    /**
     * Object key built in onActivityResult before the upload starts. uploadHeadPortrait reads it
     * after the upload succeeds, so it must be set before that method runs.
     */
    private String uploadKey;
    /**
     * A new progress dialog is created for each upload; both the success callback and onFailure
     * dismiss it.
     */
    SingingSynthesisView progressView;

    /**
     * Starts the screen without extras, because every value shown comes from the stored user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Redraws on every resume, so values changed on other screens and saved to the stored user
     * show up when this screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return CLASS_NAME;
    }

    @Override
    protected void initContentView() {
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_userinfo);
    }

    @Override
    public void initData() {

    }

    /**
     * Rebuilds every field from MainApplication's stored user, turning stored codes into display
     * labels and showing placeholder text where a value is absent.
     */
    private void refreshUserInfo() {
        String nickName = MainApplication.getInstance().getUserBean().nickname;
        String headIcon = MainApplication.getInstance().getUserBean().headPortrait;
        String signature = MainApplication.getInstance().getUserBean().introduction;
        String birthday = MainApplication.getInstance().getUserBean().birthday;
        String location;
        // Example: province "P", city "C" and area empty give "P-C". All three set give "P-C-A".
        // All three empty give the placeholder.
        if (TextUtils.isEmpty(MainApplication.getInstance().getUserBean().province) && TextUtils.isEmpty(MainApplication.getInstance().getUserBean().city) && TextUtils.isEmpty(MainApplication.getInstance().getUserBean().area)) {
            location = "暂无";
        } else if (TextUtils.isEmpty(MainApplication.getInstance().getUserBean().area)) {
            location = String.format("%s-%s", MainApplication.getInstance().getUserBean().province, MainApplication.getInstance().getUserBean().city);
        } else {
            location = String.format("%s-%s-%s", MainApplication.getInstance().getUserBean().province, MainApplication.getInstance().getUserBean().city, MainApplication.getInstance().getUserBean().area);
        }
        String affetionStatus = MainApplication.getInstance().getUserBean().emotion;
        String job = MainApplication.getInstance().getUserBean().occupation;
        String sex = MainApplication.getInstance().getUserBean().gender;
        titleTxt.setText("编辑资料");
        nicknameTxt.setText(nickName);
        // The layout width is passed for both dimensions, so the avatar loads as a square.
        new ShowImageTask(userIconImg, userIconImg.getLayoutParams().width, userIconImg.getLayoutParams().width, true).execute(headIcon);
        // A signature that is empty or contains only spaces shows the prompt text instead.
        if (signature.trim().length()>0) {
            userSignatureTxt.setText(signature);
        } else {
            userSignatureTxt.setText("编辑签名");
        }
        birthdayTxt.setText(birthday);
        if (TextUtils.isEmpty(location)) {
            locationTxt.setText("暂无");
        } else {
            locationTxt.setText(location);
        }
        // Emotion codes "1" to "4" map to four labels. Any other non-empty code leaves the text as
        // it was.
        if (TextUtils.isEmpty(affetionStatus)) {
            affetionStatusTxt.setText("暂无");
        } else if (affetionStatus.equals("1")) {
            affetionStatusTxt.setText("单身");
        } else if (affetionStatus.equals("2")) {
            affetionStatusTxt.setText("热恋");
        } else if (affetionStatus.equals("3")) {
            affetionStatusTxt.setText("已婚");
        } else if (affetionStatus.equals("4")) {
            affetionStatusTxt.setText("保密");
        }
        if (TextUtils.isEmpty(job)) {
            jobTxt.setText("暂无");
        } else {
            jobTxt.setText(job);
        }
        // Only "male" and "female" change the text; any other value leaves it untouched.
        if (sex.equals("male")) {
            sexTxt.setText("男");
        } else if (sex.equals("female")) {
            sexTxt.setText("女");
        }
    }

    @Override
    public void onStatusIconClick(int statusIconId) {

    }

    /**
     * A single handler serves all nine clickable ids; the ViewBinder attaches it to each view.
     */
    @OnClick({R.id.title_left, R.id.user_icon_img, R.id.user_signature_txt, R.id.nickname_txt, R.id.birthday_txt, R.id.sex_txt, R.id.location_txt, R.id.affetion_status_txt, R.id.job_txt})
    public void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.user_icon_img:
                // The chosen image comes back through onActivityResult, which acts only on results
                // with ActivityUtil.REQUEST_ALBUM and RESULT_OK.
                ActivityUtil.openAlbum(this, true, true, 0, true, true);
                break;
            case R.id.user_signature_txt: {
                Bundle bundle = new Bundle();
                // Type 1 selects the signature and type 0 the nickname. Nothing is sent from here;
                // onResume redraws both fields from the stored user when this screen returns.
                bundle.putInt("type", 1);
                UserInfoChangeActivity.start(this, bundle);
            }
            break;
            case R.id.nickname_txt: {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                UserInfoChangeActivity.start(this, bundle);
            }
            break;
            case R.id.birthday_txt: {
                DatePickerPopWindow datePickerPopWindow = new DatePickerPopWindow();
                datePickerPopWindow.setActionListener(new DatePickerPopWindow.OnActionListener() {
                    @Override
                    public void onDateSelected(String date) {
                        // The picked date is shown before the server confirms it. updateBirthday
                        // puts the stored birthday back if the request fails.
                        birthdayTxt.setText(date);
                        updateBirthday(date);
                    }
                });
                datePickerPopWindow.show(this, findViewById(android.R.id.content));
            }
            break;
            case R.id.sex_txt: {
                SexSelectPopWindow sexSelectPopWindow = new SexSelectPopWindow();
                sexSelectPopWindow.setListener(new SexSelectPopWindow.SexSelectListener() {
                    @Override
                    public void onSelect(String sex) {
                        // The label changes right away, and updateGender resets it from the stored
                        // gender if the update fails.
                        if (sex.equals("male")) {
                            sexTxt.setText("男");
                        } else if (sex.equals("female")) {
                            sexTxt.setText("女");
                        }
                        updateGender(sex);
                    }
                });
                sexSelectPopWindow.show(this, findViewById(android.R.id.content));
            }
            break;
            case R.id.location_txt: {
                showLocationPicker(view);
            }
            break;
            case R.id.affetion_status_txt: {
                AffetionPopWindow affetionPopWindow = new AffetionPopWindow();
                affetionPopWindow.setSelectListener(new AffetionPopWindow.AffetionSelectListener() {
                    @Override
                    public void onSelect(String str, String id) {
                        affetionStatusTxt.setText(str);
                        updateEmotion(id);
                    }
                });
                affetionPopWindow.show(this, findViewById(android.R.id.content));
            }
            break;
            case R.id.job_txt: {
                JobPopWindow jobPopWindow = new JobPopWindow();
                jobPopWindow.setSelectListener(new JobPopWindow.JobSelectListener() {
                    @Override
                    public void onSelect(String str) {
                        // The occupation is sent exactly as the label shown, so there is no code
                        // mapping as there is for emotion.
                        jobTxt.setText(str);
                        updateOccupation(str);
                    }
                });
                jobPopWindow.show(this, findViewById(android.R.id.content));
            }
            break;
            default:
                break;
        }
    }

    private void updateGender(String gender) {
        // An empty gender sends no request. Otherwise the loading indicator goes up, and every
        // callback path below takes it down.
        if (!TextUtils.isEmpty(gender)) {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.updateUser("gender", gender, this, new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse response, String data, Class clazz) {
                    // parseResponse returns the parsed user, or null, and that value reaches
                    // onSuccess as data.
                    return parseUser(response, data, clazz);
                }

                @Override
                public void onSuccess(Object data) {
                    UserBean user = (UserBean) data;
                    onUserUpdated(user);
                }

                // A null user means the response held no parsable resp.user. This case counts as a
                // failure even though the request itself succeeded.
                private void onUserUpdated(UserBean user) {
                    UiShowUtil.getInstance().hideLoading();
                    if (user != null) {
                        MainApplication.getInstance().saveUser(user);
                        ToastUtil.show(EditUserInfoActivity.this, "性别修改成功！");
                    } else {
                        ToastUtil.show(EditUserInfoActivity.this, "性别修改失败！");
                        // The picker has already changed the label, so the stored gender is shown
                        // again to undo it.
                        if (MainApplication.getInstance().getUserBean().gender.equals("male")) {
                            sexTxt.setText("男");
                        } else if (MainApplication.getInstance().getUserBean().gender.equals("female")) {
                            sexTxt.setText("女");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (MainApplication.getInstance().getUserBean().gender.equals("male")) {
                        sexTxt.setText("男");
                    } else if (MainApplication.getInstance().getUserBean().gender.equals("female")) {
                        sexTxt.setText("女");
                    }
                    UiShowUtil.getInstance().hideLoading();
                    UiShowUtil.getInstance().showMessage(EditUserInfoActivity.this, errorMsg);
                }

                // Expects a body shaped like {"resp":{"user":{...}}}. Any exception thrown while
                // parsing is caught and gives null, which onUserUpdated reports as a failure.
                private UserBean parseUser(NetworkResponse response, String data, Class clazz) {
                    UserBean user = null;
                    try {
                        JSONObject jsonRoot = JSON.parseObject(data);
                        JSONObject jsonResp = jsonRoot.getJSONObject("resp");
                        user = JsonObjectModule.parseObject(jsonResp, "user", UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return user;
                }
            });
        }
    }

    /**
     * Follows the same request pattern as updateGender, sending the "birthday" field. An empty
     * date sends nothing.
     */
    private void updateBirthday(String birthday) {
        if (!TextUtils.isEmpty(birthday)) {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.updateUser("birthday", birthday, this, new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse response, String data, Class clazz) {
                    return parseUser(response, data, clazz);
                }

                @Override
                public void onSuccess(Object data) {
                    UserBean user = (UserBean) data;
                    onUserUpdated(user);
                }

                private void onUserUpdated(UserBean user) {
                    UiShowUtil.getInstance().hideLoading();
                    if (user != null) {
                        MainApplication.getInstance().saveUser(user);
                        ToastUtil.show(EditUserInfoActivity.this, "生日修改成功！");
                    } else {
                        ToastUtil.show(EditUserInfoActivity.this, "生日修改失败！");
                        // Brings back the stored birthday, replacing the date the picker wrote
                        // into the view.
                        birthdayTxt.setText(MainApplication.getInstance().getUserBean().birthday);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    birthdayTxt.setText(MainApplication.getInstance().getUserBean().birthday);
                    UiShowUtil.getInstance().hideLoading();
                    UiShowUtil.getInstance().showMessage(EditUserInfoActivity.this, errorMsg);
                }

                private UserBean parseUser(NetworkResponse response, String data, Class clazz) {
                    UserBean user = null;
                    try {
                        JSONObject jsonRoot = JSON.parseObject(data);
                        JSONObject jsonResp = jsonRoot.getJSONObject("resp");
                        user = JsonObjectModule.parseObject(jsonResp, "user", UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return user;
                }
            });
        }
    }

    /**
     * Sends the whole display string, for example "P-C-A", as the single "location" field rather
     * than its separate parts.
     */
    private void updateLocation(String location) {
        if (!TextUtils.isEmpty(location)) {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.updateUser("location", location, this, new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse response, String data, Class clazz) {
                    return parseUser(response, data, clazz);
                }

                @Override
                public void onSuccess(Object data) {
                    UserBean user = (UserBean) data;
                    onUserUpdated(user);
                }

                private void onUserUpdated(UserBean user) {
                    UiShowUtil.getInstance().hideLoading();
                    if (user != null) {
                        MainApplication.getInstance().saveUser(user);
                        ToastUtil.show(EditUserInfoActivity.this, "地理位置修改成功！");
                    } else {
                        ToastUtil.show(EditUserInfoActivity.this, "地理位置修改失败！");
                        // The fallback uses the same form as refreshUserInfo.
                        locationTxt.setText(storedLocationText());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    locationTxt.setText(storedLocationText());
                    UiShowUtil.getInstance().hideLoading();
                    UiShowUtil.getInstance().showMessage(EditUserInfoActivity.this, errorMsg);
                }

                private UserBean parseUser(NetworkResponse response, String data, Class clazz) {
                    UserBean user = null;
                    try {
                        JSONObject jsonRoot = JSON.parseObject(data);
                        JSONObject jsonResp = jsonRoot.getJSONObject("resp");
                        user = JsonObjectModule.parseObject(jsonResp, "user", UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return user;
                }
            });
        }
    }

    /**
     * Example: province "P", city "C" and area null or empty give "P-C". Only when all three are
     * empty does it return the placeholder.
     */
    private String storedLocationText() {
        UserBean user = MainApplication.getInstance().getUserBean();
        if (TextUtils.isEmpty(user.province) && TextUtils.isEmpty(user.city) && TextUtils.isEmpty(user.area)) {
            return "暂无";
        } else if (TextUtils.isEmpty(user.area)) {
            return String.format("%s-%s", user.province, user.city);
        }
        return String.format("%s-%s-%s", user.province, user.city, user.area);
    }

    /**
     * Receives the numeric code from the picker, not the label, so the server stores "1" to "4".
     */
    private void updateEmotion(String emotion) {
        if (!TextUtils.isEmpty(emotion)) {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.updateUser("emotion", emotion, this, new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse response, String data, Class clazz) {
                    return parseUser(response, data, clazz);
                }

                @Override
                public void onSuccess(Object data) {
                    UserBean user = (UserBean) data;
                    onUserUpdated(user);
                }

                private void onUserUpdated(UserBean user) {
                    UiShowUtil.getInstance().hideLoading();
                    if (user != null) {
                        MainApplication.getInstance().saveUser(user);
                        ToastUtil.show(EditUserInfoActivity.this, "情感状态修改成功！");
                    } else {
                        ToastUtil.show(EditUserInfoActivity.this, "情感状态修改失败！");
                        // Codes outside "1" to "4" leave the label the picker wrote.
                        switch (MainApplication.getInstance().getUserBean().emotion) {
                            case "1":
                                affetionStatusTxt.setText("单身");
                                break;
                            case "2":
                                affetionStatusTxt.setText("热恋");
                                break;
                            case "3":
                                affetionStatusTxt.setText("已婚");
                                break;
                            case "4":
                                affetionStatusTxt.setText("保密");
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    switch (MainApplication.getInstance().getUserBean().emotion) {
                        case "1":
                            affetionStatusTxt.setText("单身");
                            break;
                        case "2":
                            affetionStatusTxt.setText("热恋");
                            break;
                        case "3":
                            affetionStatusTxt.setText("已婚");
                            break;
                        case "4":
                            affetionStatusTxt.setText("保密");
                            break;
                        default:
                            break;
                    }
                    UiShowUtil.getInstance().hideLoading();
                    UiShowUtil.getInstance().showMessage(EditUserInfoActivity.this, errorMsg);
                }

                private UserBean parseUser(NetworkResponse response, String data, Class clazz) {
                    UserBean user = null;
                    try {
                        JSONObject jsonRoot = JSON.parseObject(data);
                        JSONObject jsonResp = jsonRoot.getJSONObject("resp");
                        user = JsonObjectModule.parseObject(jsonResp, "user", UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return user;
                }
            });
        }
    }

    /**
     * The occupation is sent as free text, the same string shown in jobTxt.
     */
    private void updateOccupation(String occupation) {
        if (!TextUtils.isEmpty(occupation)) {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.updateUser("occupation", occupation, this, new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse response, String data, Class clazz) {
                    return parseUser(response, data, clazz);
                }

                @Override
                public void onSuccess(Object data) {
                    UserBean user = (UserBean) data;
                    onUserUpdated(user);
                }

                private void onUserUpdated(UserBean user) {
                    UiShowUtil.getInstance().hideLoading();
                    if (user != null) {
                        MainApplication.getInstance().saveUser(user);
                        ToastUtil.show(EditUserInfoActivity.this, "职业修改成功！");
                    } else {
                        // Shows the stored occupation again before the failure toast, undoing the
                        // picked label.
                        jobTxt.setText(MainApplication.getInstance().getUserBean().occupation);
                        ToastUtil.show(EditUserInfoActivity.this, "职业修改失败！");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    jobTxt.setText(MainApplication.getInstance().getUserBean().occupation);
                    UiShowUtil.getInstance().hideLoading();
                    UiShowUtil.getInstance().showMessage(EditUserInfoActivity.this, errorMsg);
                }

                private UserBean parseUser(NetworkResponse response, String data, Class clazz) {
                    UserBean user = null;
                    try {
                        JSONObject jsonRoot = JSON.parseObject(data);
                        JSONObject jsonResp = jsonRoot.getJSONObject("resp");
                        user = JsonObjectModule.parseObject(jsonResp, "user", UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return user;
                }
            });
        }
    }

    /**
     * These hold the last place picked in the wheel; only the location text built in the picker
     * callback reads them.
     */
    String province = "";
    String city = "";
    String area = "";

    private void showLocationPicker(View view) {
        LocationWheelView locationWheelView = new LocationWheelView();
        // The wheel opens preset to the stored province, city and area.
        locationWheelView.show(this, view, MainApplication.getInstance().getUserBean().province, MainApplication.getInstance().getUserBean().city, MainApplication.getInstance().getUserBean().area);
        locationWheelView.setFinishListener(new LocationWheelView.locFinishListener() {
            @Override
            public void onFinish(String provinceSelected, String citySelected, String areaSelected) {
                // An empty province means nothing was picked, so the text and the server stay
                // unchanged.
                if (!TextUtils.isEmpty(provinceSelected)) {
                    province = provinceSelected;
                    city = citySelected;
                    area = areaSelected;
                    // For the seven names listed, the area is dropped: picking one of them with
                    // city "X" shows "<name>-X". The "国外" choice shows the province alone, and
                    // every other province shows "P-C-A".
                    switch (province) {
                        case "北京":
                        case "天津":
                        case "上海":
                        case "重庆":
                        case "香港":
                        case "澳门":
                        case "台湾":
                            locationTxt.setText(String.format("%s-%s", province, city));
                            break;
                        case "国外":
                            locationTxt.setText(province);
                            break;
                        default:
                            locationTxt.setText(String.format("%s-%s-%s", province, city, area));
                            break;
                    }
                    // The trimmed text of the view is what gets sent, so the server value matches
                    // exactly what is displayed.
                    updateLocation(locationTxt.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtil.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // Only the first path in the "data" list is used, and a missing or empty list leaves
            // imagePath as it was.
            if (data != null && data.getStringArrayListExtra("data") != null && data.getStringArrayListExtra("data").size() > 0) {
                imagePath = data.getStringArrayListExtra("data").get(0);
            }

            if (StringUtils.isNotEmpty(imagePath)) {
                // Shows the local file as a preview right away. If the later profile update fails,
                // the stored avatar is loaded back over it.
                userIconImg.setImageURI(Uri.parse("file:///" + imagePath));
                progressView = new SingingSynthesisView(this, R.style.Dialog);
                // The dialog cannot be cancelled, so it stays up until the upload ends.
                progressView.setCancelable(false);
                progressView.show();
                progressView.showStatus("正在上传...");

                // The key has no separator between the time string and the user id. Example: time
                // "T" and id "42" give "WeSing/T42".
                uploadKey = "WeSing/" + ImageAnalyticalUtils.currentTimeString() + MainApplication.getInstance().getUserBean().id;
                try {
                    // The file is uploaded to the "imagedata-pub" bucket as image/jpeg. The
                    // profile is not touched until the completion callback reports success.
                    XPOSSManager.upload("imagedata-pub", uploadKey, imagePath, "image/jpeg", new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                            // Multiplying before dividing keeps the integer percentage accurate.
                            // Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
                            progressView.updateProgress((int) (currentSize * 100 / totalSize));
                        }
                    }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            progressView.dismiss();
                            // The profile update runs only after the object exists, and it uses
                            // the same uploadKey that was just uploaded.
                            uploadHeadPortrait();
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                            // The failure is not handled inline; it is posted under ON_FAILURE_TAG
                            // and reaches onFailure through the bus.
                            EventBus.getDefault().post(true, ON_FAILURE_TAG);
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
                    // An IOException thrown when starting the upload calls onFailure directly,
                    // without going through the bus.
                    onFailure(true);
                }
            }

        }
    }

    /**
     * This tag links the post in the upload failure callback to the onFailure subscriber, so both
     * must use the same string.
     */
    private static final String ON_FAILURE_TAG = "EditUserInfoActivity_onFailure;";

    @Subscriber(tag = ON_FAILURE_TAG)
    public void onFailure(boolean needCallback) {
        // Shows the string resource as a toast and closes the progress dialog created for the
        // upload.
        ToastUtil.show(this, getString(R.string.singing_synthesis_view));
        progressView.dismiss();
    }

    /**
     * 修改头像
     */
    final void uploadHeadPortrait() {
        UiShowUtil.getInstance().showLoading(this, true);
        // Sends the bucket and uploadKey joined by ImageAnalyticalUtils.joinKey as the new
        // headPortrait value. It depends on uploadKey from the upload that just succeeded.
        HttpConnomRealization.updateUser("headPortrait", ImageAnalyticalUtils.joinKey("imagedata-pub", uploadKey), this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String data, Class clazz) {
                return parseUser(response, data, clazz);
            }

            @Override
            public void onSuccess(Object data) {
                UserBean user = (UserBean) data;
                onUserUpdated(user);
            }

            private void onUserUpdated(UserBean user) {
                UiShowUtil.getInstance().hideLoading();
                if (user != null) {
                    MainApplication.getInstance().saveUser(user);
                    // Loads the avatar from the freshly saved user, so the displayed image comes
                    // from the stored value and no longer from the local preview.
                    new ShowImageTask(userIconImg, userIconImg.getLayoutParams().width, userIconImg.getLayoutParams().width, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
                    ToastUtil.show(EditUserInfoActivity.this, "头像修改成功！");
                } else {
                    ToastUtil.show(EditUserInfoActivity.this, "头像修改失败！");
                    // Reloading the stored avatar replaces the local preview that onActivityResult
                    // showed.
                    new ShowImageTask(userIconImg, userIconImg.getLayoutParams().width, userIconImg.getLayoutParams().width, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                UiShowUtil.getInstance().hideLoading();
                // Same reset on a request error, so the view always ends up on the stored avatar.
                new ShowImageTask(userIconImg, userIconImg.getLayoutParams().width, userIconImg.getLayoutParams().width, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
                UiShowUtil.getInstance().showMessage(EditUserInfoActivity.this, errorMsg);
            }

            // Uses the same resp.user parsing as the field updates, where any parse exception
            // gives null and is reported as a failure.
            private UserBean parseUser(NetworkResponse response, String data, Class clazz) {
                UserBean user = null;
                try {
                    JSONObject jsonRoot = JSON.parseObject(data);
                    JSONObject jsonResp = jsonRoot.getJSONObject("resp");
                    user = JsonObjectModule.parseObject(jsonResp, "user", UserBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return user;
            }
        });
    }
}
