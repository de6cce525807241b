package com.movie.plus.WebServer;

import java.io.File;
import java.io.FileInputStream;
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
            // A downloaded file (castOnly) is named by its path: it is served from storage.
            if (new File(sourceUrl).isFile()) {
                return serveFile(new File(sourceUrl), session.getHeaders().get("range"));
            }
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
                conn.disconnect();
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

    /** The whole file, or for "bytes=a-" / "bytes=a-b" that part of it (206 with its Content-Range). */
    Response serveFile(File file, String range) throws IOException {
        long size = file.length(), start = 0, end = size - 1;
        if (range != null) {
            String[] ab = range.replace("bytes=", "").split("-", -1);
            start = ab[0].trim().length() > 0 ? Long.parseLong(ab[0].trim())
                    : Math.max(0, size - Long.parseLong(ab[1].trim()));
            if (ab[0].trim().length() > 0 && ab[1].trim().length() > 0) {
                end = Math.min(end, Long.parseLong(ab[1].trim()));
            }
        }
        FileInputStream in = new FileInputStream(file);
        in.skip(start);
        Response response = newFixedLengthResponse(range != null ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                "video/mp4", in, end - start + 1);
        if (range != null) {
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }
}
