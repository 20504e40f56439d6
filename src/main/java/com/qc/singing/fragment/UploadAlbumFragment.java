/*
 * Shows the user's album as a grid of square tiles, lets them add local pictures, uploads those to
 * OSS, registers them with the server and deletes photos. Server photos flow from loadPhotos to
 * loadimg, which fills local data asynchronously, and then to handleMessage, which inflates one
 * tile per bean; local picks enter through addLocalImages. uploadImages sends each localPaths
 * entry to OSS and, once all succeed, posts the joined keys to uploadImgServer, which posts the
 * outcome as a boolean on uploadImageTag. photos, photoCount and the tiles in uploadAlbumFoats
 * change together on each add and delete, and initViews sets itemSize and itemLayoutParams before
 * it calls loadPhotos.
 */
package com.qc.singing.fragment;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xpimageloader.image.XPImageRequest;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.R;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.toolVIew.SingingSynthesisView;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.FileUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.MessageUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Floats;
import com.qc.singing.view.QCImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The event-bus tags declared here route posts between this class's own methods, apart from
 * uploadImageTag, which is only posted from it.
 */
public class UploadAlbumFragment extends QCBaseFragment {
    @Bind(R.id.upload_album_img)
    ImageView uploadAlbumImg;
    @Bind(R.id.upload_album_foats)
    Floats uploadAlbumFoats;
    /**
     * Holds beans for both server photos and local picks; onItemClickListener passes it along with
     * an index derived from a tile's position in uploadAlbumFoats, so each tile added or removed
     * is paired with a change here.
     */
    public List<PhotosBean> photos = new ArrayList<>();
    private static final java.lang.String logTag = UploadAlbumFragment.class.getSimpleName();
    /**
     * loadImgTag carries beans from loadPhotos to loadimg, uploadImgServerTag carries joined keys
     * from uploadImages to uploadImgServer, and uploadImageTag carries the final upload result.
     */
    public static final String loadImgTag = "UploadAlbumFragment_loagImg";
    public static final String uploadImageTag = "UploadAlbumFragment_uploadImage";
    public static final String uploadImgServerTag = "UploadAlbumFragment_uploadImgServer";
    /**
     * Edge of a square tile in pixels, set in initViews; it also shapes the image style string
     * requested in loadPhotos.
     */
    private int itemSize = 0;
    /**
     * Number of tiles currently shown, server and local; clickUploadAlbumImg passes it to the
     * album picker and refuses once it reaches 11.
     */
    public int photoCount = 0;
    public List<String> localPaths = new ArrayList<>();
    /**
     * Square params shared by every tile image, built once in initViews.
     */
    RelativeLayout.LayoutParams itemLayoutParams;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Registered here and unregistered in onDestroyView, so the subscribers run only while the
        // view and its bound fields exist.
        EventBus.getDefault().registerSticky(this);
        View view = View.inflate(getActivity(), R.layout.fragment_upload_album, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitle() {
        return logTag;
    }

    @Override
    public void onStatusClick(int id) {

    }

    /**
     * Runs in ASYNC mode, so fillLocalPhoto stays off the caller's thread. The views are built in
     * handleMessage, which is reached through handleMessageTag with the default mode. Both
     * counters grow in handleMessage by the size of the posted list, and loadPhotos posts only
     * the newly loaded items.
     */
    @Subscriber(mode = ThreadMode.ASYNC, tag = loadImgTag)
    public void loadimg(List<PhotosBean> loadimg) {
        for (int i = 0; i < loadimg.size(); i++) {
            ImageAnalyticalUtils.fillLocalPhoto(loadimg.get(i));
        }
        Message message = new Message();
        message.obj = loadimg;
        message.what = 1;
        EventBus.getDefault().post(message, handleMessageTag);
    }

    @Subscriber(tag = handleMessageTag)
    public void handleMessage(Message msg) {
        // what 0 reports an upload failure raised in uploadImages; what 1 carries the beans that
        // loadimg prepared, for building tiles.
        switch (msg.what) {
            case 0:
                ToastUtil.show(getActivity(), getActivity().getString(R.string.singing_synthesis_view));
                break;
            case 1:
                List<PhotosBean> list = (List<PhotosBean>) msg.obj;
                // A null or empty list adds no tiles and leaves both counters unchanged.
                if (list != null && !list.isEmpty()) {
                    for (PhotosBean item : list) {
                        loadedCount++;
                        photoCount++;
                        final PhotosBean bean = item;
                        final View view = View.inflate(getActivity(), R.layout.common_img_delete, null);
                        QCImageView img = (QCImageView) view.findViewById(R.id.common_img);
                        ImageView delete = (ImageView) view.findViewById(R.id.common_img_delete);
                        img.setLayoutParams(itemLayoutParams);
                        // A bean with a cached local file passes its local URI and the remote
                        // thumbnail request together; otherwise only the thumbnail is loaded.
                        if (!TextUtils.isEmpty(item.localPath)) {
                            ImageShow.loadImageRequests(img, new ImageRequest[]{ImageRequest.fromUri(item.localPath), XPImageRequest.fromString(item.thumbnail, item.tCacheKey)});

                        } else {
                            ImageShow.loadImage(img, item.thumbnail, item.tCacheKey);
                        }
                        img.setOnClickListener(onItemClickListener);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiShowUtil.getInstance().showLoading(getActivity(), false);
                                // Asks the server to drop this photo by its id; onParse removes
                                // the cached file and onSuccess updates the counters, the list and
                                // the layout.
                                HttpConnomRealization.managePhotos(3, bean.id, UploadAlbumFragment.this, new QcHttpCallback() {
                                    @Override
                                    public Object onParse(NetworkResponse networkresponse, String response, Class clazz) {
                                        return deleteLocalFile(networkresponse, response, clazz);
                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        deleteSucceeded((List<PhotosBean>) obj);
                                    }

                                    // Undoes the increments made in handleMessage and drops both the
                                    // bean and its tile.
                                    public void deleteSucceeded(List<PhotosBean> arguementList) {
                                        UiShowUtil.getInstance().dismissLoading();
                                        ToastUtil.show(getActivity(), "删除图片成功");
                                        loadedCount--;
                                        photoCount--;
                                        // bean is the same instance that onPhotosLoaded added to
                                        // photos, because the posted list holds those references.
                                        photos.remove(bean);
                                        uploadAlbumFoats.removeView(view);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String responseJson) {
                                        UiShowUtil.getInstance().dismissLoading();
                                        UiShowUtil.getInstance().showMessage(getActivity(), responseJson);
                                    }

                                    public List<PhotosBean> deleteLocalFile(NetworkResponse networkresponse, String response, Class clazz) {
                                        // photos that were never cached locally have no file to remove
                                        if (bean.localPath == null) {
                                            return null;
                                        }
                                        File photoFile = new File(bean.localPath.replace("file://", ""));
                                        if (photoFile.exists()) {
                                            photoFile.delete();
                                        }
                                        return null;
                                    }
                                });
                            }
                        });
                        // Tiles are appended after the children uploadAlbumFoats already holds, in
                        // the order of the list.
                        uploadAlbumFoats.addView(view);
                    }
                }
                break;
        }
    }

    public void loadPhotos() {
        // With itemSize 340 the style becomes "@340h_340w_1l_1pr", so the server sizes images to
        // the tile.
        String style = "@" + itemSize + "h_" + itemSize + "w_1l_1pr";
        HttpConnomRealization.getPhotosByStyle(10, style, this, new QcHttpCallback() {
            @Override
            public Object onParse(NetworkResponse networkresponse, String response, Class clazz) {
                return parseResponse(networkresponse, response, clazz);
            }

            @Override
            public void onSuccess(Object obj) {
                onPhotosLoaded((List<PhotosBean>) obj);
            }

            public void onPhotosLoaded(List<PhotosBean> arguementList) {
                photos.addAll(arguementList);
                // photos gains the beans before their tiles exist; the tiles follow once loadimg
                // and handleMessage have run.
                EventBus.getDefault().post(arguementList, loadImgTag);
            }

            @Override
            public void onFailure(int statusCode, String responseJson) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showMessage(getActivity(), responseJson);
            }

            public List<PhotosBean> parseResponse(NetworkResponse networkresponse, String response, Class clazz) {
                // Reads the photos array from the top-level resp object of the response.
                JSONObject jSonObj = JSON.parseObject(response);
                JSONObject resp = jSonObj.getJSONObject("resp");
                return JsonObjectModule.parseList(resp, "photos", PhotosBean.class);
            }
        });
    }

    @Subscriber(tag = uploadImgServerTag)
    public void uploadImgServer(String photoKeys) {
        UiShowUtil.getInstance().showLoading(getActivity(), false);
        HttpConnomRealization.managePhotos(1, photoKeys, this, new QcHttpCallback() {
            @Override
            public Object onParse(NetworkResponse networkresponse, String response, Class clazz) {
                return parseResponse(networkresponse, response, clazz);
            }

            @Override
            public void onSuccess(Object obj) {
                onUploadSucceeded((List<PhotosBean>) obj);
            }

            @Override
            public void onFailure(int statusCode, String responseJson) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showMessage(getActivity(), responseJson);
                EventBus.getDefault().post(false, uploadImageTag);
            }

            public void onUploadSucceeded(List<PhotosBean> arguementList) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showMessage(getActivity(), "上传成功");
                EventBus.getDefault().post(true, uploadImageTag);
            }

            // The response body is not read, so onUploadSucceeded receives null.
            public List<PhotosBean> parseResponse(NetworkResponse networkresponse, String response, Class clazz) {
                return null;
            }
        });
    }

    /**
     * Object keys of finished uploads in completion order, which can differ from the order of
     * localPaths; they are joined for the server once every upload has finished.
     */
    List<String> uploadedKeys = new ArrayList<>();

    public void uploadImages() {
        // Reset for each run so that counts, keys and the failure flag from an earlier attempt
        // don't carry over.
        uploadedCount = 0;
        uploadedKeys.clear();
        uploadFailed = false;
        final SingingSynthesisView view = new SingingSynthesisView(getActivity(), R.style.Dialog);
        try {
            final List<OSSAsyncTask> ossAsyncTasks = new ArrayList<>();
            view.setCancelable(false);
            view.show();
            view.updateProgress(10);
            view.showStatus("正在上传图片...");
            // Once a failure callback sets uploadFailed, no further uploads start; tasks already
            // started are cancelled in that callback.
            for (int i = 0; !uploadFailed && i < localPaths.size(); i++) {
                String cacheFolder = new com.qc.singing.utils.ImageAnalyticalUtils().cacheFolder;
                // Keys are the cache folder followed by the index, e.g. a folder photos/ gives
                // photos/0, photos/1 and so on.
                String objectKey = cacheFolder + i;
                final String localPath = localPaths.get(i);
                ossAsyncTasks.add(XPOSSManager.upload("imagedata-pri", objectKey, localPath, "image/jpeg", null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        uploadedCount++;
                        // Integer progress: with 3 files, the second success gives 2 * 100 / 3 =
                        // 66.
                        int process = uploadedCount * 100 / localPaths.size();
                        view.updateProgress(process);
                        uploadedKeys.add(request.getObjectKey());
                        // Copies the picture into the image cache under its object key plus .jpg,
                        // so the uploaded photo is available locally.
                        FileUtils.copyFile(localPath, Constants.IMAGE_CACHE_DIR + request.getObjectKey() + ".jpg");
                        // Only the callback that brings the count up to the total hands off to
                        // uploadImgServer.
                        if (uploadedCount == localPaths.size()) {
                            view.dismiss();
                            String photos = ImageAnalyticalUtils.joinPhotoKeys("imagedata-pri", uploadedKeys);
                            EventBus.getDefault().post(photos, uploadImgServerTag);
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // Several uploads can fail; only the first failure reports the error,
                        // cancels the tasks and closes the dialog.
                        if (!uploadFailed) {
                            uploadFailed = true;
                            EventBus.getDefault().post(MessageUtils.createMessage(0), UploadAlbumFragment.handleMessageTag);
                            cancelTasks(ossAsyncTasks);
                            view.dismiss();
                            if (clientException != null) {
                                XPLog.logException(clientException, "UploadAlbumFragment_ClientException");
                            }
                            if (serviceException != null) {
                                XPLog.logException(serviceException, "UploadAlbumFragment_ServiceException");
                            }
                        }
                    }
                }));
            }
        } catch (IOException e) {
            // upload can throw IOException, for example when a picked file no longer
            // exists.
            view.dismiss();
            ToastUtil.show(getActivity(), "图片不存在，请检查图片是否被删除");
            CountUtil.reportError(getActivity(), e);
            e.printStackTrace();
        }
    }

    /**
     * Shared by the OSS callbacks of one uploadImages run, and reset at its start.
     */
    int uploadedCount = 0;
    boolean uploadFailed = false;

    public void cancelTasks(List<OSSAsyncTask> ossAsyncTasks) {
        for (OSSAsyncTask t : ossAsyncTasks) {
            t.cancel();
        }
    }

    /**
     * One route for both the failure notice (what 0) and loaded beans (what 1).
     */
    public static final String handleMessageTag = "UploadAlbumFragment_handleMessage";

    @Override
    public void initViews() {
        // Three tiles per row after 20 dp of total spacing: a screenWidth of 1080 at density 3
        // gives (1080 - 60) / 3 = 340 px.
        itemSize = (screenWidth - (int) (density * 20)) / 3;
        int itemHeight = itemSize;
        itemLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemHeight);
        uploadAlbumImg.setLayoutParams(layoutParams);
        // Resets server state before loadPhotos refills it; localPaths and loadedCount keep their
        // values.
        photos.clear();
        photoCount = 0;
        uploadedKeys.clear();
        loadPhotos();
    }

    @OnClick(R.id.upload_album_img)
    public void clickUploadAlbumImg(View view) {
        // Below 11 tiles the album picker opens with photoCount passed along; at 11 or more only a
        // toast appears.
        if (photoCount < 11) {
            ActivityUtil.openAlbum(getActivity(), false, true, photoCount, false, true);
        } else {
            ToastUtil.show(getActivity(), "请至少添加一张");
        }
    }

    /**
     * Counts server tiles built in handleMessage, less server deletions; local picks don't change
     * it.
     */
    public int loadedCount = 0;

    public void addLocalImages(List<String> arguementList) {
        localPaths.addAll(arguementList);
        for (int i = 0; i < arguementList.size(); i++) {
            photoCount++;
            String item = "file://" + arguementList.get(i);
            final View view = View.inflate(getActivity(), R.layout.common_img_delete, null);
            QCImageView img = (QCImageView) view.findViewById(R.id.common_img);
            img.setImageURI(Uri.parse(item));
            img.setLayoutParams(itemLayoutParams);
            img.setOnClickListener(onItemClickListener);
            final ImageView delete = (ImageView) view.findViewById(R.id.common_img_delete);
            final PhotosBean localBean = new PhotosBean(item);
            // The raw path is the tag, so the delete removes the first equal entry from
            // localPaths. It touches only localPaths, photos and the layout, and makes no server call.
            delete.setTag(arguementList.get(i));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoCount--;
                    localPaths.remove(delete.getTag());
                    photos.remove(localBean);
                    uploadAlbumFoats.removeView(view);
                }
            });
            uploadAlbumFoats.addView(view);

            // The bean is added after its tile, so photos and uploadAlbumFoats gain entries
            // together.
            photos.add(localBean);
        }
    }

    View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked image sits inside an inflated tile, so the tile's position among the
            // children of uploadAlbumFoats, minus one, indexes photos: a tile at child 3 opens
            // photo 2, and a negative result becomes 0.
            int index = uploadAlbumFoats.indexOfChild((ViewGroup) v.getParent()) - 1;
            index = index < 0 ? 0 : index;
            // photos is created as an ArrayList and never reassigned in this class, so the cast
            // holds.
            ArrayList<PhotosBean> args = (ArrayList<PhotosBean>) photos;
            ActivityUtil.showPhotos(UploadAlbumFragment.this.getActivity(), args, index);
        }
    };
}
