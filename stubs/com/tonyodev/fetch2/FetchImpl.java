// Stand-in for Fetch2's download engine (not served): a small working downloader. Each download runs on a pool of
// FetchConfiguration.concurrentLimit threads with HttpURLConnection, writes into the request's file (appending from a
// Range request when a paused or failed download is resumed or retried), and tells the listeners on the main thread
// of each step: added, queued, started, progress (at most twice a second), completed, paused, resumed, removed, error.
// Downloads are kept for the life of the process.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2.database.DownloadInfo;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.ValueCallback;

/**
 * No method here ever sends onCancelled, onDeleted, onWaitingNetwork or onDownloadBlockUpdated,
 * though Fetch2 raises each of them in its own cases.
 */
class FetchImpl implements Fetch {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    /**
     * Downloads exist only in this map, so none are found again after a restart, whereas Fetch2
     * stores them in its database.
     */
    private final Map<Integer, DownloadInfo> downloads = Collections.synchronizedMap(new java.util.LinkedHashMap<Integer, DownloadInfo>());
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    FetchImpl(FetchConfiguration configuration) {
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    @Override
    public void enqueue(final Request request, final ValueCallback<Request> onEnqueued, ValueCallback<Error> onError) {
        DownloadInfo info = downloads.get(request.getId());
        if (info == null) {
            info = new DownloadInfo(request);
            info.status = Status.ADDED;
            downloads.put(request.getId(), info);
            final DownloadInfo added = info;
            post(new Event() {
                @Override
                public void send(FetchListener l) {
                    l.onAdded(added);
                }
            });
            start(info);
        }
        if (onEnqueued != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    onEnqueued.accept(request);
                }
            });
        }
    }

    @Override
    public void pause(int id) {
        final DownloadInfo info = downloads.get(id);
        if (info == null || (info.status != Status.QUEUED && info.status != Status.DOWNLOADING)) {
            return;
        }
        stop(info, Status.PAUSED);
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                l.onPaused(info);
            }
        });
    }

    @Override
    public void resume(int id) {
        final DownloadInfo info = downloads.get(id);
        if (info == null || info.status != Status.PAUSED) {
            return;
        }
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                l.onResumed(info);
            }
        });
        start(info);
    }

    @Override
    public void retry(int id) {
        DownloadInfo info = downloads.get(id);
        if (info == null || (info.status != Status.FAILED && info.status != Status.CANCELLED)) {
            return;
        }
        info.error = Error.NONE;
        start(info);
    }

    @Override
    public void remove(int id) {
        final DownloadInfo info = downloads.remove(id);
        if (info == null) {
            return;
        }
        stop(info, Status.REMOVED);
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                l.onRemoved(info);
            }
        });
    }

    @Override
    public void getDownload(int id, final ValueCallback<Download> callback) {
        final DownloadInfo info = downloads.get(id);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.accept(info);
            }
        });
    }

    @Override
    public void getDownloads(final ValueCallback<List<Download>> callback) {
        final List<Download> list;
        synchronized (downloads) {
            list = new ArrayList<Download>(downloads.values());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.accept(list);
            }
        });
    }

    @Override
    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    private void start(final DownloadInfo info) {
        info.status = Status.QUEUED;
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                // waitingOnNetwork is always false because this stub never checks connectivity,
                // unlike Fetch2, which holds a download until its configured network type is
                // available.
                l.onQueued(info, false);
            }
        });
        running.put(info.getId(), executor.submit(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }));
    }

    private void stop(DownloadInfo info, Status status) {
        info.status = status;
        Future<?> future = running.remove(info.getId());
        if (future != null) {
            future.cancel(true);
        }
    }

    /** True while the download should go on (no pause or removal has changed its status). */
    private static boolean active(DownloadInfo info) {
        return info.status == Status.DOWNLOADING && !Thread.currentThread().isInterrupted();
    }

    private void download(final DownloadInfo info) {
        if (info.status != Status.QUEUED) {
            return;
        }
        info.status = Status.DOWNLOADING;
        HttpURLConnection connection = null;
        try {
            File file = new File(info.getFile());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                fail(info, Error.FILE_NOT_CREATED, new IOException("Cannot create " + dir));
                return;
            }
            long existing = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            for (Map.Entry<String, String> header : info.request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(info, Error.HTTP_NOT_FOUND, new IOException("HTTP 404 for " + info.getUrl()));
                return;
            }
            if (code == 416 && existing > 0) {
                // The file already holds every byte the server has.
                info.downloaded = existing;
                info.total = existing;
                complete(info);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(info, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + code + " for " + info.getUrl()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long start = append ? existing : 0;
            long length = connection.getContentLengthLong();
            info.downloaded = start;
            info.total = length < 0 ? -1 : start + length;
            post(new Event() {
                @Override
                public void send(FetchListener l) {
                    l.onStarted(info, Collections.<DownloadBlock>emptyList(), 1);
                }
            });
            long startedAt = SystemClock.elapsedRealtime();
            long lastReport = startedAt;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (active(info) && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.downloaded += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportProgress(info, now - startedAt, start);
                    }
                }
            }
            if (!active(info)) {
                return;
            }
            if (info.total < 0) {
                info.total = info.downloaded;
            }
            complete(info);
        } catch (SocketTimeoutException e) {
            fail(info, Error.CONNECTION_TIMED_OUT, e);
        } catch (UnknownHostException e) {
            fail(info, Error.UNKNOWN_HOST, e);
        } catch (IOException e) {
            fail(info, Error.UNKNOWN_IO_ERROR, e);
        } finally {
            running.remove(info.getId());
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(final DownloadInfo info, long elapsed, long startBytes) {
        final long bytesPerSecond = elapsed > 0 ? (info.downloaded - startBytes) * 1000 / elapsed : 0;
        info.bytesPerSecond = bytesPerSecond;
        final long eta = info.total > 0 && bytesPerSecond > 0 ? (info.total - info.downloaded) * 1000 / bytesPerSecond : -1;
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                l.onProgress(info, eta, bytesPerSecond);
            }
        });
    }

    private void complete(final DownloadInfo info) {
        info.status = Status.COMPLETED;
        info.bytesPerSecond = 0;
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                l.onCompleted(info);
            }
        });
    }

    private void fail(final DownloadInfo info, final Error error, final Throwable throwable) {
        if (!active(info)) {
            return;
        }
        info.status = Status.FAILED;
        info.error = error;
        info.bytesPerSecond = 0;
        post(new Event() {
            @Override
            public void send(FetchListener l) {
                l.onError(info, error, throwable);
            }
        });
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (FetchListener listener : listeners) {
                    event.send(listener);
                }
            }
        });
    }
}
