/*
 * Extends DataObserver over download lists with an onUpdate that also takes one reason Download
 * and a third argument.
 */
package unnamed;

import com.tonyodev.fetch2.Download;

import java.util.List;

public interface DownloadListener extends DataObserver<List<? extends Download>> {
    void onUpdate(List<? extends Download> data, Download reason, com.tonyodev.fetch2core.c status);
}
