/*
 * Posted to the UI thread when a row has no backup streams: it writes status -1 for the row's
 * alias and reloads the list.
 */
package unnamed;

public class ResetStatusRunnable implements Runnable {
    public final BackupRunnable backupRunnable;

    public ResetStatusRunnable(BackupRunnable backupRunnable) {
        this.backupRunnable = backupRunnable;
    }

    @Override
    public void run() {
        backupRunnable.retryCallback.fragment.database.updateStatus(backupRunnable.retryCallback.model.getAlias(),"-1");
        backupRunnable.retryCallback.fragment.reloadDownloads();
    }
}
