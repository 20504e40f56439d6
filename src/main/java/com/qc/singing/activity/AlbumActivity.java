/*
 * Lets the user pick an album folder, browse it in a second screen, and optionally take a camera
 * photo or crop one, then returns the chosen image paths to the caller as a string list extra
 * named "data". Startup waits on AlbumActivityPermissionsDispatcher. Once permissions are granted,
 * initData reads the launch options and posts message 1 on the event bus. handleMessage then
 * starts a background load of buckets, and message 2 from that thread builds the grid. Results
 * from the grid screen, the camera and the crop step all arrive in onActivityResult, which starts
 * cropping, compresses camera images in ImageTask, or sets the result and finishes.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.module.ImageBucket;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.AlbumHelper;
import com.qc.singing.utils.BitmapCache;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.FileUtils;
import com.qc.singing.utils.Images;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permissions.dispatcher.PermissionRequest;

public class AlbumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Extra key under which onItemClick hands the tapped bucket's image list to ImageGridActivity.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Filled by the loader thread in loadImages and read by setupGridView and onItemClick; it
     * stays null if loading throws, which the adapter renders as an empty grid.
     */
    List<ImageBucket> imageBuckets;

    private static final String TAG = AlbumActivity.class.getSimpleName();
    private static final String HANDLER_MESSAGE_TAG = "handler_message";

    GridView gridView;
    ImageBucketAdapter adapter;// 自定义的适配器
    AlbumHelper albumHelper;
    /**
     * When true, camera images are compressed with 350 instead of 0 in ImageTask, and the flag is
     * also forwarded to ImageGridActivity.
     */
    private boolean needCheckSize;
    private boolean needCrop;
    /**
     * Copied from the "hasCount" and "MaxCount" extras (defaults 0 and 10) together with maxCount,
     * and only forwarded to ImageGridActivity; this screen does not check them itself.
     */
    private int selectedCount;
    private int maxCount;
    /**
     * Target file of the last camera launch; it is saved across recreation so the request-17
     * branch can still find the photo.
     */
    private String cameraImagePath;
    /**
     * When true, a grid result is read as one path in its "data" string extra and rewrapped as a
     * list; otherwise the grid's result intent is passed through unchanged.
     */
    public boolean selectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path first so a result delivered after the activity was recreated
        // can still locate the photo.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        setContentView(R.layout.activity_album);
        // Everything else waits for the dispatcher: initData runs only from onPermissionGranted,
        // so without permission nothing is loaded and the bus is never registered.
        AlbumActivityPermissionsDispatcher.performWithPermissionCheck(this);
    }

    void onPermissionGranted() {
        initData();
    }

    /**
     * The non-cancelable dialog's left button asks again through request.proceed, and the right
     * one ends in onPermissionDenied through request.cancel.
     */
    void showPermissionRationale(final PermissionRequest request) {
        new Alert.Builder(this).setCancelable(false).setMessage("是否给予买唱相机等权限\n拒绝则无法进行选取照片～")
            .setLeftButton("去给予", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request.proceed();
                }
            }).setRightButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to the dispatcher, which maps it onto one of the permission callbacks
        // in this class.
        AlbumActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    void onPermissionDenied() {
        showPermissionDeniedDialog();
    }

    void onPermissionNeverAskAgain() {
        showPermissionDeniedDialog();
    }

    /**
     * Shared by the denied and never-ask-again paths; both buttons finish the activity, the left
     * one after opening the help page in H5Activity.
     */
    private void showPermissionDeniedDialog() {
        new Alert.Builder(this).setCancelable(false).setMessage("检测到无相机或访问SD卡权限，无法进行演唱")
            .setLeftButton("开启方式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    H5Activity.launch(AlbumActivity.this, Constants.HELP_URL);
                    finish();
                }
            }).setRightButton("直接退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private void initData() {
        // Registration must come before sendHandlerMessage(1) below, since handleMessage only
        // receives posts while this activity is registered.
        EventBus.getDefault().registerSticky(this);
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());
        needCheckSize = getIntent().getBooleanExtra("needCheckSize", false);
        needCrop = getIntent().getBooleanExtra("needCrop", false);
        selectedCount = getIntent().getIntExtra("hasCount", 0);
        maxCount = getIntent().getIntExtra("MaxCount", 10);
        selectMode = getIntent().getBooleanExtra("mode", false);
        // Loading starts through the bus rather than directly; handleMessage shows the progress
        // dialog and calls loadImages.
        sendHandlerMessage(1);
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.title_bar_success).setVisibility(View.GONE);
        // The camera button stays hidden unless the caller passes "canCamera" as true.
        if (getIntent().getBooleanExtra("canCamera", false)) {
            findViewById(R.id.title_bar_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.title_bar_camera).setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.title_bar_camera:
                // The millisecond timestamp gives each camera launch its own file name in the
                // photo directory.
                cameraImagePath = FileUtils.getPhotoDir() + System.currentTimeMillis() + ".jpg";
                ActivityUtil.openCamera(this, cameraImagePath);
                break;
            default:
                break;
        }
    }

    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure is reported and message 2 is still sent, so the progress dialog
                    // is dismissed and the grid is built even with a null list.
                    imageBuckets = albumHelper.getImagesBucketList(false);
                } catch (Exception e) {
                    CountUtil.reportError(AlbumActivity.this, e);
                }
                sendHandlerMessage(2);
            }
        }).start();
    }

    private void setupGridView() {
        gridView = (GridView) findViewById(R.id.album_gridview);
        // The adapter keeps a reference to the same list object rather than a copy.
        adapter = new ImageBucketAdapter(this, imageBuckets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Sends the tapped bucket's images and the selection limits to ImageGridActivity; its
        // answer comes back in onActivityResult under request code 11.
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, (ArrayList) imageBuckets.get(position).imageList);
        intent.putExtra("needCheckSize", needCheckSize);
        intent.putExtra("hasCount", selectedCount);
        intent.putExtra("MaxCount", maxCount);
        intent.putExtra("mode", selectMode);
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and so is anything arriving while the activity is already
        // finishing.
        if (resultCode == Activity.RESULT_OK && !isFinishing()) {
            // Code 17 is handled as a camera capture. The list gets the photo path only if the
            // file exists, so a missing file leaves it empty and ImageTask then finishes with no
            // result set.
            if (requestCode == 17) {
                ArrayList<String> list = new ArrayList<>();
                if (new File(cameraImagePath).exists()) {
                    list.add(cameraImagePath);
                }
                // Cropping applies only to exactly one image, with a 400 by 400 clip; otherwise
                // the paths go through ImageTask.
                if (needCrop && list.size() == 1) {
                    ActivityUtil.openClip(AlbumActivity.this, list.get(0), 400, 400, true);
                } else {
                    new ImageTask().execute(list);
                }
            } else if (requestCode == 11) {
                if (data != null) {
                    // The list built here always holds one entry, so with needCrop every pick goes
                    // to cropping.
                    if (selectMode) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(data.getStringExtra("data"));
                        if (needCrop && list.size() == 1) {
                            ActivityUtil.openClip(AlbumActivity.this, list.get(0), 400, 400, true);
                        } else {
                            setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", list));
                            finish();
                        }
                    } else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            } else if (requestCode == 18) {
                String path;
                if (data != null) {
                    path = data.getStringExtra("data");

                } else {
                    path = "";
                }
                if (StringUtils.isNotEmpty(path)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(path);
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", list));
                    finish();
                } else {
                    UiShowUtil.getInstance().showToast(AlbumActivity.this, "裁剪失败");
                }
            }
        }
    }

    /**
     * Binds each bucket to a row showing its first image's thumbnail, its name and its count; a
     * null bucket list gives zero rows.
     */
    public class ImageBucketAdapter extends BaseAdapter {

        final String TAG = getClass().getSimpleName();
        Activity activity;
        List<ImageBucket> buckets;

        public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
            this.activity = activity;
            this.buckets = buckets;
            bitmapCache = new BitmapCache(AlbumActivity.this);
        }

        public int getCount() {
            int count = 0;
            if (buckets != null) {
                count = buckets.size();
            }
            return count;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        BitmapCache bitmapCache;

        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // Reuses the holder stored in the view's tag; a view without a tag is inflated afresh.
            if (convertView == null || convertView.getTag() == null) {
                holder = new Holder();
                convertView = View.inflate(activity, R.layout.list_item_album_bucket_view, null);
                holder.thumbnailView = (ImageView) convertView
                    .findViewById(R.id.album_bucket_image);
                holder.nameView = (TextView) convertView
                    .findViewById(R.id.album_bucket_name);
                holder.countView = (TextView) convertView
                    .findViewById(R.id.album_bucket_count);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageBucket albumObj = null;
            if (buckets != null) {
                albumObj = buckets.get(position);
            }
            // The count is shown as text, so a count of 12 becomes "12".
            holder.countView.setText(albumObj != null ? albumObj.count + "" : "0");
            holder.nameView.setText(albumObj != null ? albumObj.bucketName : "");

            if (albumObj != null && albumObj.imageList != null && albumObj.imageList.size() > 0) {
                String thumbId = albumObj.imageList.get(0).thumbnailPath;
                String picId = albumObj.imageList.get(0).imagePath;
                // Tagging the view with the first image's path lets imageCallback ignore a bitmap
                // that arrives after the recycled row was bound to another bucket.
                holder.thumbnailView.setTag(picId);
                bitmapCache.displayBmp(holder.thumbnailView, thumbId, picId, imageCallback);
            } else {
                // Clears any bitmap left from the row's previous bucket.
                holder.thumbnailView.setImageBitmap(null);
                assert albumObj != null;
                Log.e(TAG, "no images in bucket " + albumObj.bucketName);
            }
            return convertView;
        }

        /**
         * Shows the bitmap only when the view and bitmap are non-null and the first param equals
         * the view's tag; otherwise it logs and leaves the view as it is.
         */
        BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap,
                          Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Log.e(TAG, "callback, bmp not match");
                    }
                } else {
                    Log.e(TAG, "callback, bmp null");
                }
            }
        };

        class Holder {
            private ImageView thumbnailView;
            private TextView nameView;
            private TextView countView;
        }

    }

    /**
     * Compresses the given paths behind a progress dialog, then returns them as the result and
     * finishes.
     */
    private class ImageTask extends AsyncTask<List<String>, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UiShowUtil.getInstance().showProgressDialog(AlbumActivity.this, true);
        }

        @SafeVarargs
        protected final ArrayList<String> loadImagesInBackground(List<String>... imageList) {
            ArrayList<String> list = new ArrayList<>();
            try {
                if (imageList != null && imageList.length > 0) {
                    for (List<String> images : imageList) {
                        for (String im : images) {
                            try {
                                // Receives 350 when needCheckSize is set and 0 otherwise; on any
                                // exception the original path is kept, so one failing file still
                                // appears in the result.
                                list.add(Images.compressImage(im, needCheckSize ? 350 : 0));
                            } catch (Exception e) {
                                list.add(im);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        protected void onImagesLoaded(ArrayList<String> result) {
            super.onPostExecute(result);
            UiShowUtil.getInstance().dismissProgressDialog();
            // An empty result leaves the activity's result unset, but finish still runs, so the
            // caller gets no data.
            if (result != null && result.size() > 0) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", result));
            }
            finish();
        }

        @Override
        protected ArrayList<String> doInBackground(List<String>[] params) {
            return loadImagesInBackground(params);
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            onImagesLoaded(strings);
        }

    }

    /**
     * Receives the messages posted by sendHandlerMessage: arg1 1 starts loading behind a progress
     * dialog, arg1 2 dismisses it and builds the grid, and other values are ignored.
     */
    @Subscriber(tag = HANDLER_MESSAGE_TAG)
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                UiShowUtil.getInstance().showProgressDialog(AlbumActivity.this, true);
                loadImages();
                break;
            case 2:
                UiShowUtil.getInstance().dismissProgressDialog();
                setupGridView();
                break;
            default:
                break;
        }
    }

    /**
     * Only arg1 carries meaning; the message is posted under HANDLER_MESSAGE_TAG, the tag
     * handleMessage subscribes to.
     */
    private void sendHandlerMessage(int arg1) {
        Message message = new Message();
        message.arg1 = arg1;
        EventBus.getDefault().post(message, HANDLER_MESSAGE_TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking keyed by TAG; onPause makes the matching end calls.
        CountUtil.onActivityResume(this);
        CountUtil.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CountUtil.onActivityPause(this);
        CountUtil.onPageEnd(this, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registration made in initData so the bus stops delivering to this instance.
        EventBus.getDefault().unregister(this);
    }

}
