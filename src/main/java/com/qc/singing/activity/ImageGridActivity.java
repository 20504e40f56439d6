/*
 * Shows the album images passed in the launching intent in a three-column grid and returns the
 * user's choice as the activity result. Launch extras set how many images the caller already
 * holds, the cap, pick mode and whether images are size-checked. In pick mode, tapping an image
 * posts its path to returnImage. Otherwise the adapter collects a capped set of checked paths, and
 * the title-bar button posts to savePicture. Both compress off the main thread and report back by
 * posting a Message to handleMessage, whose what code chooses the toast, result or setup step.
 */
package com.qc.singing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.module.ImageItem;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.AlbumHelper;
import com.qc.singing.utils.BitmapCache;
import com.qc.singing.utils.BitmapCache.ImageCallback;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.Images;
import com.qc.singing.utils.MessageUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

import com.calderia.xplibrary.utils.XPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ImageGridActivity extends QCBaseActivity implements OnClickListener {

    AlbumHelper albumHelper;
    GridView gridView;
    ImageGridAdapter adapter;
    private Button successButton;
    /**
     * When true, each tap returns one image at once: the check marks are hidden and the completion
     * button is not set up.
     */
    boolean pickMode = false;
    /**
     * Number of images the caller already holds, read from the "hasCount" extra. It counts against
     * maxCount and is added into the button label.
     */
    int existingCount;
    /**
     * Cap on existing plus newly checked images. The "MaxCount" extra replaces this default of 10.
     */
    int maxCount = 10;
    /**
     * When set, compression is given IMAGE_SIZE_LIMIT instead of 0, both in savePicture and in
     * returnImage.
     */
    private boolean needCheckSize;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private List<ImageItem> imageItems;
    /**
     * Compressed paths written by savePicture on the async thread and read by handleMessage case 1
     * to build the result intent.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    public static final String SAVE_PICTURE_TAG = "save_picture";
    public static final String HANDLE_MESSAGE_TAG = "ImageGrid_handleMessage";
    public static final String RETURN_IMAGE_TAG = "returnImage";
    public static final int IMAGE_SIZE_LIMIT = 350;
    private static final String TAG = ImageGridActivity.class.getSimpleName();

    /**
     * Dispatches on msg.what: 0 means the cap was reached, 1 multi-select is done, 2 load failed,
     * 3 single pick is done, 4 and 5 are setup, and 6 means an unclear image. It dismisses the
     * loading dialog first, so each background result ends the spinner shown when its work was
     * posted.
     */
    @Subscriber(tag = HANDLE_MESSAGE_TAG)
    public void handleMessage(Message msg) {
        UiShowUtil.getInstance().dismissLoading();
        switch (msg.what) {
            case 0:
                UiShowUtil.getInstance().showToast(this, "最多只可选择" + maxCount + "张照片");
                break;
            case 1:
                // An optional note, set by savePicture when images were filtered out, is shown
                // before returning.
                if (StringUtils.isNotEmpty(msg.obj)) {
                    UiShowUtil.getInstance().showToast(this, msg.obj.toString());
                }
                // 将选中的图片传回调用页
                this.setResult(RESULT_OK, new Intent().putExtra("data", selectedPaths));
                this.finish();
                break;
            case 2:
                UiShowUtil.getInstance().showToast(this, "图片加载失败");
                break;
            case 3:
                if (StringUtils.isNotEmpty(msg.obj)) {
                    this.setResult(RESULT_OK, new Intent().putExtra("data", msg.obj.toString()));
                    this.finish();
                } else {
                    UiShowUtil.getInstance().showToast(this, "图片加载失败");
                }
                break;
            case 4:
                UiShowUtil.getInstance().showLoading(this, true);
                try {
                    // Read inside try so that a bad parcel leaves imageItems null, which the
                    // adapter's getCount turns into an empty grid.
                    imageItems = getIntent()
                            .getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called directly rather than posted, so the grid is built in this same delivery,
                // right after imageItems is set.
                handleMessage(MessageUtils.createMessage(5));
                break;
            case 5:
                initGridView();
                break;
            case 6:
                UiShowUtil.getInstance().showToast(this, "图片不够清晰,请重新选择");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());
        existingCount = getIntent().getIntExtra("hasCount", 0);
        maxCount = getIntent().getIntExtra("MaxCount", 10);
        pickMode = getIntent().getBooleanExtra("mode", false);
        needCheckSize = getIntent().getBooleanExtra("needCheckSize", false);
        // Setup goes through the bus as what 4; handleMessage then loads the intent list and
        // builds the grid.
        EventBus.getDefault().post(MessageUtils.createMessage(4), HANDLE_MESSAGE_TAG);
        findViewById(R.id.title_bar_back).setOnClickListener(ImageGridActivity.this);
        findViewById(R.id.title_bar_camera).setVisibility(View.GONE);
        successButton = (Button) findViewById(R.id.title_bar_success);
        // Only multi-select mode wires the completion button, and its label starts at
        // existingCount/maxCount, e.g. 2/10 when the caller already has two images.
        if (!pickMode) {
            successButton.setVisibility(View.VISIBLE);
            successButton.setOnClickListener(this);
            updateSuccessButton(0);
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int iconViewId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                // Back only finishes without setting a result, so the caller receives the default
                // canceled result.
                onBackPressed();
                break;
            case R.id.title_bar_success:
                UiShowUtil.getInstance().showLoading(this, true);
                // 选择完成
                EventBus.getDefault().post(1, SAVE_PICTURE_TAG);
                break;
        }

    }

    /**
     * 保存图片
     */
    @Subscriber(mode = ThreadMode.ASYNC, tag = SAVE_PICTURE_TAG)
    public void savePicture(int code) {
        try {
            String path;
            int invaildCount = 0;
            ArrayList<String> paths = new ArrayList<>();
            Message msg = new Message();
            msg.what = 1;
            // Iterates the adapter's map values, so each checked path is compressed once, in
            // HashMap order rather than tap order.
            for (Iterator<String> iterator = adapter.selectedPaths.values().iterator(); iterator.hasNext(); ) {
                path = Images.compressImage(iterator.next(), needCheckSize ? IMAGE_SIZE_LIMIT : 0);
                if (StringUtils.isNotEmpty(path)) {
                    paths.add(path);
                } else {
                    // An empty compression result counts as filtered out. For example, four
                    // checked images with one empty result return three paths and a note naming 1.
                    invaildCount++;
                }
            }
            // The list is replaced only after the whole loop, so handleMessage reads the finished
            // list.
            selectedPaths = paths;
            if (invaildCount > 0) {
                msg.obj = "已过滤掉" + invaildCount + "张不清晰图片";
            }
            EventBus.getDefault().post(msg, HANDLE_MESSAGE_TAG);
        } catch (Exception e) {
            // Any exception reports a load failure (what 2) instead of a result, and the activity
            // stays open.
            EventBus.getDefault().post(MessageUtils.createMessage(2), HANDLE_MESSAGE_TAG);
        }
    }

    public void updateSuccessButton(int count) {
        // The label shows the total against the cap: existingCount 3, count 2 and maxCount 10 give
        // 5/10.
        successButton.setText(String.format("完成(%d/%d)", existingCount + count, maxCount));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.album_gridview);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(4);
        gridView.setVerticalSpacing(4);
        // A transparent selector, so pressed cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        adapter = new ImageGridAdapter(this, imageItems);
        gridView.setAdapter(adapter);
        // Cell taps are handled by the per-view click listeners; this listener only refreshes the
        // grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    class ImageGridAdapter extends BaseAdapter {
        final String className = this.getClass().getSimpleName();
        List<ImageItem> items;
        /**
         * Checked paths keyed by themselves, so one path is held once. savePicture reads the
         * values.
         */
        Map<String, String> selectedPaths = new HashMap<>();
        ImageGridActivity activity;
        /**
         * Number of items checked in this session; together with existingCount it is tested
         * against maxCount.
         */
        int selectedCount = 0;
        /** 图片缓存核心对象 **/
        BitmapCache bitmapCache;
        /**
         * Guards against recycled cells. A bitmap is shown only if the first extra argument
         * matches the view's current tag, which getView sets to the item's imagePath; otherwise
         * the bitmap is logged and dropped.
         */
        ImageCallback imageCallback = new ImageCallback() {

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... obj) {
                if (imageView != null && bitmap != null) {
                    String url = (String) obj[0];
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        XPLog.logMessage(className);
                        XPLog.logVerbose("callback, bmp not match");
                    }
                } else {
                    XPLog.logMessage(className);
                    XPLog.logVerbose("callback, bmp null");
                }
            }
        };

        public ImageGridAdapter(ImageGridActivity activity,
                                List<ImageItem> items) {
            this.activity = activity;
            // The list is kept as given, not copied, and a null list shows an empty grid.
            this.items = items;
            bitmapCache = new BitmapCache(ImageGridActivity.this);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(activity,
                        R.layout.list_item_album_image_view, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.album_bucket_image);
                holder.selectedView = (ImageView) convertView
                        .findViewById(R.id.album_bucket_isselected);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.album_bucket_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ImageItem item = items.get(position);
            // The check mark carries the whole ImageItem so its listener can flip isSelected; the
            // picture carries only its path, for preview or pick.
            holder.selectedView.setTag(item);
            holder.imageView.setTag(item.imagePath);
            holder.imageView.setOnClickListener(clickListener);
            holder.selectedView.setOnClickListener(clickListener);
            holder.nameView.setBackgroundColor(Color.TRANSPARENT);
            holder.selectedView.setVisibility(pickMode ? View.GONE : View.VISIBLE);
            // The thumbnail and full paths go to the cache together with the tag-checking callback
            // above.
            bitmapCache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, imageCallback);

            // The icon is redrawn from isSelected on each bind, which is why selection changes
            // call notifyDataSetChanged.
            holder.selectedView
                    .setImageResource(item.isSelected ? R.drawable.image_select
                            : R.drawable.image_unselect);
            return convertView;
        }

        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagePath;
                switch (v.getId()) {
                    case R.id.album_bucket_image:
                        if (StringUtils.isNotEmpty(v.getTag())) {
                            imagePath = v.getTag().toString();
                            // Pick mode returns this image directly; otherwise tapping the picture
                            // opens a preview, and only the check mark selects.
                            if (pickMode) {
                                UiShowUtil.getInstance().showLoading(ImageGridActivity.this, true);
                                EventBus.getDefault().post(imagePath, RETURN_IMAGE_TAG);
                            } else {
                                ActivityUtil.openChatImage(ImageGridActivity.this, imagePath, true);
                            }
                        }
                        break;
                    case R.id.album_bucket_isselected:
                        if (v.getTag() != null
                                && v.getTag() instanceof ImageItem) {
                            ImageItem item = (ImageItem) v.getTag();
                            if (item == null) {
                                return;
                            }
                            imagePath = item.imagePath;
                            if (pickMode) {
                                UiShowUtil.getInstance().showLoading(ImageGridActivity.this, true);
                                EventBus.getDefault().post(imagePath, RETURN_IMAGE_TAG);
                            } else {
                                // Below the cap a tap toggles freely. For example, existingCount 7
                                // and maxCount 10 allow three checks, and after that the tap falls
                                // to the branch below.
                                if ((existingCount + selectedCount) < maxCount) {
                                    item.isSelected = !item.isSelected;
                                    if (item.isSelected) {
                                        selectedCount++;
                                        if (null != activity) {
                                            activity.updateSuccessButton(selectedCount);
                                        }
                                        selectedPaths.put(imagePath, imagePath);
                                    } else {
                                        selectedCount--;
                                        if (null != activity) {
                                            activity.updateSuccessButton(selectedCount);
                                        }
                                        selectedPaths.remove(imagePath);
                                    }
                                } else if ((existingCount + selectedCount) >= maxCount) {// 大于或等于maxCount时
                                    if (item.isSelected) {// 如果已经被选中,则能取消
                                        item.isSelected = false;
                                        selectedCount--;
                                        if (null != activity) {
                                            activity.updateSuccessButton(selectedCount);
                                        }
                                        selectedPaths.remove(imagePath);
                                    } else {
                                        EventBus.getDefault()
                                                .post(MessageUtils.createMessage(0),
                                                        HANDLE_MESSAGE_TAG);
                                    }
                                }
                                // Refreshes all cells so each check icon matches its item's
                                // isSelected value.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                        break;
                }
            }

        };

        class Holder {
            private ImageView imageView;
            private ImageView selectedView;
            private TextView nameView;
        }
    }

    /**
     * 返回图片
     */
    @Subscriber(mode = ThreadMode.ASYNC, tag = RETURN_IMAGE_TAG)
    public void returnImage(String msg) {
        try {
            // Runs on an async thread. A non-empty compressed path finishes with what 3, and an
            // empty one reports an unclear image with what 6 and keeps the activity open. An
            // exception reports what 2.
            String imagePath = Images.compressImage(msg, needCheckSize ? IMAGE_SIZE_LIMIT : 0);
            if (StringUtils.isNotEmpty(imagePath)) {
                Message message = new Message();
                message.what = 3;
                message.obj = imagePath;
                EventBus.getDefault().post(message, HANDLE_MESSAGE_TAG);
            } else {
                EventBus.getDefault().post(MessageUtils.createMessage(6), HANDLE_MESSAGE_TAG);
            }
        } catch (Exception e) {
            EventBus.getDefault().post(MessageUtils.createMessage(2), HANDLE_MESSAGE_TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts on resume and ends on pause under the same TAG, which keeps the two
        // calls paired.
        CountUtil.onActivityResume(this);
        CountUtil.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CountUtil.onActivityPause(this);
        CountUtil.onPageEnd(this, TAG);
    }
}
