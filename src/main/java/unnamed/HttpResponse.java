/*
 * Immutable result of an HTTP exchange: status code, Volley headers, and an optional body stream
 * with its length.
 */
package unnamed;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse {
    public final InputStream body;
    public final int bodyLength;
    public final List<com.android.volley.Header> headers;
    public final int statusCode;

    public HttpResponse(int statusCode, List<com.android.volley.Header> headers) {
        // A header-only response stores a body length of -1 and a null body.
        this(statusCode, headers, -1, null);
    }

    public HttpResponse(int statusCode, List<com.android.volley.Header> headers, int bodyLength, InputStream body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.bodyLength = bodyLength;
        this.body = body;
    }

    public final InputStream getBody() {
        return this.body;
    }

    public final int getBodyLength() {
        return this.bodyLength;
    }

    public final List<com.android.volley.Header> getHeaders() {
        // Wraps the stored list in a read-only view on each call; a null headers list throws here.
        return Collections.unmodifiableList(this.headers);
    }

    public final int getStatusCode() {
        return this.statusCode;
    }
}
