/*
 * Uploads a queue of recorded songs one after another. Each file goes first to the OSS bucket
 * "mediadata-pri", then is registered with the server through HttpConnomRealization.uploadSong.
 * The next upload starts only from the callbacks of the one before it, and currentIndex is the
 * state those callbacks share. A failed song is moved to failedSongs and the queue moves on. When
 * the index passes the end, a dialog offers to retry the failures or give them up, and
 * OnAddSongEnd fires when a run ends with no failures left or the user gives up.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.bean.SongBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.toolVIew.SingingSynthesisView;
import com.qc.singing.view.Alert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddSongUtil {
    /**
     * The callbacks read songs.get(currentIndex), so adding or removing songs while a run is in
     * progress changes which song they act on.
     */
    Activity activity;
    List<TransferUploadSongBean> songs, failedSongs;
    OnAddSongEnd listener;
    int currentIndex = 0;
    SingingSynthesisView synthesisView;

    /**
     * One progress dialog is created here and reused for every song and every retry.
     */
    public AddSongUtil(Activity activity, OnAddSongEnd listener) {
        this.activity = activity;
        this.listener = listener;
        songs = new ArrayList<TransferUploadSongBean>();
        failedSongs = new ArrayList<TransferUploadSongBean>();
        synthesisView = new SingingSynthesisView(this.activity, R.style.Dialog);
    }

    /**
     * Empties both lists but leaves currentIndex as it is. startUpload always begins again at
     * index 0.
     */
    public void reset() {
        if (songs == null) {
            songs = new ArrayList<TransferUploadSongBean>();
        } else {
            songs.clear();
        }
        if (failedSongs == null) {
            failedSongs = new ArrayList<TransferUploadSongBean>();
        } else {
            failedSongs.clear();
        }
    }

    public void addSong(TransferUploadSongBean song) {
        if (song != null) {
            songs.add(song);
        }
    }


    public void removeSong(TransferUploadSongBean song) {
        if (song != null) {
            songs.remove(song);
        }
    }

    /**
     * An empty queue dismisses the dialog and shows a message without calling the listener.
     * Otherwise the dialog is made non-cancelable so it cannot be closed by the user mid-run.
     */
    public void startUpload() {
        if (songs == null || songs.size() <= 0) {
            synthesisView.dismiss();
            UiShowUtil.getInstance().showMessage(activity, "没有需要上传的歌曲");
        } else {
            synthesisView.setCancelable(false);
            uploadSong(0);
        }
    }

    /**
     * An index outside the list marks the end of the run, which leads to the summary branch below.
     */
    private void uploadSong(int index) {
        if (index >= 0 && index < songs.size()) {
            synthesisView.show();
            this.currentIndex = index;
            // The status text counts from 1: index 0 shows "第1首".
            synthesisView.showStatus("正在保存第" + (currentIndex + 1) + "首歌曲...");
            try {
                XPOSSManager.upload("mediadata-pri", songs.get(currentIndex).songUrl, songs.get(currentIndex).targetPath, "audio/wav", new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long current, long dest) {
                        // Converts bytes to a percentage. For example, 512 of 2048 bytes gives
                        // 512*100/2048 = 25.
                        synthesisView.updateProgress((int) (current * 100 / dest));
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {


                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The size is taken from the local targetPath file. The stored URL joins
                        // the bucket name with the object key that OSS returns.
                        String size = TimeUtils.formatFileSize(new File(songs.get(currentIndex).targetPath).length());
                        String url = ImageAnalyticalUtils.joinKey("mediadata-pri", request.getObjectKey());
                        HttpConnomRealization.uploadSong(songs.get(currentIndex).singingBean.name, songs.get(currentIndex).singingBean.id, url, songs.get(currentIndex).time,
                                size, "1", activity, new QcHttpCallback<SongBean>() {
                                    @Override
                                    public void onSuccess(SongBean task) {
                                        onSongSaved(task);
                                    }

                                    @Override
                                    public void onFail(int code, String returnString) {
                                        // A server-side rejection counts as a failure, so the song
                                        // goes to failedSongs and the queue continues.
                                        uploadNext();
                                    }

                                    @Override
                                    public void onError(VolleyError volleyError) {
                                        super.onError(volleyError);
                                        uploadNext();

                                    }

                                    @Override
                                    public SongBean parseSong(NetworkResponse networkResponse, String json, Class<SongBean> clazz) {
                                        JSONObject baseJsonObject = JSON.parseObject(json);
                                        JSONObject mobileNews = baseJsonObject.getJSONObject("resp");
                                        SongBean songBean = JsonObjectModule.parseObject(mobileNews, "song", SongBean.class);
                                        return songBean;
                                    }

                                    // Saves the server's song id with the local target name, then
                                    // moves on to the next index.
                                    void onSongSaved(SongBean result) {
                                        FileUtils.saveUploadedSong(activity, result.id, songs.get(currentIndex).targetName);
                                        uploadSong(currentIndex + 1);
                                    }
                                });


                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException serviceException) {
                        // An OSS transfer failure is handled the same way as a server failure.
                        uploadNext();
                    }

                });
            } catch (IOException e) {
                // An IOException while starting the upload also marks this song as failed and
                // continues.
                e.printStackTrace();
                uploadNext();
            }
        } else {
            synthesisView.dismiss();
            if (failedSongs.size() > 0) {

                try {
                    // Posts to the main looper so the dialog is built on the UI thread, whichever
                    // thread reached the end of the run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Retry moves the failed songs back into songs and restarts from index
                            // 0. For example, if 2 of 5 songs fail, only those 2 are uploaded
                            // again. Giving up clears both lists and notifies the listener.
                            new Alert.Builder(activity).setCancelable(false).setMessage("有" + failedSongs.size() + "首歌上传失败,\n是否重试？").setLeftButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (songs == null) {
                                        songs = new ArrayList<TransferUploadSongBean>();
                                    } else {
                                        songs.clear();
                                    }
                                    songs.addAll(failedSongs);
                                    failedSongs.clear();
                                    startUpload();
                                }
                            }).setRightButton("放弃这" + failedSongs.size() + "首", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With no listener set, giving up leaves both lists as they
                                    // are.
                                    if (listener != null) {
                                        songs.clear();
                                        failedSongs.clear();
                                        listener.onAddSongEnd();
                                    }
                                }
                            }).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Every song succeeded, so the queues are emptied and the run ends.
                if (listener != null) {
                    songs.clear();
                    failedSongs.clear();
                    listener.onAddSongEnd();
                }
            }
        }
    }

    /**
     * Adds the current song to failedSongs when the index is valid, then advances by one either
     * way, so the run always moves forward.
     */
    final void uploadNext() {
        if (songs != null && failedSongs != null && (currentIndex >= 0 && currentIndex < songs.size())) {
            failedSongs.add(songs.get(currentIndex));
        }
        uploadSong(currentIndex + 1);
    }

    /**
     * Only hides the dialog; it does not stop an upload that is still running.
     */
    public void hideProgress() {
        synthesisView.dismiss();
    }

    /**
     * Called when a run ends, either with no failures left or after the user gives up on the
     * failures.
     */
    public interface OnAddSongEnd {
        void onAddSongEnd();
    }

}
