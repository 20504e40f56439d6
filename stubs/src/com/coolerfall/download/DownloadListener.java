// Stand-in for the coolerfall download manager's DownloadListener (com.coolerfall.download),
// which no registry serves: the steps of one download, reported on the main thread.
package com.coolerfall.download;

public interface DownloadListener {
    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int statusCode, String errMsg);
}
