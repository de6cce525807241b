/*
 * Drives the hidden WebView that WebViewLoader builds. It keeps the view on the requested page by
 * refusing every navigation, and it injects the loader's script each time a page becomes visible
 * or finishes loading. Requests whose URL matches the proxy's domainRestriction pattern get an
 * empty body.
 */
package com.movie.plus.WebServer;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.movie.plus.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoaderWebViewClient extends WebViewClient {

    public final WebViewLoader loader;
    public final WebView webView;

    public LoaderWebViewClient(final WebViewLoader _loader, final WebView _webView) {
        loader=_loader;
        webView=_webView;
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells WebView the app handled the navigation, so links and page-driven
        // redirects never leave the loaded page.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        return true;

    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Log.e("Load CommitVisible",Utils.getTimeMilisecond()+ url);
        // The script runs here and again in onPageFinished, so it may execute twice for one page
        // and has to tolerate that.
        webView.evaluateJavascript(loader.script, null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("Load onPageStar",Utils.getTimeMilisecond()+ url);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        Log.e("Load Finish",Utils.getTimeMilisecond()+ url);
        webView.evaluateJavascript(loader.script, null);


        super.onPageFinished(view, url);


    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        ByteArrayInputStream bs = new ByteArrayInputStream("".getBytes());
        Pattern patternBlockTrafic = Pattern.compile(loader.proxy.domainRestriction);
        Matcher matcherBlockTrafic = patternBlockTrafic.matcher(url);
        // an empty restriction blocks nothing
        if(!loader.proxy.domainRestriction.isEmpty()&&matcherBlockTrafic!=null&&matcherBlockTrafic.find())
            return new WebResourceResponse("text/plain", "utf-8", bs);
        return super.shouldInterceptRequest(view, url);
    }


}
