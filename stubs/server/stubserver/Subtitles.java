package stubserver;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server part: OpenSubtitles' XML-RPC API (api.opensubtitles.org/xml-rpc: LogIn, LogOut, SearchSubtitles)
 * over data/subtitles.json and the .srt files in data/subtitles/, and the file downloads on dl.opensubtitles.org
 * (.gz, plain text with subencoding-utf8, or a zip from ZipDownloadLink).
 */
final class Subtitles {
    private static final Pattern PARAM = Pattern.compile("<param>(.*?)</param>", Pattern.DOTALL);
    private static final Pattern STRUCT = Pattern.compile("<struct>(.*?)</struct>", Pattern.DOTALL);
    private static final Pattern MEMBER = Pattern.compile("<name>(\\w+)</name>.*?<(?:string|int)>([^<]*)</", Pattern.DOTALL);
    private static final Pattern STRING = Pattern.compile("<string>([^<]*)</string>");

    private final StubServer srv;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    Subtitles(StubServer srv) {
        this.srv = srv;
    }

    void handle(StubServer.Call c) throws IOException {
        if (c.host.startsWith("dl.")) {
            download(c);
            return;
        }
        if (!c.path.equals("/xml-rpc") || !c.method.equals("POST")) {
            c.text(404, "text/plain", "not found");
            return;
        }
        Matcher name = Pattern.compile("<methodName>(\\w+)</methodName>").matcher(c.body);
        String method = name.find() ? name.group(1) : "";
        List<String> params = new ArrayList<>();
        Matcher pm = PARAM.matcher(c.body);
        while (pm.find()) params.add(pm.group(1));
        String first = "";
        if (!params.isEmpty()) {
            Matcher s = STRING.matcher(params.get(0));
            if (s.find()) first = s.group(1);
        }
        // The answer's members all go into one struct, which ends with seconds fixed at 0.01,
        // where OpenSubtitles reports how long the call took.
        StringBuilder x = new StringBuilder();
        switch (method) {
            // LogIn reads none of its parameters and always answers 200 OK with a new token.
            // OpenSubtitles answers 401 for wrong credentials.
            case "LogIn": {
                String token = UUID.randomUUID().toString().replace("-", "").substring(0, 26);
                tokens.add(token);
                member(x, "token", token);
                member(x, "status", "200 OK");
                break;
            }
            case "LogOut":
                tokens.remove(first);
                member(x, "status", "200 OK");
                break;
            case "SearchSubtitles":
                if (!tokens.contains(first)) {
                    member(x, "status", "401 Unauthorized");
                } else {
                    member(x, "status", "200 OK");
                    x.append("<member><name>data</name><value><array><data>");
                    for (Map<String, Object> s : search(params.size() > 1 ? params.get(1) : "")) {
                        x.append("<value><struct>");
                        String base = "https://dl.opensubtitles.org/en/download/";
                        Object id = s.get("id");
                        member(x, "IDSubtitleFile", id);
                        member(x, "IDSubtitle", id);
                        member(x, "SubFileName", s.get("file"));
                        member(x, "SubLanguageID", s.get("lang3"));
                        member(x, "ISO639", s.get("lang"));
                        member(x, "LanguageName", s.get("language"));
                        member(x, "SubRating", s.getOrDefault("rating", "0.0"));
                        member(x, "SubFormat", "srt");
                        member(x, "SubEncoding", "UTF-8");
                        member(x, "IDMovieImdb", String.valueOf(num(str(s, "imdb").replace("tt", ""))));
                        member(x, "SeriesSeason", s.getOrDefault("season", "0"));
                        member(x, "SeriesEpisode", s.getOrDefault("episode", "0"));
                        member(x, "SubDownloadLink", base + "file/" + id + ".gz");
                        member(x, "ZipDownloadLink", base + "sub/" + id);
                        x.append("</struct></value>");
                    }
                    x.append("</data></array></value></member>");
                }
                break;
            default:
                member(x, "status", "405 Method not allowed");
        }
        // No whitespace between the elements: the app's reader takes every child of a struct as an element.
        c.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><methodResponse><params><param><value><struct>"
                + x + "<member><name>seconds</name><value><double>0.01</double></value></member></struct></value></param></params></methodResponse>");
    }

    private static void member(StringBuilder x, String name, Object value) {
        String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
        x.append("<member><name>").append(name).append("</name><value><string>").append(v).append("</string></value></member>");
    }

    /** Files that match any one criteria struct: imdbid (with or without "tt"), sublanguageid ("all" or 3-letter codes), season, episode. */
    private List<Map<String, Object>> search(String criteriaParam) {
        List<Map<String, String>> criteria = new ArrayList<>();
        Matcher sm = STRUCT.matcher(criteriaParam);
        while (sm.find()) {
            Map<String, String> m = new LinkedHashMap<>();
            Matcher mm = MEMBER.matcher(sm.group(1));
            while (mm.find()) m.put(mm.group(1).toLowerCase(), mm.group(2).trim());
            criteria.add(m);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : srv.list("subtitles.json")) {
            for (Map<String, String> c : criteria) {
                String imdb = c.getOrDefault("imdbid", ""), langs = c.getOrDefault("sublanguageid", "all");
                boolean ok = imdb.isEmpty() || sameImdb(imdb, s);
                ok &= langs.equals("all") || List.of(langs.split(",")).contains(str(s, "lang3"));
                ok &= !c.containsKey("season") || c.get("season").equals(str(s, "season"));
                ok &= !c.containsKey("episode") || c.get("episode").equals(str(s, "episode"));
                // Only imdbid, sublanguageid, season, episode and query are read, and query is
                // matched only against the file name. OpenSubtitles searches titles by query and
                // also takes criteria such as moviehash and tag.
                ok &= c.containsKey("imdbid") || c.containsKey("query") && str(s, "file").toLowerCase().contains(c.get("query").toLowerCase());
                if (ok) {
                    out.add(s);
                    break;
                }
            }
        }
        return out;
    }

    /** The file's IMDb id (the film's or the episode's), or for an episode its show's (show_imdb), with or without "tt". */
    private static boolean sameImdb(String imdb, Map<String, Object> s) {
        long n = num(imdb.replace("tt", ""));
        return n == num(str(s, "imdb").replace("tt", "")) || n == num(str(s, "show_imdb").replace("tt", ""));
    }

    /** {"subs": {"en": [{id, format, url, rating, file}], ...}} for an IMDb id (season and episode when given). */
    Map<String, Object> list(String imdb, String season, String episode) {
        Map<String, Object> subs = new LinkedHashMap<>();
        for (Map<String, Object> s : srv.list("subtitles.json")) {
            if (!sameImdb(imdb, s)) continue;
            if (season != null && s.containsKey("season") && !season.equals(str(s, "season"))) continue;
            if (episode != null && s.containsKey("episode") && !episode.equals(str(s, "episode"))) continue;
            @SuppressWarnings("unchecked")
            List<Object> l = (List<Object>) subs.computeIfAbsent(str(s, "lang"), k -> new ArrayList<>());
            l.add(Json.obj("id", str(s, "id"), "format", "srt", "url", "https://dl.opensubtitles.org/en/download/subencoding-utf8/file/" + s.get("id") + ".srt",
                    "rating", str(s, "rating"), "file", s.get("file")));
        }
        return Json.obj("subs", subs);
    }

    private void download(StubServer.Call c) throws IOException {
        String last = c.path.substring(c.path.lastIndexOf('/') + 1);
        Map<String, Object> s = StubServer.find(srv.list("subtitles.json"), "id", last.replaceAll("\\..*$", ""));
        Path file = s == null ? null : srv.data.resolve("subtitles").resolve(str(s, "file"));
        if (file == null || !Files.isRegularFile(file)) {
            c.text(404, "text/plain", "not found");
            return;
        }
        byte[] srt = Files.readAllBytes(file);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (c.path.contains("/sub/")) {
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry(str(s, "file")));
                z.write(srt);
            }
            c.type = "application/zip";
        } else if (last.endsWith(".gz")) {
            try (GZIPOutputStream z = new GZIPOutputStream(b)) {
                z.write(srt);
            }
            c.type = "application/x-gzip";
        } else {
            b.write(srt);
            c.type = "text/plain; charset=utf-8";
        }
        c.status = 200;
        c.out = b.toByteArray();
    }
}
