package unnamed;

import android.webkit.JavascriptInterface;

/**
 * JavaScriptInterface that forwards values sent from JavaScript
 * to the {@link ResultCallback2}.
 */
public class JsResultBridge {

    public final ResultCallback2 callback;

    public JsResultBridge(ResultCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Called from JavaScript to forward a value to the Java callback.
     * @param value the value sent by the page
     */
    @JavascriptInterface
    public void returnResultToJava(String value) {
        callback.onResult(value);
    }
}
