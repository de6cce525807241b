package unnamed;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * JavaScript interface that forwards strings sent by the page
 * to the loader's callback.
 */
public final class StreamResponseBridge {

    public final StreamWebLoader loader;

    public StreamResponseBridge(StreamWebLoader loader) {
        this.loader = loader;
    }

    @JavascriptInterface
    public void getSomeString(String data) {
        loader.callback.onResponse(data);
        Log.e("getSomeString data", data);
    }
}
