// Stand-in for Fetch2's DownloadInfo (not served): the downloader's record of one download.
package com.tonyodev.fetch2.database;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

public class DownloadInfo implements Download {
    public final Request request;
    public volatile Status status = Status.NONE;
    public volatile Error error = Error.NONE;
    public volatile long downloaded;
    public volatile long total = -1;
    public volatile long bytesPerSecond;

    public DownloadInfo(Request request) {
        this.request = request;
    }

    @Override
    public int getId() {
        return request.getId();
    }

    @Override
    public String getUrl() {
        return request.getUrl();
    }

    @Override
    public String getFile() {
        return request.getFile();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public Error getError() {
        return error;
    }

    @Override
    public int getProgress() {
        if (total <= 0) {
            return status == Status.COMPLETED ? 100 : -1;
        }
        return (int) (downloaded * 100 / total);
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public long getDownloadedBytesPerSecond() {
        return bytesPerSecond;
    }
}
