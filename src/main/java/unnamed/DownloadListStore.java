/*
 * Keeps the latest download list together with one sublist per status, and relays changes to
 * listeners on a handler thread. notifyListeners rebuilds every sublist on the caller's thread
 * first. Unless the reason is a block update, it then posts one task that calls each listener with
 * the full list. Sublists are replaced with fresh lists and are never changed in place.
 */
package unnamed;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Reason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DownloadListStore implements DownloadStore {

    /**
     * LinkedHashSet drops duplicates and calls listeners in the order they were added. The posted
     * task iterates it while holding its lock.
     */
    public final Set<DownloadListener> listeners;

    /**
     * Volatile, so another thread sees the newest list; the per-status fields are not volatile.
     */
    public volatile List<? extends Download> allDownloads;
    public List<? extends Download> addedDownloads;
    public List<? extends Download> cancelledDownloads;
    public List<? extends Download> completedDownloads;
    public List<? extends Download> deletedDownloads;
    public List<? extends Download> downloadingDownloads;
    public List<? extends Download> failedDownloads;
    public List<? extends Download> pausedDownloads;
    public List<? extends Download> queuedDownloads;
    public List<? extends Download> removedDownloads;

    /**
     * Every list starts as an empty immutable list, so a read before the first update never gets
     * null.
     */
    public DownloadListStore(final int id, final String namespace) {
        this.listeners = new LinkedHashSet<>();
        this.allDownloads = Collections.emptyList();
        this.queuedDownloads = Collections.emptyList();
        this.addedDownloads = Collections.emptyList();
        this.pausedDownloads = Collections.emptyList();
        this.downloadingDownloads = Collections.emptyList();
        this.completedDownloads = Collections.emptyList();
        this.cancelledDownloads = Collections.emptyList();
        this.failedDownloads = Collections.emptyList();
        this.deletedDownloads = Collections.emptyList();
        this.removedDownloads = Collections.emptyList();
    }

    /**
     * Static accessor that the posted Runnable uses to reach the listener set.
     */
    public static final Set getListeners(final DownloadListStore store) {
        return store.listeners;
    }

    public void setAddedDownloads(final List<? extends Download> addedDownloads) {
        this.addedDownloads = addedDownloads;
    }

    public void setCancelledDownloads(final List<? extends Download> cancelledDownloads) {
        this.cancelledDownloads = cancelledDownloads;
    }

    public void setCompletedDownloads(final List<? extends Download> completedDownloads) {
        this.completedDownloads = completedDownloads;
    }

    public void setDeletedDownloads(final List<? extends Download> deletedDownloads) {
        this.deletedDownloads = deletedDownloads;
    }

    public void setDownloadingDownloads(final List<? extends Download> downloadingDownloads) {
        this.downloadingDownloads = downloadingDownloads;
    }

    /**
     * Makes one pass over value for each of the nine statuses, so value must be safe to iterate
     * repeatedly and must not change meanwhile. For example, [A QUEUED, B PAUSED, C QUEUED] gives
     * queued [A, C], paused [B] and all other sublists empty.
     */
    public void updateDownloads(final List<? extends Download> value) {
        this.allDownloads = value;
        // A new list for each status leaves any sublist handed out earlier untouched.
        List<Download> filtered = new ArrayList<>();
        Iterator<? extends Download> queuedIterator = value.iterator();

        Download download;
        while (queuedIterator.hasNext()) {
            download = queuedIterator.next();
            if (download.getStatus() == Status.QUEUED) {
                filtered.add(download);
            }
        }

        this.setQueuedDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> addedIterator = value.iterator();

        while (addedIterator.hasNext()) {
            download = addedIterator.next();
            if (download.getStatus() == Status.ADDED) {
                filtered.add(download);
            }
        }

        this.setAddedDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> pausedIterator = value.iterator();

        while (pausedIterator.hasNext()) {
            download = pausedIterator.next();
            if (download.getStatus() == Status.PAUSED) {
                filtered.add(download);
            }
        }

        this.setPausedDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> downloadingIterator = value.iterator();

        while (downloadingIterator.hasNext()) {
            download = downloadingIterator.next();
            if (download.getStatus() == Status.DOWNLOADING) {
                filtered.add(download);
            }
        }

        this.setDownloadingDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> completedIterator = value.iterator();

        while (completedIterator.hasNext()) {
            download = completedIterator.next();
            if (download.getStatus() == Status.COMPLETED) {
                filtered.add(download);
            }
        }

        this.setCompletedDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> cancelledIterator = value.iterator();

        while (cancelledIterator.hasNext()) {
            download = cancelledIterator.next();
            if (download.getStatus() == Status.CANCELLED) {
                filtered.add(download);
            }
        }

        this.setCancelledDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> failedIterator = value.iterator();

        while (failedIterator.hasNext()) {
            download = failedIterator.next();
            if (download.getStatus() == Status.FAILED) {
                filtered.add(download);
            }
        }

        this.setFailedDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> deletedIterator = value.iterator();

        while (deletedIterator.hasNext()) {
            download = deletedIterator.next();
            if (download.getStatus() == Status.DELETED) {
                filtered.add(download);
            }
        }

        this.setDeletedDownloads(filtered);
        filtered = new ArrayList<>();
        Iterator<? extends Download> removedIterator = value.iterator();

        while (removedIterator.hasNext()) {
            download = removedIterator.next();
            if (download.getStatus() == Status.REMOVED) {
                filtered.add(download);
            }
        }

        // A download whose status matches none of the nine checks appears only in allDownloads.
        this.setRemovedDownloads(filtered);
    }

    public void setFailedDownloads(final List<? extends Download> failedDownloads) {
        this.failedDownloads = failedDownloads;
    }

    public void setPausedDownloads(final List<? extends Download> pausedDownloads) {
        this.pausedDownloads = pausedDownloads;
    }

    public void setQueuedDownloads(final List<? extends Download> queuedDownloads) {
        this.queuedDownloads = queuedDownloads;
    }

    public void setRemovedDownloads(final List<? extends Download> removedDownloads) {
        this.removedDownloads = removedDownloads;
    }

    public final void notifyListeners(final List<? extends Download> downloads, final Download changed, final Reason reason) {
        this.updateDownloads(downloads);
        // Block updates refresh the stored lists but never reach listeners.
        if (reason != Reason.DOWNLOAD_BLOCK_UPDATED) {
            HandlerProvider.Companion.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // The lock is held for every callback, so changes to the listener set wait
                    // until all listeners have run.
                    synchronized (getListeners(DownloadListStore.this)) {
                        Iterator listenerIterator = getListeners(DownloadListStore.this).iterator();

                        while (listenerIterator.hasNext()) {
                            DownloadListener listener = (DownloadListener) listenerIterator.next();
                            // Each listener gets onListChanged first, then onUpdate only when a
                            // changed download was given.
                            listener.onListChanged(downloads, reason);
                            if (changed != null) {
                                listener.onUpdate(downloads, changed, reason);
                            }
                        }
                    }
                }
            });
        }
    }
}
