/*
 * Routes each Trakt API path by its segments: sign-in paths go to the accounts part, every other
 * request needs a trakt-api-key header, and sync and my-calendar paths also need a signed-in
 * token. Lists, search, calendars and summaries are built from the same movies.json and shows.json
 * data on each call. The shape builders item, season and episode all read the images field that
 * handle sets per request. The sync history and collection lists and the nextId counter persist
 * across calls, and reload() refreshes them from trakt.json before each sync request.
 */
package stubserver;

import static stubserver.Json.obj;
import static stubserver.StubServer.maps;
import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server part: Trakt's API (api.trakt.tv) over the same films and shows as TMDB's part: lists with
 * filters and pages, search, genres, calendars, a film's or show's summary, seasons, episodes and related items,
 * and the signed-in user's sync (history, collection, watched, last activities), which starts from
 * data/trakt.json and changes with the app's add and remove calls. sync calls need a token from the sign-in.
 */
final class Trakt {
    private final StubServer srv;
    /** The account's history and collection: entries {type: movie|episode, tmdb (film) or show, season, number, at, id}. */
    private final List<Map<String, Object>> history = new ArrayList<>(), collection = new ArrayList<>();
    private long loaded = -1, nextId = 1;
    /** This request asked for extended=images (handle() is synchronized, so one request at a time). */
    private boolean images;

    Trakt(StubServer srv) {
        this.srv = srv;
    }

    synchronized void handle(StubServer.Call c) {
        String[] p = c.path.replaceAll("/+$", "").split("/");
        if (c.path.startsWith("/oauth/") || c.path.equals("/activate")) {
            srv.accounts.trakt(c);
            return;
        }
        String key = c.header("trakt-api-key");
        // This stub only checks that the key header is present and non-empty and accepts any
        // value, whereas Trakt also answers 403 for a key it does not know.
        if (key == null || key.isEmpty()) {
            c.json(403, obj("error", "invalid api key"));
            return;
        }
        boolean mine = p.length > 1 && (p[1].equals("sync") || (p[1].equals("calendars") && p.length > 2 && p[2].equals("my")));
        if (mine && !srv.accounts.authorized(c, "trakt")) {
            c.json(401, obj("error", "invalid_grant", "error_description", "The access token is invalid, expired or revoked."));
            return;
        }
        List<Map<String, Object>> movies = srv.list("movies.json"), shows = srv.list("shows.json");
        boolean full = str(c.query, "extended").contains("full");
        images = str(c.query, "extended").contains("images");
        Object out = null;
        if (p.length > 2 && p[1].equals("genres")) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> g : srv.genres(p[2].equals("shows") ? "tv" : "movie")) l.add(obj("name", g.get("name"), "slug", slug(str(g, "name"))));
            out = l;
        } else if (p.length > 2 && p[1].equals("search")) {
            out = search(c, p, movies, shows, full);
        } else if (p.length > 3 && p[1].equals("calendars")) {
            out = calendar(c, p, shows, movies, full);
        } else if (p.length > 2 && (p[1].equals("movies") || p[1].equals("shows"))) {
            out = media(c, p, p[1].equals("shows") ? shows : movies, p[1].equals("shows"), full);
        } else if (mine) {
            out = sync(c, p, movies, shows, full);
        }
        if (out == null) c.json(404, null);
        else c.json(c.status, out);
    }

    private Object media(StubServer.Call c, String[] p, List<Map<String, Object>> all, boolean tv, boolean full) {
        String kind = tv ? "show" : "movie";
        switch (p[2]) {
            case "popular":
            case "trending":
            case "anticipated":
            case "recommended":
            case "played":
            case "watched":
            case "collected": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> m : all) if (filtered(c, m, tv)) l.add(m);
                if (p[2].equals("anticipated")) l.removeIf(m -> Tmdb.date(m).compareTo(StubServer.today()) <= 0);
                // All seven list kinds are ranked the same way, by TMDB popularity. Their watcher,
                // list or user counts are that popularity rounded, for example 87.6 gives 88.
                // Trakt instead ranks and counts each list from its own users' activity.
                l.sort(Comparator.comparing(m -> -((Number) m.getOrDefault("popularity", 0)).doubleValue()));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : l) {
                    Object it = item(m, tv, full);
                    long count = Math.round(((Number) m.getOrDefault("popularity", 0)).doubleValue());
                    String countKey = p[2].equals("trending") ? "watchers" : p[2].equals("anticipated") ? "list_count"
                            : p[2].equals("recommended") ? "user_count" : p[2].equals("popular") ? null : "watcher_count";
                    out.add(countKey == null ? it : obj(countKey, count, kind, it));
                }
                return page(c, out);
            }
            default:
        }
        Map<String, Object> m = lookup(all, p[2], tv);
        if (m == null) return null;
        if (p.length == 3) return item(m, tv, full);
        if (p[3].equals("related")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : all) {
                if (o == m) continue;
                // In this stub a title is related to another when they share at least one genre
                // id, in data order, which is simpler than Trakt's own related-titles ranking.
                for (Long g : Tmdb.genreIds(o)) if (Tmdb.genreIds(m).contains(g)) { out.add(item(o, tv, full)); break; }
            }
            return page(c, out);
        }
        if (p[3].equals("people")) {
            // cast, and crew grouped by department; with extended=images each person has images.headshot (no scheme).
            List<Map<String, Object>> people = srv.list("people.json");
            List<Object> cast = new ArrayList<>();
            Map<String, Object> crew = new LinkedHashMap<>();
            for (Map<String, Object> r : maps(m.get("cast"))) {
                Map<String, Object> person = StubServer.find(people, "id", r.get("person"));
                if (person != null) cast.add(obj("characters", List.of(str(r, "character")), "person", person(person, c)));
            }
            for (Map<String, Object> r : maps(m.get("crew"))) {
                Map<String, Object> person = StubServer.find(people, "id", r.get("person"));
                if (person == null) continue;
                @SuppressWarnings("unchecked")
                List<Object> dept = (List<Object>) crew.computeIfAbsent(str(r, "department").toLowerCase(Locale.ROOT), k -> new ArrayList<>());
                dept.add(obj("jobs", List.of(str(r, "job")), "person", person(person, c)));
            }
            return obj("cast", cast, "crew", crew);
        }
        if (!tv || !p[3].equals("seasons")) return null;
        if (p.length == 4) {
            boolean episodes = str(c.query, "extended").contains("episodes");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : maps(m.get("seasons"))) out.add(season(m, s, full, episodes));
            return out;
        }
        Map<String, Object> s = Tmdb.season(m, num(p[4]));
        if (s == null) return null;
        List<Object> eps = new ArrayList<>();
        for (Map<String, Object> e : maps(s.get("episodes"))) eps.add(episode(m, num(p[4]), e, full));
        if (p.length == 5 || (p.length == 6 && p[5].equals("episodes"))) return eps;
        Map<String, Object> e = Tmdb.episode(m, num(p[4]), num(p[p.length - 1]));
        return e == null ? null : episode(m, num(p[4]), e, full);
    }

    /** The list filters: query, years (YYYY or YYYY-YYYY), genres (slugs, comma-separated: any). */
    private boolean filtered(StubServer.Call c, Map<String, Object> m, boolean tv) {
        String q = str(c.query, "query"), years = str(c.query, "years"), genres = str(c.query, "genres");
        if (!q.isEmpty() && !Tmdb.matches(m, q, tv ? "name" : "title")) return false;
        if (!years.isEmpty()) {
            String[] y = years.split("-");
            String year = Tmdb.date(m).length() >= 4 ? Tmdb.date(m).substring(0, 4) : "";
            if (year.compareTo(y[0]) < 0 || year.compareTo(y[y.length - 1]) > 0) return false;
        }
        if (genres.isEmpty()) return true;
        for (String g : genres.split(",")) if (genreSlugs(m, tv).contains(g)) return true;
        return false;
    }

    private Object search(StubServer.Call c, String[] p, List<Map<String, Object>> movies, List<Map<String, Object>> shows, boolean full) {
        List<Object> out = new ArrayList<>();
        if (p.length > 3) {
            // /search/{tmdb|imdb|trakt|tvdb}/{id}?type=movie,show
            String idType = p[2], id = p[3], types = c.query.getOrDefault("type", "movie,show");
            for (boolean tv : new boolean[]{false, true}) {
                if (!types.contains(tv ? "show" : "movie")) continue;
                for (Map<String, Object> m : tv ? shows : movies)
                    if (id.equals(String.valueOf(((Map<?, ?>) ids(m, tv)).get(idType)))) out.add(obj("type", tv ? "show" : "movie", "score", 1000, tv ? "show" : "movie", item(m, tv, full)));
            }
            return out;
        }
        for (String type : p[2].split(",")) {
            boolean tv = type.equals("show");
            if (!tv && !type.equals("movie")) continue;
            for (Map<String, Object> m : tv ? shows : movies)
                if (filtered(c, m, tv)) out.add(obj("type", type, "score", m.getOrDefault("popularity", 0), type, item(m, tv, full)));
        }
        out.sort(Comparator.comparing(o -> -((Number) ((Map<?, ?>) o).get("score")).doubleValue()));
        return page(c, out);
    }

    /** /calendars/{all|my}/{shows|movies}[/new|/premieres]/START/DAYS: episodes airing (or films released) in that span. */
    private Object calendar(StubServer.Call c, String[] p, List<Map<String, Object>> shows, List<Map<String, Object>> movies, boolean full) {
        String start = StubServer.today();
        int days = 7;
        for (int i = 3; i < p.length; i++) {
            if (p[i].matches("\\d{4}-\\d{2}-\\d{2}")) {
                start = p[i];
                if (i + 1 < p.length) days = Integer.parseInt(p[i + 1]);
            }
        }
        String end = LocalDate.parse(start).plusDays(days).toString();
        List<Object> out = new ArrayList<>();
        boolean tv = p[3].equals("shows");
        boolean premieres = c.path.contains("/premieres/"), fresh = c.path.contains("/new/");
        for (Map<String, Object> m : tv ? shows : movies) {
            if (!tv) {
                String d = str(m, "release_date");
                if (d.compareTo(start) >= 0 && d.compareTo(end) < 0) out.add(obj("released", d, "movie", item(m, false, full)));
                continue;
            }
            for (Map<String, Object> s : maps(m.get("seasons"))) {
                for (Map<String, Object> e : maps(s.get("episodes"))) {
                    String d = str(e, "air_date");
                    long n = num(e.get("episode_number")), sn = num(s.get("season_number"));
                    if (d.compareTo(start) < 0 || d.compareTo(end) >= 0 || ((premieres || fresh) && n != 1) || (fresh && sn != 1)) continue;
                    out.add(obj("first_aired", d + "T00:00:00.000Z", "episode", episode(m, sn, e, full), "show", item(m, true, full)));
                }
            }
        }
        out.sort(Comparator.comparing(o -> String.valueOf(((Map<?, ?>) o).get(tv ? "first_aired" : "released"))));
        return out;
    }

    // ---- sync ----

    private Object sync(StubServer.Call c, String[] p, List<Map<String, Object>> movies, List<Map<String, Object>> shows, boolean full) {
        reload();
        String what = p.length > 2 ? p[2] : "";
        boolean remove = p.length > 3 && p[3].equals("remove");
        if (c.method.equals("POST") && (what.equals("history") || what.equals("collection"))) {
            return change(c, what.equals("history") ? history : collection, remove, movies, shows);
        }
        switch (what) {
            case "last_activities": {
                String mw = latest(history, "movie"), ew = latest(history, "episode"), mc = latest(collection, "movie"), ec = latest(collection, "episode");
                String all = max(max(mw, ew), max(mc, ec));
                // Rating, watchlist, pause and hide times are not tracked in this stub, so each of
                // them reports the overall latest time, whereas Trakt keeps a separate time for
                // each kind of activity.
                return obj("all", all, "movies", obj("watched_at", mw, "collected_at", mc, "rated_at", all, "watchlisted_at", all, "paused_at", all, "hidden_at", all),
                        "episodes", obj("watched_at", ew, "collected_at", ec, "rated_at", all, "watchlisted_at", all, "paused_at", all),
                        "shows", obj("rated_at", all, "watchlisted_at", all, "hidden_at", all), "seasons", obj("rated_at", all, "watchlisted_at", all, "hidden_at", all));
            }
            case "history": {
                String type = p.length > 3 ? p[3] : "";
                List<Object> out = new ArrayList<>();
                List<Map<String, Object>> l = new ArrayList<>(history);
                l.sort(Comparator.comparing((Map<String, Object> e) -> str(e, "at")).reversed());
                for (Map<String, Object> e : l) {
                    boolean movie = e.get("type").equals("movie");
                    if (type.equals("movies") && !movie || (type.equals("shows") || type.equals("episodes")) && movie) continue;
                    Map<String, Object> m = StubServer.find(movie ? movies : shows, "id", movie ? e.get("tmdb") : e.get("show"));
                    if (m == null) continue;
                    Map<String, Object> it = obj("id", e.get("id"), "watched_at", e.get("at"), "action", "watch", "type", e.get("type"));
                    if (movie) it.put("movie", item(m, false, full));
                    else {
                        Map<String, Object> ep = Tmdb.episode(m, num(e.get("season")), num(e.get("number")));
                        if (ep == null) continue;
                        it.put("episode", episode(m, num(e.get("season")), ep, full));
                        it.put("show", item(m, true, full));
                    }
                    out.add(it);
                }
                return page(c, out);
            }
            case "watched":
            case "collection": {
                boolean tv = p.length > 3 && p[3].equals("shows");
                boolean watched = what.equals("watched");
                List<Map<String, Object>> source = watched ? history : collection;
                String at = watched ? "last_watched_at" : tv ? "last_collected_at" : "collected_at";
                Map<Object, Map<String, Object>> grouped = new LinkedHashMap<>();
                for (Map<String, Object> e : source) {
                    if (e.get("type").equals("movie") == tv) continue;
                    Object id = tv ? e.get("show") : e.get("tmdb");
                    Map<String, Object> m = StubServer.find(tv ? shows : movies, "id", id);
                    if (m == null) continue;
                    Map<String, Object> g = grouped.computeIfAbsent(id, k -> obj(at, "", "plays", 0L,
                            tv ? "show" : "movie", item(m, tv, full), "seasons", new LinkedHashMap<Long, List<Object>>()));
                    if (str(e, "at").compareTo(str(g, at)) > 0) g.put(at, e.get("at"));
                    if (watched) g.put("plays", num(g.get("plays")) + 1);
                    if (tv) {
                        @SuppressWarnings("unchecked")
                        Map<Long, List<Object>> seasons = (Map<Long, List<Object>>) g.get("seasons");
                        // Each history entry becomes its own episode row with plays 1, so an
                        // episode watched twice is listed twice in its season. Trakt merges repeat
                        // watches into one row with the summed play count.
                        seasons.computeIfAbsent(num(e.get("season")), k -> new ArrayList<>()).add(watched
                                ? obj("number", e.get("number"), "plays", 1, "last_watched_at", e.get("at"))
                                : obj("number", e.get("number"), "collected_at", e.get("at"), "metadata", obj()));
                    }
                }
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> g : grouped.values()) {
                    @SuppressWarnings("unchecked")
                    Map<Long, List<Object>> seasons = (Map<Long, List<Object>>) g.remove("seasons");
                    if (!watched) g.remove("plays");
                    g.put(watched || tv ? "last_updated_at" : "updated_at", g.get(at));
                    if (tv && !str(c.query, "extended").contains("noseasons")) {
                        List<Object> sl = new ArrayList<>();
                        for (Map.Entry<Long, List<Object>> s : seasons.entrySet()) sl.add(obj("number", s.getKey(), "episodes", s.getValue()));
                        g.put("seasons", sl);
                    }
                    out.add(g);
                }
                return page(c, out);
            }
            default:
                return null;
        }
    }

    /** Adds or removes what a sync body names: movies, shows (with or without seasons/episodes), episodes, or history ids. */
    private Object change(StubServer.Call c, List<Map<String, Object>> into, boolean remove, List<Map<String, Object>> movies, List<Map<String, Object>> shows) {
        Map<String, Object> body = c.fields();
        long nMovies = 0, nEpisodes = 0;
        List<Object> nfMovies = new ArrayList<>(), nfShows = new ArrayList<>(), nfEpisodes = new ArrayList<>();
        List<Map<String, Object>> wanted = new ArrayList<>();
        for (Map<String, Object> x : maps(body.get("movies"))) {
            Map<String, Object> m = byIds(movies, x.get("ids"), false);
            if (m == null) nfMovies.add(x);
            else wanted.add(obj("type", "movie", "tmdb", m.get("id"), "at", x.getOrDefault("watched_at", x.getOrDefault("collected_at", StubServer.now()))));
        }
        for (Map<String, Object> x : maps(body.get("shows"))) {
            Map<String, Object> m = byIds(shows, x.get("ids"), true);
            if (m == null) { nfShows.add(x); continue; }
            Object at = x.getOrDefault("watched_at", x.getOrDefault("collected_at", StubServer.now()));
            List<Map<String, Object>> seasons = maps(x.get("seasons"));
            for (Map<String, Object> s : maps(m.get("seasons"))) {
                Map<String, Object> asked = seasons.isEmpty() ? s : StubServer.find(seasons, "number", s.get("season_number"));
                if (asked == null) continue;
                List<Map<String, Object>> eps = asked == s ? List.of() : maps(asked.get("episodes"));
                for (Map<String, Object> e : maps(s.get("episodes")))
                    if (eps.isEmpty() || StubServer.find(eps, "number", e.get("episode_number")) != null)
                        wanted.add(obj("type", "episode", "show", m.get("id"), "season", s.get("season_number"), "number", e.get("episode_number"), "at", at));
            }
        }
        for (Map<String, Object> x : maps(body.get("episodes"))) {
            Map<String, Object> found = null;
            for (Map<String, Object> m : shows)
                for (Map<String, Object> s : maps(m.get("seasons")))
                    for (Map<String, Object> e : maps(s.get("episodes")))
                        if (found == null && sameIds(episodeIds(m, num(s.get("season_number")), e), x.get("ids")))
                            found = obj("type", "episode", "show", m.get("id"), "season", s.get("season_number"), "number", e.get("episode_number"),
                                    "at", x.getOrDefault("watched_at", x.getOrDefault("collected_at", StubServer.now())));
            if (found == null) nfEpisodes.add(x);
            else wanted.add(found);
        }
        List<Object> ids = body.get("ids") instanceof List ? (List<Object>) body.get("ids") : List.of();
        for (Map<String, Object> w : wanted) {
            boolean movie = w.get("type").equals("movie");
            if (remove) {
                int before = into.size();
                into.removeIf(e -> same(e, w));
                long gone = before - into.size();
                if (movie) nMovies += gone;
                else nEpisodes += gone;
            } else if (into == history || into.stream().noneMatch(e -> same(e, w))) {
                w.put("id", nextId++);
                into.add(w);
                if (movie) nMovies++;
                else nEpisodes++;
            }
        }
        if (remove && !ids.isEmpty()) {
            for (Object id : ids) {
                for (Map<String, Object> e : new ArrayList<>(into)) {
                    if (num(e.get("id")) == num(id) && into.remove(e)) {
                        if (e.get("type").equals("movie")) nMovies++;
                        else nEpisodes++;
                    }
                }
            }
        }
        c.status = remove ? 200 : 201;
        // Both not_found seasons and people are always empty here, and a top-level seasons array
        // in the body is never read, while Trakt's sync accepts seasons and reports any it cannot
        // match.
        return obj(remove ? "deleted" : "added", obj("movies", nMovies, "episodes", nEpisodes),
                "not_found", obj("movies", nfMovies, "shows", nfShows, "seasons", new ArrayList<>(), "episodes", nfEpisodes, "people", new ArrayList<>()));
    }

    private static boolean same(Map<String, Object> a, Map<String, Object> b) {
        return a.get("type").equals(b.get("type")) && str(a, "tmdb").equals(str(b, "tmdb")) && str(a, "show").equals(str(b, "show"))
                && str(a, "season").equals(str(b, "season")) && str(a, "number").equals(str(b, "number"));
    }

    /** Takes data/trakt.json again when it has changed since it was last read (the in-memory changes are then dropped). */
    private void reload() {
        try {
            long m = Files.getLastModifiedTime(srv.data.resolve("trakt.json")).toMillis();
            if (m == loaded) return;
            loaded = m;
            @SuppressWarnings("unchecked")
            Map<String, Object> d = (Map<String, Object>) srv.read("trakt.json");
            history.clear();
            collection.clear();
            for (Map<String, Object> e : maps(d.get("history"))) history.add(withId(e));
            for (Map<String, Object> e : maps(d.get("collection"))) collection.add(withId(e));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> withId(Map<String, Object> e) {
        Map<String, Object> copy = new LinkedHashMap<>(e);
        copy.put("id", nextId++);
        return copy;
    }

    private static String latest(List<Map<String, Object>> l, String type) {
        String at = "1970-01-01T00:00:00.000Z";
        for (Map<String, Object> e : l) if (e.get("type").equals(type)) at = max(at, str(e, "at"));
        return at;
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    // ---- shapes ----

    static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replace("&", "and").replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** Trakt's ids: data's "trakt" (else the TMDB id), a slug from the title, imdb, tmdb and for shows tvdb. */
    static Map<String, Object> ids(Map<String, Object> m, boolean tv) {
        Map<String, Object> ids = obj("trakt", m.getOrDefault("trakt", m.get("id")), "slug", slug(str(m, tv ? "name" : "title")));
        if (tv) ids.put("tvdb", m.get("tvdb_id"));
        ids.put("imdb", m.get("imdb_id"));
        ids.put("tmdb", m.get("id"));
        return ids;
    }

    /** A film or show by a Trakt id, slug or IMDb id, as Trakt's own lookups take them. */
    private static Map<String, Object> lookup(List<Map<String, Object>> all, String id, boolean tv) {
        for (Map<String, Object> m : all) {
            Map<String, Object> ids = ids(m, tv);
            if (id.equals(str(ids, "trakt")) || id.equals(ids.get("slug")) || id.equals(ids.get("imdb"))) return m;
        }
        return null;
    }

    private static Map<String, Object> byIds(List<Map<String, Object>> all, Object wanted, boolean tv) {
        for (Map<String, Object> m : all) if (sameIds(ids(m, tv), wanted)) return m;
        return null;
    }

    private static boolean sameIds(Map<String, Object> ids, Object wanted) {
        if (!(wanted instanceof Map)) return false;
        for (Map.Entry<?, ?> w : ((Map<?, ?>) wanted).entrySet())
            if (ids.get(w.getKey()) != null && String.valueOf(ids.get(w.getKey())).equals(String.valueOf(w.getValue()))) return true;
        return false;
    }

    private Map<String, Object> item(Map<String, Object> m, boolean tv, boolean full) {
        String date = Tmdb.date(m);
        Map<String, Object> it = obj("title", m.get(tv ? "name" : "title"), "year", date.length() >= 4 ? (Object) Long.valueOf(date.substring(0, 4)) : null, "ids", ids(m, tv));
        if (images) it.put("images", obj("poster", image(m.get("poster_path")), "fanart", image(m.get("backdrop_path"))));
        if (!full) return it;
        it.put("tagline", m.getOrDefault("tagline", ""));
        it.put("overview", m.get("overview"));
        if (tv) {
            it.put("first_aired", date.isEmpty() ? null : date + "T00:00:00.000Z");
            // Every show gets the same air day, time and timezone in this stub, whereas Trakt
            // gives each show its real schedule.
            it.put("airs", obj("day", "Monday", "time", "20:00", "timezone", "America/New_York"));
            it.put("network", m.getOrDefault("network", ""));
            int aired = 0;
            for (Map<String, Object> s : maps(m.get("seasons")))
                for (Map<String, Object> e : maps(s.get("episodes"))) aired += str(e, "air_date").compareTo(StubServer.today()) <= 0 ? 1 : 0;
            it.put("aired_episodes", aired);
        } else {
            it.put("released", date);
        }
        Object trailer = maps(m.get("videos")).isEmpty() ? null : "https://youtube.com/watch?v=" + maps(m.get("videos")).get(0).get("key");
        it.put("runtime", m.getOrDefault("runtime", tv ? 45 : 0));
        // The country is fixed to us for every title instead of the title's own country.
        it.put("country", "us");
        it.put("trailer", trailer);
        it.put("homepage", m.getOrDefault("homepage", ""));
        it.put("status", str(m, "status").toLowerCase(Locale.ROOT));
        it.put("rating", m.getOrDefault("vote_average", 0));
        it.put("votes", m.getOrDefault("vote_count", 0));
        // The comment count is always 0 and updated_at is always the epoch, so a client that syncs
        // by update time never sees a title change.
        it.put("comment_count", 0);
        it.put("updated_at", Instant.EPOCH.toString());
        it.put("language", m.getOrDefault("original_language", "en"));
        it.put("genres", genreSlugs(m, tv));
        it.put("certification", m.getOrDefault("certification", ""));
        return it;
    }

    private static Map<String, Object> person(Map<String, Object> p, StubServer.Call c) {
        Map<String, Object> out = obj("name", p.get("name"), "ids", obj("trakt", p.get("id"), "slug", slug(str(p, "name")), "imdb", p.get("imdb_id"), "tmdb", p.get("id")));
        if (str(c.query, "extended").contains("images")) out.put("images", obj("headshot", image(p.get("profile_path"))));
        return out;
    }

    /** Trakt gives image addresses without the scheme; these point at the TMDB image host of this server. */
    private static List<Object> image(Object path) {
        return path == null ? List.of() : List.of("image.tmdb.org/t/p/w500" + path);
    }

    private List<Object> genreSlugs(Map<String, Object> m, boolean tv) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : srv.genres(tv ? "tv" : "movie")) if (Tmdb.genreIds(m).contains(num(g.get("id")))) l.add(slug(str(g, "name")));
        return l;
    }

    private Map<String, Object> season(Map<String, Object> show, Map<String, Object> s, boolean full, boolean episodes) {
        long n = num(s.get("season_number"));
        long trakt = num(show.getOrDefault("trakt", show.get("id")));
        // Season ids here are derived from the show id times 100 plus the season number, and tvdb
        // is always null, unlike Trakt's own season ids.
        Map<String, Object> out = obj("number", n, "ids", obj("trakt", trakt * 100 + n, "tvdb", null, "tmdb", num(show.get("id")) * 100 + n));
        List<Map<String, Object>> eps = maps(s.get("episodes"));
        if (full) {
            out.put("rating", s.getOrDefault("vote_average", show.get("vote_average")));
            out.put("votes", 0);
            out.put("episode_count", eps.size());
            int aired = 0;
            for (Map<String, Object> e : eps) aired += str(e, "air_date").compareTo(StubServer.today()) <= 0 ? 1 : 0;
            out.put("aired_episodes", aired);
            out.put("title", s.getOrDefault("name", n == 0 ? "Specials" : "Season " + n));
            out.put("overview", s.getOrDefault("overview", ""));
            out.put("first_aired", eps.isEmpty() ? null : str(eps.get(0), "air_date") + "T00:00:00.000Z");
            out.put("network", show.getOrDefault("network", ""));
        }
        if (episodes) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : eps) l.add(episode(show, n, e, full));
            out.put("episodes", l);
        }
        return out;
    }

    private static Map<String, Object> episodeIds(Map<String, Object> show, long season, Map<String, Object> e) {
        long trakt = num(show.getOrDefault("trakt", show.get("id")));
        return obj("trakt", trakt * 10000 + season * 100 + num(e.get("episode_number")), "tvdb", null, "imdb", e.get("imdb_id"),
                "tmdb", Tmdb.episodeId(show, season, e));
    }

    private Map<String, Object> episode(Map<String, Object> show, long season, Map<String, Object> e, boolean full) {
        Map<String, Object> out = obj("season", season, "number", e.get("episode_number"), "title", e.get("name"), "ids", episodeIds(show, season, e));
        if (images) out.put("images", obj("screenshot", image(e.get("still_path"))));
        if (full) {
            out.put("number_abs", null);
            out.put("overview", e.getOrDefault("overview", ""));
            out.put("rating", e.getOrDefault("vote_average", 0));
            out.put("votes", e.getOrDefault("vote_count", 0));
            out.put("comment_count", 0);
            out.put("first_aired", e.get("air_date") == null ? null : e.get("air_date") + "T00:00:00.000Z");
            out.put("updated_at", Instant.EPOCH.toString());
            // Only English is listed as an available translation, whatever the episode actually
            // has.
            out.put("available_translations", List.of("en"));
            out.put("runtime", e.getOrDefault("runtime", show.getOrDefault("runtime", 45)));
        }
        return out;
    }

    /** Trakt's pages: page and limit (default 10) in the query, the counts in X-Pagination-* headers. */
    private static List<Object> page(StubServer.Call c, List<Object> l) {
        int limit = Math.max(1, c.intQ("limit", 10)), page = Math.max(1, c.intQ("page", 1));
        int from = Math.min(l.size(), (page - 1) * limit);
        c.setHeader("X-Pagination-Page", String.valueOf(page));
        c.setHeader("X-Pagination-Limit", String.valueOf(limit));
        c.setHeader("X-Pagination-Page-Count", String.valueOf(Math.max(1, (l.size() + limit - 1) / limit)));
        c.setHeader("X-Pagination-Item-Count", String.valueOf(l.size()));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + limit)));
    }
}
