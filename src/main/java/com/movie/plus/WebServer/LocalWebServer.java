package com.movie.plus.WebServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import fi.iki.elonen.NanoHTTPD;

/**
 * Relays one stream, so a cast device on the local network can fetch it from this phone as
 * "/video.mp4". A Range header of the request is passed on, and the source's partial answer
 * (206 with its Content-Range) comes back as it is.
 */
public class LocalWebServer extends NanoHTTPD {
    public final String sourceUrl;

    public LocalWebServer(int port, String sourceUrl) {
        super(port);
        this.sourceUrl = sourceUrl;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(sourceUrl).openConnection();
            conn.setInstanceFollowRedirects(true);
            String range = session.getHeaders().get("range");
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            int code = conn.getResponseCode();
            String type = conn.getContentType() != null ? conn.getContentType() : "video/mp4";
            long length = conn.getContentLengthLong();
            Response.Status status = code == 206 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK;
            if (code >= 400) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "stream not found");
            }
            Response response = length >= 0
                    ? newFixedLengthResponse(status, type, conn.getInputStream(), length)
                    : newChunkedResponse(status, type, conn.getInputStream());
            if (conn.getHeaderField("Content-Range") != null) {
                response.addHeader("Content-Range", conn.getHeaderField("Content-Range"));
            }
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
        }
    }
}
