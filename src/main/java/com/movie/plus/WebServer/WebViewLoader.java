/*
 * Builds and runs one hidden WebView load on the UI thread for a "web" request from ProxyServer.
 * It seeds the URL's cookies, attaches an invisible WebView to the Activity's content view, and
 * exposes JsCookieBridge to page scripts as "jsinterface". It then loads the URL with the
 * request's headers while LoaderWebViewClient injects the script. The result travels back through
 * the bridge to the callback, and the view is destroyed 30 seconds later whether or not a result
 * arrived.
 */
package com.movie.plus.WebServer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WebViewLoader implements Runnable {

    public final String url;
    public final Context context;
    /**
     * Cookie string in the "a=1;b=2" form built by ProxyServer; it may be empty.
     */
    public final String cookies;
    public final ProxyServer.ResultCallback callback;
    public final ProxyServer proxy;
    public final String script;
    public final String headers;

    public WebViewLoader(final ProxyServer proxy,final String url, final Context context, final String cookies, ProxyServer.ResultCallback callback, final String headers, final String script) {
        this.proxy=proxy;
        this.url = url;
        this.context = context;
        this.cookies = cookies;
        this.callback = callback;
        this.headers=headers;
        this.script=script;
    }

    @Override
    public void run() {
        try
        {
            WebView webView = new WebView(context);
            final String privateurl=url;
            // Cookies are set before loadUrl so the page's first request already carries them.
            CookieManager.getInstance().setCookie(url,cookies);
            ViewGroup vg = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            // The Activity's content view hosts the WebView while it works, and it stays invisible
            // so nothing appears on screen.
            vg.addView(webView);
            webView.setVisibility(View.INVISIBLE);




            // JavaScript must be on, or neither the injected script nor the bridge call can run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.getSettings().setSupportZoom(true);


            webView.getSettings().setBuiltInZoomControls(false);

            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
            // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale, so a repeat
            // load of the same URL may return old content.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);


            webView.getSettings().setSaveFormData(true);
            // Images are not downloaded; scripts and other resources still load.
            webView.getSettings().setBlockNetworkImage(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
            }
            else
                CookieManager.getInstance().setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(webView.getSettings().MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {

                webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);

                webView.getSettings().setSafeBrowsingEnabled(false);
            }

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);




            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }



            // The bridge gets this loader so it can reach the callback, the URL and the proxy's
            // cookie store. Page scripts call it as jsinterface.getSomeString(result).
            webView.addJavascriptInterface(new JsCookieBridge(this,context, webView,webView), "jsinterface");

            final Map<String, String> HEADERS = new HashMap();
            // The headers field must be JSON text. If it is null or malformed, the outer catch
            // only logs the failure, no page loads, and the waiting request runs out its poll.
            JSONObject hd=new JSONObject(headers);

            for(Iterator<String> iterDefaultHeader = hd.keys(); iterDefaultHeader.hasNext(); )
            {
                String headerKey=iterDefaultHeader.next();
                String headerValue=hd.getString(headerKey);
                // A key containing "agent", such as "User-Agent", also sets the WebView's user
                // agent, because headers passed to loadUrl apply only to that first request.
                if(headerKey.contains("agent"))
                    webView.getSettings().setUserAgentString(headerValue);
                HEADERS.put(headerKey, headerValue);
            }


            // The client is set before loadUrl so its hooks apply from the first page event.
            webView.setWebViewClient(new LoaderWebViewClient(this,webView));
            Log.e("Load",url);
            webView.loadUrl(url, HEADERS);

            // The Handler binds to the UI thread's looper, so the teardown also runs there. The
            // 30000 ms delay matches the server's roughly 30-second wait, so the view outlives the
            // longest wait.
            final Handler handler = new Handler();

            // tear the hidden WebView down after 30 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // The bridge is removed and JavaScript turned off first, so the page can
                        // no longer report a result during teardown.
                        webView.removeJavascriptInterface("jsinterface");
                        webView.getSettings().setJavaScriptEnabled(false);
                        webView.loadUrl("about:blank");
                        final String mimeType = "text/html";
                        final String encoding = "uft-8";
                        final String htmlContent = "";
                        webView.loadDataWithBaseURL(null, htmlContent, mimeType, encoding, null);
                        // The view is detached from its parent before destroy, as WebView
                        // requires.
                        ViewParent vg = webView.getParent();
                        if (vg != null) {
                            ((ViewGroup) vg).removeView(webView);
                        }
                        webView.removeAllViews();
                        webView.destroy();
                    }
                    catch (Exception ex)
                    {
                        Log.e("Parse Error",ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }, 30000);
        }
        catch (Exception ex)
        {
            Log.e("asdd",ex.getMessage());
        }
    }
}
