// Stand-in for the coolerfall download manager's DownloadRequest (com.coolerfall.download), which
// no registry serves: what to fetch, where to write it and whom to tell.
package com.coolerfall.download;

public class DownloadRequest {
    int downloadId = -1;
    String url;
    String destFilePath;
    int retryTime = 1;
    DownloadListener listener;
    volatile boolean cancelled;

    public DownloadRequest setDownloadId(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setDestFilePath(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    /** How many more times a failed download is tried. */
    public DownloadRequest setRetryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }
}
