/*
 * Callback with one hook per transfer outcome or stage, each receiving the affected VideoListData.
 */
package unnamed;

public interface ProgressCallback extends Listenable {
    void onSuccess(VideoListData videoListData);

    void onFailure(VideoListData videoListData);

    void onCancel(VideoListData videoListData);

    void onProgress(VideoListData videoListData);

    void onComplete(VideoListData videoListData);

    void onRetry(VideoListData videoListData);
}
