/*
 * WebViewClient for the hidden WebView set up by StreamWebLoader. When a page finishes it toasts,
 * then runs the prepared movie-info script in the loader's WebView; load errors are logged and
 * toasted. Requests whose URL mentions a stylesheet or image extension get an empty response.
 */
package unnamed;

import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class StreamPageClient extends WebViewClient {

    public final StreamWebLoader loader;
    public final String script;

    public StreamPageClient(StreamWebLoader loader, String script) {
        this.loader = loader;
        this.script = script;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("webview Finished", "Finished");
        Toast.makeText(MovieRepository.getAppContext(),
                "Load Success",
                Toast.LENGTH_LONG).show();
        // Run the prepared script once the page has loaded
        loader.webView.evaluateJavascript(script, null);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("webview error", description);
        Toast.makeText(MovieRepository.getAppContext(),
                "Load Fail " + description,
                Toast.LENGTH_LONG).show();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /** Answer CSS/JPG/ICO/PNG requests with an empty response */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Substring match anywhere in the URL, query included; one "text/css" type serves all
        // four, and the null stream gives an empty body.
        if (url.contains(".css") || url.contains(".jpg") || url.contains(".ico") || url.contains(".png")) {
            return new WebResourceResponse("text/css", "UTF-8", null);
        }
        return super.shouldInterceptRequest(view, url);
    }
}
