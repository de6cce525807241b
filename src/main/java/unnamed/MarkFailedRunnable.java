/*
 * Posted to the UI thread after a backup search found no usable stream: it sets the row's status
 * to -1 by alias and reloads the download list.
 */
package unnamed;

import android.util.Log;

public class MarkFailedRunnable implements Runnable {
    public final BackupRunnable backupRunnable;

    public MarkFailedRunnable(BackupRunnable backupRunnable) {
        this.backupRunnable = backupRunnable;
    }

    @Override
    public void run() {
        Log.e("Download", "Update Status -1 "+ backupRunnable.retryCallback.model.getDownloadId());
        backupRunnable.retryCallback.fragment.database.updateStatus(backupRunnable.retryCallback.model.getAlias(),"-1");
        backupRunnable.retryCallback.fragment.reloadDownloads();
    }
}
