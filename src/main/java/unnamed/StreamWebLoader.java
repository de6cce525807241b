package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class StreamWebLoader implements FetchCallback {
    public final DownloadItem info;
    public final WebView webView;
    public final int episodeCount; // passed to the page as episodeNumberSeasons
    public final WebScrapeCallback callback; // receives strings sent by the page
    public final String url;

    public StreamWebLoader(MovieRepository repo, DownloadItem info, WebView webView, int episodeCount, WebScrapeCallback callback, String url)
    {
        this.info = info;
        this.webView = webView;
        this.episodeCount = episodeCount;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onFinish(boolean success) {

    }

    @Override
    public void onPageReady(String url) {
        info.getOverview();
        info.getRating();
        WebView web = webView;
        String userAgentStreaming = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36"; // desktop Chrome user agent
        web.getSettings().setUserAgentString(userAgentStreaming);
        WebView web2 = webView;
        if (web2 == null) {
        } else {
            String showValue; // JS boolean: true if result is a TV show
            boolean isMediaTypeTvSeries = (this.info.getMediaType().contains("tv")); // check if TV series
            String rawTitle;
            String rawOriginalTitle = "";
            if (isMediaTypeTvSeries) {
                this.info.getRating();
                this.info.getOverview();
                showValue = "true";
            } else {
                showValue = "false";
            }
            rawTitle = this.info.getTitle().replace("'", "&#x27;").replace("\"", "&quot;");
            rawOriginalTitle = this.info.getDisplayTitle().replace("'", "&#x27;").replace("\"", "&quot;");
            String year = "0";
            try {
                year = this.info.getStudio().substring(0, 4);
                String title = rawTitle; // strip year suffix if present
                if (title.contains("- ")) {
                    String[] yearTitle = title.split("- "); // split on "- "
                    title = yearTitle[0].trim(); // take name part only
                }
                String targetYearStr = "(" + year + ")";
                if (title.contains(targetYearStr)) {
                    title = title.replace(targetYearStr, "").trim();
                }


                rawTitle = title;
            } catch (Exception ignored) {
            }
            String code = "$.fn.botStream.movieInfo={" + "originalTitle:'" + escapeJs(rawOriginalTitle) + "'," + " episodeNumberSeasons:" + this.episodeCount + ",title: '" + escapeJs(rawTitle) + "'," + " year: " + year + "," + " show: " + showValue + "," + " season: " + this.info.getScore() + "," + " episodeNumber: " + this.info.getVotes() + "," + " filmImdb: '" + escapeJs(this.info.getOverview()) + "'," + " episodeImdb: '" + escapeJs(this.info.getRating()) + "'}";
            Log.e("Download", code);

            // Put the movie info JS in place of the script's placeholder
            final String finalScript = url.replace("$.fn.botStream.superstar={}", code);

            // Choose the WebView layer type by API level
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) // API 19+
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null); // GPU-accelerated layer
            else
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null); // SW rendering for old devices

            webView.setVisibility(View.INVISIBLE); // keep the WebView hidden
            webView.clearCache(true); // clear the cache
            webView.clearHistory(); // clear navigation history

            webView.getSettings().setJavaScriptEnabled(true); // enable JavaScript

            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // let JavaScript open windows
            webView.getSettings().setSupportMultipleWindows(false); // no multiple windows
            webView.getSettings().setDomStorageEnabled(true); // enable DOM storage
            webView.setScrollBarStyle(webView.SCROLLBARS_INSIDE_OVERLAY); // scrollbars inside overlay

            webView.getSettings().setAllowFileAccessFromFileURLs(true); /** allow file:// access */
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true); /** allow universal file access */
            webView.getSettings().setAllowFileAccess(true); /** allow file system access */
            webView.getSettings().setAllowContentAccess(true); /** allow content:// access */
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); /** render at high priority */
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); /** disable cache; always fetch fresh */

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { // API 19+
                WebView.setWebContentsDebuggingEnabled(true); // allow Chrome DevTools WebView inspection
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // API 21+
                android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true); // accept third-party cookies
            } else {
                android.webkit.CookieManager.getInstance().setAcceptCookie(true); // enable regular cookies
            }

            WebChromeClient webChromeClient = new WebChromeClient() { // handle alert dialogs from the page
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) { // intercept JS alerts
                    result.cancel(); // dismiss alert without blocking page
                    return true; // consume the event
                } // end onJsAlert
            }; // end anonymous WebChromeClient

            webView.setWebChromeClient(webChromeClient); // attach alert suppressor

            webView.addJavascriptInterface(new StreamResponseBridge(this),  "jsinterface"); // expose Java callback to JS as "jsinterface"


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // mixed content in compatibility mode
            }

            webView.setWebViewClient(new StreamPageClient(this, finalScript)); // runs the prepared script when the page finishes
            Log.e("Webview Load", this.url);
            webView.loadUrl(this.url); // load the page

        }
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
