/*
 * Receives the page script's result through the WebView JavaScript bridge and hands it to the
 * waiting request through the loader's callback. It then saves the WebView's cookies for the
 * loaded URL into the proxy's preferences under "host" plus the host name, where ProxyServer's
 * Jsoup path later reads them.
 */
package com.movie.plus.WebServer;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.URL;

public final class JsCookieBridge {
    public final WebViewLoader loader;
    public WebView view,webView;

    public JsCookieBridge(final WebViewLoader loader, Context c, WebView wv, WebView wb) {
        view = wv;
        this.loader = loader;
        webView=wb;

    }

    @JavascriptInterface
    public void getSomeString(final String toast) {
        // Results of four characters or fewer are ignored, so the server keeps polling until a
        // longer one arrives or its wait runs out.
        if(toast.length()>4) {
            loader.callback.onResult(toast);
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            try
            {
                String host = new URL(loader.url).getHost();
                String _cookies = cookieManager.getCookie(loader.url);
                SharedPreferences.Editor cookieEditor = ProxyServer.editorFor(loader.proxy,loader.context);
                cookieEditor.putString("host" + host, _cookies);
                cookieEditor.commit();
            }
            catch (Exception ex) {

            }

            CookieSyncManager.getInstance().sync();
        }
    }
}
