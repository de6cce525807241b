package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server for the remote services the app calls (TMDB, its images, Trakt, Real-Debrid, OpenSubtitles,
 * search suggestions, the app's config server and the stream/download files). It answers by host name on
 * http (80) and https (443); the JVM setting jdk.net.hosts.file maps those names to this machine.
 * Every answer is computed from the request and the editable files in the data folder (re-read on each call).
 * Start: java -cp target/classes stubserver.StubServer (see stubs/server/README.md).
 */
public final class StubServer {

    /** Host names this server answers for; setup.sh puts the same list into the hosts file and the certificate. */
    public static final String CONFIG_HOST = "config.appstub.test";
    public static final String MEDIA_HOST = "media.appstub.test";

    public final Path data;
    private final Tmdb tmdb = new Tmdb(this);
    private final Trakt trakt = new Trakt(this);
    final Accounts accounts = new Accounts(this);
    private final Subtitles subtitles = new Subtitles(this);
    private HttpServer http;
    private HttpsServer https;

    public StubServer(Path data) {
        this.data = data;
    }

    /** Starts the server with the system properties that the build and the tests set (see README.md). */
    public static StubServer startFromProperties() throws Exception {
        Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        Path keystore = Paths.get(System.getProperty("stubserver.keystore", "target/stubserver/server.p12"));
        // Listens where the hosts file sends the app's names, so the setting alone decides the address.
        InetAddress address = InetAddress.getByName(System.getProperty("stubserver.host", "api.themoviedb.org"));
        StubServer server = new StubServer(data);
        server.start(address, Integer.getInteger("stubserver.http.port", 80), Integer.getInteger("stubserver.https.port", 443),
                keystore, "changeit".toCharArray());
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = startFromProperties();
        System.out.println("stub server on " + s.https.getAddress() + " (https) and " + s.http.getAddress() + " (http), data " + s.data.toAbsolutePath());
    }

    public void start(InetAddress address, int httpPort, int httpsPort, Path keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // The JDK's own TLS provider, whatever provider a test host put first.
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(address, httpPort), 50);
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** One request: what the handlers read, and the answer they set. */
    public static final class Call {
        public final String method, host, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        final HttpExchange ex;
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = new byte[0];

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        public String q(String name) {
            return query.get(name);
        }

        public int intQ(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body's fields, whether it came as JSON or form-encoded. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> fields() {
            String b = body.trim();
            if (b.startsWith("{")) return (Map<String, Object>) Json.parse(b);
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(b, form);
            return new LinkedHashMap<>(form);
        }

        public void json(int status, Object value) {
            this.status = status;
            type = "application/json; charset=utf-8";
            out = value == null ? new byte[0] : Json.write(value).getBytes(StandardCharsets.UTF_8);
        }

        public void text(int status, String type, String text) {
            this.status = status;
            this.type = type;
            out = text.getBytes(StandardCharsets.UTF_8);
        }

        public void setHeader(String name, String value) {
            ex.getResponseHeaders().set(name, value);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            if (c.host.equals("image.tmdb.org")) {
                image(c);
            } else if (c.host.equals(MEDIA_HOST)) {
                media(c);
            } else {
                if (c.host.equals("api.themoviedb.org")) tmdb.handle(c);
                else if (c.host.equals("api.trakt.tv")) trakt.handle(c);
                else if (c.host.equals("api.real-debrid.com")) accounts.debrid(c);
                else if (c.host.endsWith("opensubtitles.org")) subtitles.handle(c);
                else if (c.host.equals("suggestqueries.google.com")) suggest(c);
                else if (c.host.equals(CONFIG_HOST)) {
                    sendFile(c, data.resolve("config").resolve(c.path.substring(1)), "application/json; charset=utf-8");
                    return;
                } else c.json(404, Json.obj("error", "unknown host " + c.host));
                send(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    private static void send(Call c) throws IOException {
        c.ex.getResponseHeaders().set("Content-Type", c.type);
        boolean head = c.method.equals("HEAD");
        c.ex.sendResponseHeaders(c.status, head || c.out.length == 0 ? -1 : c.out.length);
        if (!head) c.ex.getResponseBody().write(c.out);
    }

    /** Serves a file with Range support (206 and Content-Range; 416 past the end); 404 when it is missing. */
    static void sendFile(Call c, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file) || c.path.contains("..")) {
            c.json(404, Json.obj("error", "not found"));
            send(c);
            return;
        }
        long size = Files.size(file), from = 0, to = size - 1;
        String range = c.header("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) {
                from = Math.max(0, size - Long.parseLong(r[1]));
            } else {
                from = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
            }
            if (from >= size || from > to) {
                c.setHeader("Content-Range", "bytes */" + size);
                c.ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            c.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        c.setHeader("Content-Type", type);
        c.setHeader("Accept-Ranges", "bytes");
        long length = to - from + 1;
        if (c.method.equals("HEAD")) {
            c.setHeader("Content-Length", String.valueOf(length));
            c.ex.sendResponseHeaders(status, -1);
            return;
        }
        c.ex.sendResponseHeaders(status, length);
        try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "r")) {
            f.seek(from);
            byte[] buf = new byte[65536];
            OutputStream out = c.ex.getResponseBody();
            while (length > 0) {
                int n = f.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) break;
                out.write(buf, 0, n);
                length -= n;
            }
        }
    }

    /**
     * media host: /media/NAME serves data/media/NAME (with Range). /streams/movie/TMDB_ID, /streams/tv/TMDB_ID/S/E and
     * /streams/imdb/IMDB_ID[/S/E] list the item's "streams" from the data, one JSON per stream in the form the stream
     * search page hands to the app (stream, type, resolution, quality, speed, sortValue, cast, shouldPlay, header, server).
     * /subs/IMDB_ID?season=S&episode=E lists that film's or episode's subtitle files as {"subs": {language code: [...]}}.
     */
    private void media(Call c) throws IOException {
        String[] p = c.path.split("/");
        if (p.length > 2 && p[1].equals("media")) {
            String name = c.path.substring("/media/".length());
            String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
            sendFile(c, data.resolve("media").resolve(name), type);
            return;
        }
        if (p.length > 2 && p[1].equals("subs")) {
            c.json(200, subtitles.list(p[2], c.q("season"), c.q("episode")));
            send(c);
            return;
        }
        Map<String, Object> item = null;
        boolean tv = false;
        if (p.length > 3 && p[1].equals("streams")) {
            tv = p[2].equals("tv") || p.length > 5;
            String key = p[2].equals("imdb") ? "imdb_id" : "id";
            item = find(list(tv ? "shows.json" : "movies.json"), key, p[3]);
            if (item != null && tv && (p.length < 6 || Tmdb.episode(item, num(p[4]), num(p[5])) == null)) item = null;
        }
        if (item == null) {
            c.json(404, Json.obj("error", "not found"));
        } else {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : maps(item.get("streams"))) {
                String file = (String) s.get("file"), quality = str(s, "quality");
                Path f = data.resolve("media").resolve(file);
                out.add(Json.obj("stream", "https://" + MEDIA_HOST + "/media/" + file, "type", file.endsWith(".m3u8") ? "m3u8" : "mp4",
                        "resolution", quality, "quality", quality, "speed", 0, "sortValue", num(quality.replaceAll("\\D", "")),
                        "cast", true, "shouldPlay", true, "header", Json.obj("Referer", "https://" + MEDIA_HOST + "/"),
                        "server", s.getOrDefault("server", "stub"), "size", Files.isRegularFile(f) ? Files.size(f) : 0));
            }
            c.json(200, out);
        }
        send(c);
    }

    /** image.tmdb.org/t/p/SIZE/NAME: data/images/NAME when there, else a plain solid poster whose colour follows the name. */
    private void image(Call c) throws IOException {
        // Only the last path segment is read, so the size segment has no effect and every size
        // gets the same bytes. On image.tmdb.org that segment, such as w500, picks the width of
        // the image served.
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        Path file = data.resolve("images").resolve(name);
        if (!name.isEmpty() && Files.isRegularFile(file)) {
            sendFile(c, file, name.endsWith(".png") ? "image/png" : "image/jpeg");
            return;
        }
        // A name with no file in data/images still gets a 60 by 90 PNG. It is sent as image/png
        // even when the name ends in .jpg.
        BufferedImage img = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.6f);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        c.status = 200;
        c.type = "image/png";
        c.out = png.toByteArray();
        send(c);
    }

    /** suggestqueries: ["q", [titles of films and shows that contain q]] as the firefox output gives. */
    private void suggest(Call c) {
        // Any client parameter is ignored. The answer holds data titles that contain q, where
        // Google returns predicted search queries.
        String q = c.q("q") == null ? "" : c.q("q");
        List<Object> titles = new ArrayList<>();
        for (Map<String, Object> m : list("movies.json")) if (Tmdb.matches(m, q, "title")) titles.add(m.get("title"));
        for (Map<String, Object> m : list("shows.json")) if (Tmdb.matches(m, q, "name")) titles.add(m.get("name"));
        c.text(200, "text/javascript; charset=UTF-8", Json.write(List.of(q, titles)));
    }

    // ---- data helpers shared by the parts ----

    /** A data file, read afresh on each call so that edits show at once; "today+N" / "today-N" is that day's date. */
    public Object read(String name) {
        try {
            return Json.parse(java.util.regex.Pattern.compile("\"today([+-]\\d+)\"").matcher(new String(Files.readAllBytes(data.resolve(name)),
                    StandardCharsets.UTF_8)).replaceAll(r -> "\"" + LocalDate.now().plusDays(Long.parseLong(r.group(1))) + "\""));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    public List<Map<String, Object>> list(String name) {
        return maps(read(name));
    }

    /** data/genres.json's list for "movie" or "tv": [{id, name}]. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> genres(String type) {
        return maps(((Map<String, Object>) read("genres.json")).get(type));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> settings() {
        return (Map<String, Object>) read("server.json");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (o instanceof List) for (Object e : (List<Object>) o) l.add((Map<String, Object>) e);
        return l;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
        for (Map<String, Object> m : l) if (String.valueOf(m.get(key)).equals(String.valueOf(value))) return m;
        return null;
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }
}
