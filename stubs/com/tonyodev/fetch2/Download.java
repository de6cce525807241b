// Stand-in for Fetch2's Download (not served): a download's id, URL, file, status and progress, as the listeners see it.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    String getFile();

    Status getStatus();

    Error getError();

    /** Percent done, 0..100, or -1 while the total size is unknown. */
    int getProgress();

    long getDownloaded();

    /** Total bytes, or -1 while unknown. */
    long getTotal();

    long getDownloadedBytesPerSecond();
}
