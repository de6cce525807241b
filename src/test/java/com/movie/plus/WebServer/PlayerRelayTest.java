/*
 * Checks two download paths against a NanoHTTPD server on a free local port: the relay that
 * forwards a byte range of a video, and the DowloadUnzip fetch that unpacks a zipped subtitle for
 * SubtitleParser. source() builds and starts that server and records it in servers, so the @After
 * method stops it along with any relay a test adds. zip() builds the archive bytes the server
 * returns for /good.zip.
 */
package com.movie.plus.WebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.movie.plus.Utils.DowloadUnzip;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

import unnamed.SubtitleEntry;
import unnamed.SubtitleParser;

/**
 * The relay that hands a stream to a cast device, and the zipped-subtitle download, against a
 * small local source server.
 */
public class PlayerRelayTest {
    /**
     * Sixteen ASCII bytes, so a byte offset is also a character offset, and a served range can be
     * compared with a substring.
     */
    static final byte[] VIDEO = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    /**
     * Two cues in SRT form; the first cue's text spans two lines, which checks that multi-line
     * text stays joined by a newline.
     */
    static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\nHello\nthere\n\n2\n00:01:00,000 --> 00:01:01,000\nBye\n";

    /**
     * Every started server goes here, the relay included, because stopServers only stops what this
     * list holds.
     */
    final List<NanoHTTPD> servers = new ArrayList<>();

    // Serves /video (honouring "bytes=a-b"), /good.zip and /broken.zip.
    NanoHTTPD source() throws Exception {
        // Port 0 lets the system choose a free port; tests read it back with getListeningPort when
        // they build URLs.
        NanoHTTPD source = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    if (session.getUri().equals("/video")) {
                        String range = session.getHeaders().get("range");
                        if (range == null) {
                            return newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(VIDEO), VIDEO.length);
                        }
                        // Only the "bytes=a-b" form with both ends is handled: "bytes=4-9" gives
                        // a=4, b=9. An open end such as "bytes=4-" splits to one element, throws,
                        // and becomes the 500 response below.
                        String[] ab = range.replace("bytes=", "").split("-");
                        int a = Integer.parseInt(ab[0]);
                        int b = Integer.parseInt(ab[1]);
                        Response r = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "video/mp4",
                                new ByteArrayInputStream(VIDEO, a, b - a + 1), b - a + 1);
                        r.addHeader("Content-Range", "bytes " + a + "-" + b + "/" + VIDEO.length);
                        return r;
                    }
                    // Any path other than /video and /good.zip gets plain text, so /broken.zip is
                    // served bytes that are not a zip archive.
                    byte[] body = session.getUri().equals("/good.zip") ? zip("movie.en.srt", SRT) : "not a zip".getBytes(StandardCharsets.US_ASCII);
                    return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(body), body.length);
                } catch (Exception e) {
                    // Errors while building the reply, from range parsing or zipping, come back as
                    // a 500 with the exception text.
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
                }
            }
        };
        source.start();
        servers.add(source);
        return source;
    }

    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the end of the archive, so toByteArray is only read
        // after the try block has finished.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    @After
    public void stopServers() {
        for (NanoHTTPD server : servers) {
            server.stop();
        }
    }

    @Test
    public void relayServesTheRangeAskedFor() throws Exception {
        NanoHTTPD source = source();
        // The relay listens on a free port and reads from the source's /video URL; the test then
        // requests /video.mp4 on the relay itself.
        LocalWebServer relay = new LocalWebServer(0, "http://127.0.0.1:" + source.getListeningPort() + "/video");
        relay.start();
        servers.add(relay);

        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + relay.getListeningPort() + "/video.mp4").openConnection();
        conn.setRequestProperty("Range", "bytes=4-9");
        // A 206 with the source's Content-Range shows that the relay passed the Range header
        // upstream and copied the partial reply back.
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 4-9/16", conn.getHeaderField("Content-Range"));
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals("456789".getBytes(StandardCharsets.US_ASCII), in.readAllBytes());
        }
    }

    @Test
    public void zippedSubtitleIsUnpackedAndParsedAndABrokenOneFails() throws Exception {
        NanoHTTPD source = source();
        File dir = Files.createTempDirectory("subtitle").toFile();
        final List<Integer> statuses = new ArrayList<>();
        DowloadUnzip downloader = new DowloadUnzip(dir.getPath());
        // Records every status the downloader reports, in order, so the checks below can look at
        // the last one or search the whole run.
        downloader.setDownloadListener((status, value) -> statuses.add(status));

        downloader.dowload("http://127.0.0.1:" + source.getListeningPort() + "/good.zip");
        // The download runs first; getZipFile then unpacks what it fetched into dir.
        downloader.getZipFile();
        // Once a good archive is unpacked, the last status reported is 3.
        assertEquals(3, (int) statuses.get(statuses.size() - 1));
        // fileTemp names the unpacked subtitle inside dir. With the second argument true, the
        // times come out in milliseconds: 00:00:02,500 gives 2500.
        ArrayList<SubtitleEntry> cues = SubtitleParser.parse(new File(dir, downloader.fileTemp).getPath(), true);
        assertEquals(2, cues.size());
        assertEquals(1000, cues.get(0).startTime);
        assertEquals(2500, cues.get(0).endTime);
        assertEquals("Hello\nthere", cues.get(0).text);
        assertEquals(60000, cues.get(1).startTime);

        // Cleared so that the last-status check below sees only the broken download's statuses.
        statuses.clear();
        downloader.dowload("http://127.0.0.1:" + source.getListeningPort() + "/broken.zip");
        downloader.getZipFile();
        // The broken archive reports status 2 at some point and ends on -1.
        assertTrue(statuses.contains(2));
        assertEquals(-1, (int) statuses.get(statuses.size() - 1));
    }
}
