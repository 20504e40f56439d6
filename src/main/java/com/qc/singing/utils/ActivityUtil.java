/*
 * Static helpers that build Intents and start the app's screens: the photo viewer, album picker,
 * camera, crop, chat, order payment, wallet, singer and song lists. Each helper puts its arguments
 * into extras under fixed key names, which the target activity must read under the same spelling.
 * Screens that hand back a result are started with startActivityForResult and one of the four
 * REQUEST_ codes. For chat images, openChatImageMessage picks a local file or a remote URL and
 * passes it to openChatImage.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.ChatActivity;
import com.qc.singing.activity.ChatImageActivity;
import com.qc.singing.activity.ImageShowActivity;
import com.qc.singing.activity.RewardAddActitivy;
import com.qc.singing.activity.SetNoticeActivity;
import com.qc.singing.activity.SingOrderPayActivity;
import com.qc.singing.activity.SingerListActivity;
import com.qc.singing.activity.SingerTypeActivity;
import com.qc.singing.activity.UserMinPriceActivity;
import com.qc.singing.activity.UserSingListActivity;
import com.qc.singing.activity.UserSongGroupActivity;
import com.qc.singing.activity.UserWalletActivity;
import com.qc.singing.activity.UserWalletGetActivity;
import com.qc.singing.activity.UserWalletHistoryActivity;
import com.qc.singing.activity.UserWalletSetActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.crop.ClipActivity;

import java.io.File;
import java.util.ArrayList;

public class ActivityUtil {
    /**
     * These request codes let the calling activity tell album, camera, clip and sing-list results
     * apart. The values must stay distinct from each other.
     */
    public static final int REQUEST_ALBUM = 0x10;
    public static final int REQUEST_CAMERA = 0x11;
    public static final int REQUEST_CLIP = 0x12;
    public static final int REQUEST_USER_SING_LIST = 0x13;

    /**
     * A null or empty list opens nothing. The start index goes under the key "showPostion",
     * spelled as shown.
     */
    public static void showPhotos(Activity mContext, ArrayList<PhotosBean> photos, int showPostion) {
        if (photos != null && photos.size() > 0) {
            Intent intent = new Intent(mContext, ImageShowActivity.class);
            intent.putParcelableArrayListExtra("photos", photos);
            intent.putExtra("showPostion", showPostion);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same as openAlbumWithMaxCount with a maximum count of 10.
     */
    public static void openAlbum(Activity mContext, boolean mode, boolean canCamera, int hasCount, boolean needCrop, boolean needCheckSize) {
        openAlbumWithMaxCount(mContext, mode, canCamera, hasCount, needCrop, needCheckSize, 10);
    }


    /**
     * All six options travel as extras, including "MaxCount" with a capital M. The picker's result
     * comes back with REQUEST_ALBUM.
     */
    public static void openAlbumWithMaxCount(Activity mContext, boolean mode, boolean canCamera, int hasCount, boolean needCrop, boolean needCheckSize, int maxCount) {
        Intent intent = new Intent(mContext, AlbumActivity.class);
        intent.putExtra("needCheckSize", needCheckSize);
        intent.putExtra("canCamera", canCamera);
        intent.putExtra("hasCount", hasCount);
        intent.putExtra("needCrop", needCrop);
        intent.putExtra("mode", mode);
        intent.putExtra("MaxCount", maxCount);
        mContext.startActivityForResult(intent, REQUEST_ALBUM);
    }


    /**
     * The parent directories of photoPath are created first, so the capture app has a folder to
     * write EXTRA_OUTPUT into. The result comes back with REQUEST_CAMERA.
     */
    public static void openCamera(Activity mContext, String photoPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mTmpFile = new File(photoPath);
        File path = mTmpFile.getParentFile();
        path.mkdirs();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile))
                .putExtra("return-data", true).putExtra("autofocus", true);
        mContext.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Passes the source path, target width and height, and the isFixed flag to ClipActivity. The
     * result comes back with REQUEST_CLIP.
     */
    public static void openClip(Activity mContext, String path, int width, int height, boolean isFixed) {
        Intent intent = new Intent(mContext, ClipActivity.class);
        intent.putExtra("isFixed", isFixed);
        intent.putExtra("path", path);
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        mContext.startActivityForResult(intent, REQUEST_CLIP);
    }


    /**
     * When no GotyeUser is given, one is built from uid, so ChatActivity always gets a user under
     * "o_user" as well as the raw uid under "o_uid".
     */
    public static void openChat(Activity mContext, String uid, GotyeUser user) {
        if (user == null) {
            user = new GotyeUser(uid);
        }
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("o_user", user);
        intent.putExtra("o_uid", uid);
        mContext.startActivity(intent);
    }

    /**
     * A null sing is ignored and no screen opens.
     */
    public static void openSingOrderPay(Activity mContext, SingingBean sing) {
        if (sing != null) {
            Intent intent = new Intent(mContext, SingOrderPayActivity.class);
            intent.putExtra("sing", sing);
            mContext.startActivity(intent);
        }
    }

    public static void openUserWallet(Activity mContext) {
        Intent intent = new Intent(mContext, UserWalletActivity.class);
        mContext.startActivity(intent);
    }

    public static void openUserWalletSet(Activity mContext) {
        Intent intent = new Intent(mContext, UserWalletSetActivity.class);
        mContext.startActivity(intent);
    }

    public static void openUserWalletGet(Activity mContext) {
        Intent intent = new Intent(mContext, UserWalletGetActivity.class);
        mContext.startActivity(intent);
    }

    public static void openUserWalletHistory(Activity mContext) {
        Intent intent = new Intent(mContext, UserWalletHistoryActivity.class);
        mContext.startActivity(intent);
    }

    public static void openUserMinPrice(Activity mContext) {
        Intent intent = new Intent(mContext, UserMinPriceActivity.class);
        mContext.startActivity(intent);
    }

    /** Back to the main screen (launchMode singleTask). */
    public static void openMain(Activity mContext, int index) {
        MainActivity.start(mContext, null, null);
    }

    /**
     * index is passed to UserSongGroupActivity as the "index" extra.
     */
    public static void openUserSongGroup(Activity mContext, int index) {
        Intent intent = new Intent(mContext, UserSongGroupActivity.class);
        intent.putExtra("index", index);
        mContext.startActivity(intent);
    }

    /**
     * The result comes back with REQUEST_USER_SING_LIST. isSingingList is passed on unchanged.
     */
    public static void openUserSingList(Activity mContext, String uid, String uName, boolean isSingingList) {
        Intent intent = new Intent(mContext, UserSingListActivity.class);
        intent.putExtra("uName", uName);
        intent.putExtra("uid", uid);
        intent.putExtra("isSingingList", isSingingList);
        mContext.startActivityForResult(intent, REQUEST_USER_SING_LIST);
    }

    public static void openSingerType(Activity mContext, String type) {
        Intent intent = new Intent(mContext, SingerTypeActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * type, singerType and name are passed as three separate extras.
     */
    public static void openSingerList(Activity mContext, String type, String singerType, String name) {
        Intent intent = new Intent(mContext, SingerListActivity.class);
        intent.putExtra("singerType", singerType);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    /**
     * Only image messages are handled. A local file from getPathEx() is used when it exists, and
     * isPath is then true.
     */
    public static void openChatImageMessage(Activity mContext, GotyeMessage message) {
        if (message != null && message.getType() == GotyeMessageType.GotyeMessageTypeImage) {

            String url = "";
            boolean isPath = false;
            if (StringUtils.isNotEmpty(message.getMedia().getPathEx())) {
                File file = new File(message.getMedia().getPathEx());
                if (file != null && file.exists()) {
                    isPath = true;
                    url = file.getAbsolutePath();
                }
            }
            // The remote URL is used only if no local file was found and the URL passes isHttpUrl.
            // For example, if the local path is missing and the URL is not http, url stays "" and
            // openChatImage shows the failure message.
            url = StringUtils.isEmpty(url) && StringUtils.isHttpUrl(message.getMedia().getUrl()) ? message.getMedia().getUrl() : url;
            openChatImage(mContext, url, isPath);
        }
    }

    /**
     * A null activity or an empty url shows the failure message and starts nothing.
     */
    public static void openChatImage(Activity mContext, String url, boolean isPath) {
        if (mContext == null || !StringUtils.isNotEmpty(url)) {
            UiShowUtil.getInstance().showMessage(mContext, "获取大图失败");
            return;
        }
        Intent intent = new Intent(mContext, ChatImageActivity.class);
        intent.putExtra("isPath", isPath);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    public static void openSetNotice(Activity mContext) {
        Intent intent = new Intent(mContext, SetNoticeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The friend argument is sent under the key "content".
     */
    public static void openRewardAdd(Activity mContext, String friend) {
        Intent intent = new Intent(mContext, RewardAddActitivy.class);
        intent.putExtra("content", friend);
        mContext.startActivity(intent);
    }
}
