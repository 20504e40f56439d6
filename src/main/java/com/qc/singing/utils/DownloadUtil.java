/*
 * Builds download requests from a URL, destination path, id and listener and hands them to a
 * DownloadManager. getInstance keeps one process-wide object holding the Context from its first
 * call. enqueueDownload adds to a manager the caller supplies, so several requests can share it,
 * while startDownload creates a new DownloadManager for each request.
 */
package com.qc.singing.utils;

import android.content.Context;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;

public class DownloadUtil {

    private static DownloadUtil instance = null;
    private Context context;

    public static DownloadUtil getInstance(Context context) {
        if (instance == null) {
            // Only the first call's Context is kept; later calls return the same object and ignore
            // their argument.
            instance = new DownloadUtil(context);
        }
        return instance;
    }
    
    private DownloadUtil(Context context) {
        this.context = context;
    }

    public void enqueueDownload(String url, int id, String path, DownloadListener listener, DownloadManager downloadManager) {
        DownloadRequest request = new DownloadRequest().setUrl(url);
        request.setDestFilePath(path);
        request.setDownloadId(id);
        request.setDownloadListener(listener);
        downloadManager.add(request);
    }

    public void startDownload(String url, String path, int id, DownloadListener listener) {
        // A fresh manager per call, so requests started here share no queue with each other.
        DownloadManager downloadManager = new DownloadManager();
        DownloadRequest request = new DownloadRequest().setUrl(url);
        request.setDestFilePath(path);
        request.setDownloadId(id);
        request.setDownloadListener(listener);
        downloadManager.add(request);
    }

}
