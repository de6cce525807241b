/*
 * Runs a local NanoHTTPD server that fetches remote content on behalf of a page served from this
 * device. GET requests return either a default page or the plain text of a URL written after
 * "/abc/". POST requests carry a target URL and a type: "web" types load the URL in a hidden
 * WebView through WebViewLoader and hold the server thread until the injected script reports back
 * through pendingResponses, while other types are fetched with Jsoup. Cookies are shared across
 * requests through the static hostCookies map and through the "cookie_info" preferences that
 * JsCookieBridge fills.
 */
package com.movie.plus.WebServer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.AppSettings;
import org.jsoup.Jsoup;

public class ProxyServer extends NanoHTTPD
{
    public Context context;
    public String defaultPage;
    /**
     * Regex read from the app config. It stays empty when the config cannot be read, and an empty
     * value turns blocking off in LoaderWebViewClient.
     */
    public String domainRestriction="";


    /**
     * Lets a WebView load report its script result back to the request thread that is waiting for
     * it.
     */
    public interface ResultCallback {
        void onResult(String result);
    }




    /**
     * The config is read before start(), so domainRestriction is set before any request can be
     * served. Any config or JSON failure is logged and the server still starts on the given port.
     */
    public ProxyServer(Context mcontext, String _defaultPage, int port) throws IOException
    {
        super(port);
        try
        {
            AppSettings setting=AppSettings.getInstance(mcontext);
            String conf=setting.getConfig();
            JSONObject appConfig=new JSONObject(conf);
            domainRestriction=appConfig.getString("domainRestriction");
        }
        catch (Exception ex)
        {
            Log.e("Error","s");

        }



        context = mcontext;
        defaultPage=_defaultPage;
        start();
    }

    /**
     * Cookies per host name from the latest Jsoup response. The map is static, so every server
     * instance shares it; the web path turns an entry into a cookie string, and the Jsoup path
     * merges it with the stored cookies.
     */
    public static final Map<String, Map<String,String>> hostCookies = Collections.synchronizedMap(new HashMap<String, Map<String,String>>());
    /**
     * Last cookie map used or received. It is replaced as a whole rather than edited, and volatile
     * makes the new reference visible to other server threads.
     */
    public static volatile Map<String, String> activeCookies = new HashMap<>();

    /**
     * Static entry point so that JsCookieBridge, which holds only the loader, can get an editor
     * for the same preferences file the Jsoup path reads.
     */
    public static SharedPreferences.Editor editorFor(ProxyServer proxy, Context context)
    {
        return proxy.getCookieEditor(context);
    }

    public static void trustAllCertificates()
    {
        try
        {
            // Use the platform's default trust managers to validate certificate chains
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            // This replaces the process-wide default factory, so every HttpsURLConnection opened
            // afterwards in the process uses it; the Jsoup path calls this before each fetch.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context.getSocketFactory());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // The origin the search page is loaded from (ParseStreamManager); only it may read what the
    // server fetches for the page.
    public String pageOrigin()
    {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /**
     * Result slot per target URL. A web load sets it to "", the callback fills it on the UI
     * thread, and the server thread polls it; the helpers below lock on the map because ArrayMap
     * is not thread-safe.
     */
    public ArrayMap<String,String> pendingResponses=new ArrayMap<String,String>();

    private void setPending(String url, String value)
    {
        synchronized (pendingResponses)
        {
            pendingResponses.put(url, value);
        }
    }

    private String pendingFor(String url)
    {
        synchronized (pendingResponses)
        {
            return pendingResponses.get(url);
        }
    }
    /**
     * The context must be an Activity, because the loader is posted to its UI thread, where
     * WebView must be created and used. This call returns at once without waiting for the load.
     */
    public void loadInWebView(final String cookie,final Context context, final String url,final String script,final String headers,final ResultCallback callback)
    {
        ((Activity) context).runOnUiThread(new WebViewLoader(this, url, context, cookie,callback,headers,script));
    }

    public final SharedPreferences.Editor getCookieEditor(Context context)
    {
        return getCookiePreferences(context).edit();
    }

    public final SharedPreferences getCookiePreferences(Context context)
    {
        // A single private preferences file holds the cookie strings for all hosts, keyed "host"
        // plus the host name.
        return context.getSharedPreferences("cookie_info", Context.MODE_PRIVATE);
    }





    /**
     * Splits a Cookie-header style string into name/value pairs. For example, "a=1; b=2" matches
     * "a=1; " and then "b=2", giving {a=1, b=2}. An empty string gives an empty map, a repeated
     * name keeps its last value, and every match is also printed to standard output.
     */
    public Map<String, String> parseCookies(String origin) throws Exception {

        Map<String, String> cookies = new HashMap<String, String>();
        Pattern pattern = Pattern.compile("([^=]+)=([^\\;]*);?\\s?");
        Matcher matcher = pattern.matcher(origin);
        while (matcher.find()) {
            int count = matcher.groupCount();
            System.out.println("matched: " + matcher.group(0));
            for (int i = 0; i <= count; i++) {
                System.out.println("group[" + i + "]=" + matcher.group(i));
            }
            cookies.put(matcher.group(1),matcher.group(2));
        }
        return cookies;

    }

    @Override
    public Response serve(IHTTPSession session)
    {
        Response noneData=newFixedLengthResponse("");
        noneData.addHeader("Access-Control-Allow-Origin", "*");
        Log.e("URL REQUEST",session.getUri()+session.getMethod());
        // Any URI containing ".png" is answered empty before method routing, so image requests
        // never trigger a fetch.
        if (session.getUri().contains(".png")) {
            return noneData;
        }
        if (session.getMethod()== Method.GET) {

            if (session.getUri().contains("/abc/")) {
                // fetch the address that follows "/abc/" and return its text
                String rspUrl = session.getUri().substring(session.getUri().toString().indexOf("/abc/") + 5);
                InputStream is = null;
                try
                {
                    URL url = new URL(rspUrl);
                    // only web addresses are fetched, never the device's own files
                    if (!url.getProtocol().matches("https?")) {
                        throw new IOException("not a web address: " + rspUrl);
                    }
                    is = url.openStream();

                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        // readLine drops line breaks, so the returned text is all lines joined
                        // with no separator.
                        sb.append(line);
                    }
                    br.close();

                    Response response= newFixedLengthResponse(Response.Status.OK, "text/plain",sb.toString());
                    // Fetched content is exposed only to pageOrigin, unlike the default page,
                    // which allows any origin.
                    response.addHeader("Access-Control-Allow-Origin", pageOrigin());
                    return response;
                } catch (Exception ex) {
                    Log.e("Error Here",ex.getMessage());
                    // A failed fetch is answered with status 200 and the exception message as the
                    // body.
                    return newFixedLengthResponse(ex.getMessage());
                } finally {
                    if (is != null) {
                        try { is.close(); } catch (IOException e) { }
                    }
                }

            } else {
                Response response=newFixedLengthResponse(defaultPage);
                response.addHeader("Access-Control-Allow-Origin", "*");
                return response;
            }
        //POST REQUEST
        } else if (session.getMethod()== Method.POST)
        {

            try
            {


                // parseBody must run first, since it reads the posted form and fills getParms with
                // its fields.
                session.parseBody(new HashMap<String, String>());
                String strBody=session.getQueryParameterString();
                final String url=session.getParms().get("url");
                //GET METHOD

                String defaultMethod="GET";
                String method=defaultMethod;
                // The field checks are substring tests on the raw parameter string, so a value
                // containing "method" also passes. If the key itself is then absent, get returns
                // null and the resulting exception reaches the outer catch, which returns the
                // default page.
                if(strBody.contains("method"))
                {
                    method = session.getParms().get("method").toUpperCase();
                }

                // Without a type field nothing is fetched, and the request falls through to the
                // default page at the end.
                if(strBody.contains("type"))
                {

                    // Any type containing "web", such as "webview", takes the WebView path; every
                    // other type is fetched with Jsoup.
                    String type=session.getParms().get("type");

                    String data="";
                    if(strBody.contains("data"))
                    {
                        data=session.getParms().get("data");
                    }
                    String body="";
                    if(strBody.contains("body"))
                    {
                        body=session.getParms().get("body");
                    }
                    //WebView
                    if(type.contains("web"))
                    {
                        String script=session.getParms().get("script");
                        String headers=session.getParms().get("headers");
                        // Resetting the slot to "" clears a result left by an earlier load of the
                        // same URL, which would otherwise end the wait below at once.
                        setPending(url,"");
                        Log.e("Request",session.getQueryParameterString());
                        String host=new URL(url).getHost();
                        String cookie="";
                        if(hostCookies.get(host)!=null) {
                            try
                            {
                                Map<String, String> stored = hostCookies.get(host);
                                activeCookies = stored;

                                StringBuilder str = new StringBuilder();
                                for (Map.Entry<String, String> entry : stored.entrySet())
                                {
                                    // Entries are joined as "a=1;b=2;" and the trailing ';' is
                                    // removed, giving "a=1;b=2". An empty stored map makes
                                    // deleteCharAt(-1) throw, so cookie stays "" while
                                    // activeCookies already points at the empty map.
                                    str.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
                                }
                                str.deleteCharAt(str.length() - 1);

                                Log.e("Cookie Str",String.valueOf(stored.size()));
                                cookie=str.toString();
                            }
                            catch (Exception ex)
                            {
                                // no usable stored cookies, load without them
                            }
                        }

                        loadInWebView(cookie,context,url,script,headers, new ResultCallback() {
                            @Override
                            public void onResult(final String result) {
                                setPending(url,result);
                            }
                        });
                        int pollCount=0;
                        // A result counts once it has at least two characters. Polling 1000 times
                        // at 30 ms waits about 30 seconds, matching the loader's teardown, and
                        // then whatever is stored, possibly "", is returned. Two concurrent
                        // requests for the same URL share one slot.
                        while(pendingFor(url).length()<2)
                        {
                            pollCount++;
                            if(pollCount>=1000)
                            {
                                break;
                            }
                            try
                            {
                                Thread.sleep(30);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                                Log.e("Error Thread",e.getMessage());
                            }

                        }
                        Log.e("asdd",url+"400000"+pendingFor(url));
                        Response response= newFixedLengthResponse(Response.Status.OK, "text/plain",pendingFor(url));
                        response.addHeader("Access-Control-Allow-Origin", pageOrigin());
                        return response;

                    }
                    //XHR
                    else
                    {


                        String headers=session.getParms().get("headers");
                        try
                        {
                            String resp;
                            String host=new URL(url).getHost();
                            Log.e("PARSE URL",url);


                            // Cookies saved by JsCookieBridge after a WebView load are read back
                            // here, so a session opened in the WebView carries over to Jsoup
                            // fetches from the same host.
                            SharedPreferences cookiePrefs = getCookiePreferences(context);
                            String _cookies = cookiePrefs.getString("host"+host, "");
                            Map<String,String> restore=parseCookies(_cookies);



                            Log.e("Cookie",String.valueOf(restore.size()));
                            Map<String,String> cookies=new HashMap<String,String>();
                            if(hostCookies.get(host)!=null)
                                cookies.putAll(hostCookies.get(host));
                            // Stored cookies are added after the in-memory ones, so when a name
                            // appears in both, the stored value wins.
                            cookies.putAll(restore);
                            if(strBody.contains("selfsign"))
                            {
                                Boolean.parseBoolean(session.getParms().get("selfsign"));
                            }

                            Connection con=Jsoup.connect(url)
                                    .ignoreHttpErrors(true)
                                    .ignoreContentType(true)
                                    .cookies(cookies)
                                    .timeout(10*1000);
                            ProxyServer.trustAllCertificates();
                            JSONObject  header=new JSONObject(headers);
                            // Only string-valued header entries are copied; numbers, booleans and
                            // nested objects in the JSON are skipped.
                            for (Iterator<String> iter = header.keys(); iter.hasNext();)
                            {
                                String key=iter.next();

                                    if(header.get(key) instanceof String)
                                        con.header(key,header.getString(key));

                            }


                            // A raw body takes precedence. Form fields from data are added only
                            // when no body was given and the type is "afn", again keeping only
                            // string values.
                            if(body.length()>0)
                            {
                                con.requestBody(body);
                            }
                            else
                            {

                                if(type.compareToIgnoreCase("afn")==0 && data.length()>0)
                                {
                                    JSONObject dataObj=new JSONObject(data);
                                    for (Iterator<String> iter = dataObj.keys(); iter.hasNext(); )
                                    {
                                        String key=iter.next();
                                        if(dataObj.get(key) instanceof String)
                                            con.data(key,dataObj.getString(key));
                                    }


                                }

                            }

                            // Methods other than GET, POST and HEAD leave the connection at
                            // Jsoup's defaults, which send a GET.
                            if(method.compareToIgnoreCase("get")==0)
                            {
                                con.method(Connection.Method.GET);
                                con.followRedirects(true);
                            }
                            else if(method.compareToIgnoreCase("post")==0)
                            {
                                con.method(Connection.Method.POST);
                                con.followRedirects(true);
                            }
                            else if(method.compareToIgnoreCase("head")==0)
                            {
                                con.method(Connection.Method.HEAD);
                                // Redirects are not followed for HEAD, so the reported headers are
                                // the redirect's own, such as Location.
                                con.followRedirects(false);
                            }

                            Connection.Response response = con.execute();
                            if(method.compareToIgnoreCase("head")==0)
                            {
                                com.google.gson.Gson gs=new com.google.gson.Gson();
                                // For HEAD, the reply body is the response headers serialized by
                                // Gson as a JSON object.
                                resp=gs.toJson(response.headers()).toString();
                            }
                            else
                            {
                                resp=response.body();
                            }


                            activeCookies=response.cookies();
                            // The response's cookies replace the host's previous entry instead of
                            // being merged into it.
                            hostCookies.put(host,activeCookies);
                            Response res= newFixedLengthResponse(Response.Status.OK, "text/plain", resp);
                            res.addHeader("Access-Control-Allow-Origin", pageOrigin());
                            return res;
                        }
                        catch (Exception ex)
                        {
                            Log.e("Error Jsoup",strBody+ex.getMessage());
                            // Jsoup failures, including malformed headers or data JSON, are
                            // answered with status 200 and the exception message.
                            return newFixedLengthResponse(ex.getMessage());
                        }

                    }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Log.e("Error",ex.getMessage());
                // Other POST failures, such as a missing or malformed url, return the default page
                // with a wildcard CORS header.
                Response res=newFixedLengthResponse(defaultPage);
                res.addHeader("Access-Control-Allow-Origin", "*");
                return res;
            }

        }

        // Methods other than GET and POST, and POST requests with no type field, end here.
        Response noneData2=newFixedLengthResponse(defaultPage);
        noneData2.addHeader("Access-Control-Allow-Origin", "*");
        return noneData2;
    }

}
