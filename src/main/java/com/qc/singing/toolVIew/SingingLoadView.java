/*
 * Dialog that downloads a song's accompaniment, original vocal and lyric files, shows their
 * combined progress and closes itself when all are done. Callers pass the items with setBeans
 * before the dialog is created; onCreate then queues one request per item, using the item type as
 * the download id, and the shared listener tracks bytes per id, updates the progress view and
 * forwards events. Dismissing the dialog, by the user or on completion, cancels outstanding
 * downloads and releases the manager.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.FileUtils;

import java.io.File;
import java.util.List;

public class SingingLoadView extends CommonLoadView {


    DownloadManager downloadManager;
    /**
     * Bytes written so far for download ids 0, 1 and 2; combined progress is shown only after each
     * of them is above zero.
     */
    long downloaded0 = 0;
    long downloaded1 = 0;
    long downloaded2 = 0;
    /**
     * Sum of totalBytes reported by every onStart call, used as the percent denominator.
     */
    long totalSize = 0;
    public MusicLoadListener listener;
    Context context;
    /**
     * Must be set before the dialog is first shown, since onCreate iterates it to queue the
     * downloads.
     */
    private List<LoadBean> beans;
    public void setBeans(List<LoadBean> beans) {
        this.beans = beans;
    }


    public SingingLoadView(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDownloads();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloadManager != null) {
                    // Runs on every dismissal, so a completed set is also released and any
                    // unfinished transfer stopped.
                    downloadManager.cancelAll();
                    downloadManager.release();
                }

            }
        });
    }

    /**
     * Rebuilds the same destination paths as startDownloads from type, id and lyric type, so both
     * must change together.
     */
    final void deleteFiles() {//删除所有下载文件
        for (int i = 0; i < beans.size(); i++) {
            LoadBean loadBean = beans.get(i);
            if (loadBean.getType() == 0) {//伴奏
                FileUtils.deleteFile(new File(Constants.ACCOMPANIMENT_DIR + loadBean.getId() + Constants.AAC_EXTENSION));
            } else if (loadBean.getType() == 1) {//原唱
                FileUtils.deleteFile(new File(Constants.ORIGINAL_SONG_DIR + loadBean.getId() + Constants.AAC_EXTENSION));
            } else if (loadBean.getType() == 2) {//歌词
                if (loadBean.getLyricType() == 1) {
                    FileUtils.deleteFile(new File(Constants.LYRIC_DIR + loadBean.getId() + Constants.LRC_EXTENSION));
                } else {
                    FileUtils.deleteFile(new File(Constants.LYRIC_DIR + loadBean.getId() + Constants.QC_EXTENSION));
                }
            }
        }
    }

    private void startDownloads() {
        FileUtils.createDirs();
        //下载管理类
        downloadManager = new DownloadManager();
        for (int i = 0; i < beans.size(); i++) {
            LoadBean loadBean = beans.get(i);
            // The type, 0, 1 or 2, doubles as the download id, which is how onProgress tells the
            // three transfers apart.
            DownloadRequest request = new DownloadRequest().setDownloadId(loadBean.getType()).setUrl(loadBean.getUrl()).setRetryTime(1);
            if (loadBean.getType() == 0) {//伴奏
                request.setDestFilePath(Constants.ACCOMPANIMENT_DIR + loadBean.getId() + Constants.AAC_EXTENSION);
            } else if (loadBean.getType() == 1) {//原唱
                request.setDestFilePath(Constants.ORIGINAL_SONG_DIR + loadBean.getId() + Constants.AAC_EXTENSION);
            } else if (loadBean.getType() == 2) {//歌词
                if (loadBean.getLyricType() == 1) {
                    request.setDestFilePath(Constants.LYRIC_DIR + loadBean.getId() + Constants.LRC_EXTENSION);
                } else {
                    request.setDestFilePath(Constants.LYRIC_DIR + loadBean.getId() + Constants.QC_EXTENSION);
                }
            }
            request.setDownloadListener(downloadListener);
            downloadManager.add(request);
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {//下载监听回调
        @Override
        public void onStart(int downloadId, long totalBytes) {
            totalSize = totalSize + totalBytes;
            if(listener != null){listener.onStart(downloadId,totalBytes);}
        }

        @Override
        public void onRetry(int downloadId) {
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            if (downloadId == 0) {
                downloaded0 = bytesWritten;
            }
            if (downloadId == 1) {
                downloaded1 = bytesWritten;
            }
            if (downloadId == 2) {
                downloaded2 = bytesWritten;
            }
            if (downloaded0 > 0.0 && downloaded1 > 0.0 && downloaded2 > 0.0 && totalSize > 0) {
                // Example: with 2,000,000 + 1,000,000 + 500,000 bytes written of a 7,000,000-byte
                // total, progress is 3,500,000 * 100 / 7,000,000 = 50; multiplying in long before
                // dividing keeps an integer percent.
                int progress = (int) ((downloaded0 + downloaded1 + downloaded2) * 100 / totalSize);
                progressView.setProgress(progress);
                progressView.setText(progress + "%");
                if(listener != null){listener.onProgress(downloadId,bytesWritten, totalBytes);}

            }
        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            if(listener != null){listener.onSuccess(downloadId,filePath);}
            // Completion is detected when the written bytes add up exactly to the total, not by
            // counting success callbacks.
            if (downloaded0 > 0.0 && downloaded1 > 0.0 && downloaded2 > 0.0 && (downloaded0 + downloaded1 + downloaded2) == totalSize) {
                if (context != null) {
                    dismiss();
                }
                if(listener != null){listener.onComplete(100);}
            }
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            // One failed transfer removes the files of every item, finished or not, before the
            // listener hears of it.
            deleteFiles();
            if(listener != null){listener.onFailure();}
        }
    };

    public void setListener(MusicLoadListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks forwarded from the download listener; onComplete always receives 100.
     */
    public interface MusicLoadListener{
        public void onStart(int downloadId, long totalBytes);
        public void onSuccess(int downloadId, String filePath);
        public void onProgress(int downloadId, long bytesWritten, long totalBytes);
        public void onFailure();
        public void onComplete(int progress);
    }



}
