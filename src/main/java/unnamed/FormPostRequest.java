/*
 * Volley request that delivers the response body as a String, decoded with the charset from the
 * response headers and cached according to those headers. The listener is held under a lock, so
 * cancel can clear it and a later deliverResponse drops the result instead of calling back.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class FormPostRequest extends Request<String> {

    private final Object mLock = new Object();

    private Response.Listener<String> mListener;

    public FormPostRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public FormPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // When no method is given, the request uses GET.
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    public void deliverResponse(String response) {
        Response.Listener<String> listener;
        synchronized (mLock) {
            // The listener is copied under the lock and called outside it, so the callback never
            // runs while mLock is held.
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String strResponse;
        try {
            strResponse = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            strResponse = new String(response.data);
        }
        return Response.success(strResponse, HttpHeaderParser.parseCacheHeaders(response));
    }
}
