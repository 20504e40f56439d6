// Stand-in for the coolerfall download manager (com.coolerfall.download), which no registry
// serves. Each added request is fetched over HttpURLConnection on a background thread into a
// temporary file that becomes the destination file on success; start, progress, retries,
// success and failure are reported to the request's listener on the main thread.
package com.coolerfall.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
    /** Progress is reported at most this often (and once at the end). */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new ArrayList<>();

    /** Queues the request and returns its download id (a new one when none was set). */
    public int add(final DownloadRequest request) {
        if (request.downloadId < 0) {
            request.downloadId = NEXT_ID.incrementAndGet();
        }
        synchronized (requests) {
            requests.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
                synchronized (requests) {
                    requests.remove(request);
                }
            }
        });
        return request.downloadId;
    }

    public boolean cancel(int downloadId) {
        boolean found = false;
        synchronized (requests) {
            for (DownloadRequest request : requests) {
                if (request.downloadId == downloadId) {
                    request.cancelled = true;
                    found = true;
                }
            }
        }
        return found;
    }

    public void cancelAll() {
        synchronized (requests) {
            for (DownloadRequest request : requests) {
                request.cancelled = true;
            }
        }
    }

    /** Cancels what is left and stops the worker threads. */
    public void release() {
        cancelAll();
        executor.shutdown();
    }

    private void download(final DownloadRequest request) {
        int attemptsLeft = request.retryTime;
        while (true) {
            try {
                fetch(request);
                return;
            } catch (final DownloadException e) {
                if (request.cancelled) {
                    // A cancelled download ends without a report, as its caller asked for it.
                    return;
                }
                if (attemptsLeft <= 0 || e.statusCode == 404) {
                    report(request, new Step() {
                        public void on(DownloadListener l) {
                            l.onFailure(request.downloadId, e.statusCode, e.getMessage());
                        }
                    });
                    return;
                }
                attemptsLeft--;
                report(request, new Step() {
                    public void on(DownloadListener l) {
                        l.onRetry(request.downloadId);
                    }
                });
            }
        }
    }

    private void fetch(final DownloadRequest request) throws DownloadException {
        if (request.url == null || request.destFilePath == null) {
            throw new DownloadException(-1, "url or destination missing");
        }
        File dest = new File(request.destFilePath);
        File temp = new File(request.destFilePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url.trim()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new DownloadException(code, "HTTP " + code);
            }
            final long total = conn.getContentLength();
            report(request, new Step() {
                public void on(DownloadListener l) {
                    l.onStart(request.downloadId, total);
                }
            });
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            long written = 0;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (request.cancelled) {
                        throw new DownloadException(-2, "cancelled");
                    }
                    out.write(buf, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportProgress(request, written, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            reportProgress(request, written, total > 0 ? total : written);
            if (dest.exists()) {
                dest.delete();
            }
            if (!temp.renameTo(dest)) {
                throw new DownloadException(-1, "cannot write " + dest);
            }
            report(request, new Step() {
                public void on(DownloadListener l) {
                    l.onSuccess(request.downloadId, request.destFilePath);
                }
            });
        } catch (IOException e) {
            temp.delete();
            throw new DownloadException(-1, String.valueOf(e.getMessage()));
        } catch (DownloadException e) {
            temp.delete();
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportProgress(final DownloadRequest request, final long written, final long total) {
        report(request, new Step() {
            public void on(DownloadListener l) {
                l.onProgress(request.downloadId, written, total);
            }
        });
    }

    private void report(final DownloadRequest request, final Step step) {
        final DownloadListener listener = request.listener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                step.on(listener);
            }
        });
    }

    private interface Step {
        void on(DownloadListener listener);
    }

    private static class DownloadException extends Exception {
        final int statusCode;

        DownloadException(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }
    }
}
