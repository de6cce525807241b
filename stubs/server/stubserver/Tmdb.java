/*
 * Answers TMDB v3 API paths from the StubServer's JSON data lists. handle checks that a key is
 * present and strips the leading "/3". route sends the request to a helper chosen by the first
 * path segment. The helpers filter and sort the data maps, reshape them into TMDB's response
 * fields, and wrap lists in a page envelope. The language parameter is never read, so every answer
 * comes in the data's own language, unlike TMDB, which localizes by language.
 */
package stubserver;

import static stubserver.Json.obj;
import static stubserver.StubServer.find;
import static stubserver.StubServer.maps;
import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server part: TMDB's v3 API (api.themoviedb.org/3/...) computed from data/movies.json, shows.json,
 * people.json, genres.json and collections.json: search, discover, lists, trending, details with
 * append_to_response, seasons, episodes, credits, people, genres, collections and find by external id.
 */
final class Tmdb {
    private final StubServer srv;

    Tmdb(StubServer srv) {
        this.srv = srv;
    }

    void handle(StubServer.Call c) {
        // Any non-empty api_key or any Authorization header is accepted here, whereas TMDB checks
        // that the key or token is valid before answering.
        if (str(c.query, "api_key").isEmpty() && c.header("Authorization") == null) {
            c.json(401, obj("success", false, "status_code", 7, "status_message", "Invalid API key: You must be granted a valid key."));
            return;
        }
        String[] p = c.path.replaceAll("/+$", "").split("/");
        Object out = p.length > 2 && p[1].equals("3") ? route(c, Arrays.copyOfRange(p, 2, p.length)) : null;
        if (out == null) c.json(404, obj("success", false, "status_code", 34, "status_message", "The resource you requested could not be found."));
        else c.json(200, out);
    }

    private Object route(StubServer.Call c, String[] p) {
        List<Map<String, Object>> movies = srv.list("movies.json"), shows = srv.list("shows.json");
        String a = p[0], b = p.length > 1 ? p[1] : "";
        switch (a) {
            case "genre":
                return obj("genres", srv.genres(b.equals("tv") ? "tv" : "movie"));
            case "search":
                return search(c, b, movies, shows);
            case "discover":
                return page(c, filter(c, b.equals("tv") ? shows : movies, b.equals("tv")), b.equals("tv") ? "tv" : "movie");
            // The time-window segment after the media type is ignored here, so day and week give
            // the same popularity-ordered list, unlike TMDB.
            case "trending": {
                List<Object> l = new ArrayList<>();
                if (!b.equals("tv") && !b.equals("person")) for (Map<String, Object> m : movies) l.add(item(m, "movie"));
                if (!b.equals("movie") && !b.equals("person")) for (Map<String, Object> m : shows) l.add(item(m, "tv"));
                if (b.equals("person")) for (Map<String, Object> m : srv.list("people.json")) l.add(person(m, false));
                return pageOf(c, sortBy(l, "popularity", true));
            }
            case "collection": {
                Map<String, Object> col = find(srv.list("collections.json"), "id", b);
                if (col == null) return null;
                List<Object> parts = new ArrayList<>();
                for (Map<String, Object> m : movies) if (str(m, "collection").equals(b)) parts.add(item(m, "movie"));
                Map<String, Object> out = new LinkedHashMap<>(col);
                out.put("parts", sortBy(parts, "release_date", false));
                return out;
            }
            case "person":
                return person(c, p, movies, shows);
            case "find":
                return findExternal(b, movies, shows);
            case "movie":
            case "tv":
                return media(c, a, p, a.equals("tv") ? shows : movies);
            default:
                return null;
        }
    }

    private Object media(StubServer.Call c, String type, String[] p, List<Map<String, Object>> all) {
        boolean tv = type.equals("tv");
        String b = p.length > 1 ? p[1] : "";
        String today = StubServer.today();
        List<Map<String, Object>> l = new ArrayList<>();
        switch (b) {
            case "popular":
            case "top_rated":
                return page(c, sorted(all, b.equals("popular") ? "popularity" : "vote_average", true), type);
            case "upcoming":
                for (Map<String, Object> m : all) if (date(m).compareTo(today) > 0) l.add(m);
                return page(c, sorted(l, tv ? "first_air_date" : "release_date", false), type);
            case "now_playing":
                for (Map<String, Object> m : all) {
                    String d = date(m);
                    if (d.compareTo(today) <= 0 && d.compareTo(LocalDate.now().minusDays(42).toString()) >= 0) l.add(m);
                }
                return page(c, sorted(l, "release_date", true), type);
            case "on_the_air":
            case "airing_today":
                String until = b.equals("airing_today") ? today : LocalDate.now().plusDays(7).toString();
                for (Map<String, Object> m : all) {
                    boolean airs = false;
                    for (Map<String, Object> s : maps(m.get("seasons")))
                        for (Map<String, Object> e : maps(s.get("episodes")))
                            airs |= str(e, "air_date").compareTo(today) >= 0 && str(e, "air_date").compareTo(until) <= 0;
                    if (airs) l.add(m);
                }
                return page(c, sorted(l, "popularity", true), type);
            default:
        }
        Map<String, Object> m = find(all, "id", b);
        if (m == null) return null;
        String sub = p.length > 2 ? p[2] : "";
        if (tv && sub.equals("season") && p.length > 3) {
            Map<String, Object> season = season(m, num(p[3]));
            if (season == null) return null;
            if (p.length > 5 && p[4].equals("episode")) {
                Map<String, Object> e = episode(m, num(p[3]), num(p[5]));
                if (e == null) return null;
                Map<String, Object> out = episodeItem(m, num(p[3]), e);
                if (p.length > 6 && p[6].equals("external_ids")) return externalIds(e, out.get("id"));
                if (str(c.query, "append_to_response").contains("external_ids")) out.put("external_ids", externalIds(e, out.get("id")));
                return out;
            }
            List<Object> eps = new ArrayList<>();
            for (Map<String, Object> e : maps(season.get("episodes"))) eps.add(episodeItem(m, num(p[3]), e));
            Map<String, Object> out = seasonItem(m, season);
            out.remove("episode_count");
            out.put("_id", String.valueOf(out.get("id")));
            out.put("episodes", eps);
            return out;
        }
        if (!sub.isEmpty()) return part(m, type, sub, all);
        Map<String, Object> out = details(m, type);
        for (String extra : str(c.query, "append_to_response").split(",")) {
            if (!extra.isEmpty()) out.put(extra, part(m, type, extra, all));
        }
        return out;
    }

    private Object part(Map<String, Object> m, String type, String sub, List<Map<String, Object>> all) {
        switch (sub) {
            case "credits":
                return credits(m);
            case "videos": {
                List<Object> v = new ArrayList<>();
                // Every video is given site YouTube, size 1080, official true and en/US here,
                // whatever the data says, where TMDB reports these per video.
                for (Map<String, Object> x : maps(m.get("videos")))
                    v.add(obj("id", str(x, "key"), "iso_639_1", "en", "iso_3166_1", "US", "key", x.get("key"), "name", x.get("name"),
                            "site", "YouTube", "size", 1080, "type", x.getOrDefault("type", "Trailer"), "official", true));
                return obj("id", m.get("id"), "results", v);
            }
            case "external_ids":
                return externalIds(m, m.get("id"));
            // Image sizes are fixed and logos are always empty in this stub, unlike TMDB, which
            // gives each image's real dimensions and lists logos.
            case "images":
                return obj("id", m.get("id"), "backdrops", m.get("backdrop_path") == null ? List.of() : List.of(obj("file_path", m.get("backdrop_path"), "width", 1280, "height", 720, "iso_639_1", null)),
                        "posters", m.get("poster_path") == null ? List.of() : List.of(obj("file_path", m.get("poster_path"), "width", 500, "height", 750, "iso_639_1", "en")),
                        "logos", List.of());
            case "translations": {
                List<Object> t = new ArrayList<>();
                boolean tv = type.equals("tv");
                t.add(translation("en", "US", "English", m.get(tv ? "name" : "title"), m.get("overview"), tv));
                for (Map<String, Object> x : maps(m.get("translations")))
                    t.add(translation(str(x, "iso_639_1"), str(x, "iso_3166_1"), x.get("english_name"), x.get("title"), x.get("overview"), tv));
                return obj("id", m.get("id"), "translations", t);
            }
            case "recommendations":
            case "similar": {
                // Others that share a genre with this one, most shared genres first.
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> o : all) {
                    if (o == m) continue;
                    int shared = 0;
                    for (Object g : genreIds(o)) shared += genreIds(m).contains(g) ? 1 : 0;
                    if (shared > 0) {
                        Map<String, Object> it = item(o, type);
                        it.put("shared", shared);
                        l.add(it);
                    }
                }
                l.sort(Comparator.comparing(o -> -num(((Map<?, ?>) o).get("shared"))));
                for (Object o : l) ((Map<?, ?>) o).remove("shared");
                // The page parameter is not read, so this is always a single page holding every
                // match, whereas TMDB pages recommendations and similar results.
                return obj("page", 1, "results", l, "total_pages", 1, "total_results", l.size());
            }
            default:
                return null;
        }
    }

    private Object search(StubServer.Call c, String kind, List<Map<String, Object>> movies, List<Map<String, Object>> shows) {
        String q = str(c.query, "query");
        List<Object> l = new ArrayList<>();
        String year = str(c.query, "year") + str(c.query, "primary_release_year") + str(c.query, "first_air_date_year");
        if (kind.equals("movie") || kind.equals("multi"))
            for (Map<String, Object> m : movies)
                if ((matches(m, q, "title") || matches(m, q, "original_title")) && date(m).startsWith(year)) l.add(item(m, "movie"));
        if (kind.equals("tv") || kind.equals("multi"))
            for (Map<String, Object> m : shows)
                if ((matches(m, q, "name") || matches(m, q, "original_name")) && date(m).startsWith(year)) l.add(item(m, "tv"));
        if (kind.equals("person") || kind.equals("multi"))
            for (Map<String, Object> m : srv.list("people.json")) if (matches(m, q, "name")) l.add(person(m, false));
        if (kind.equals("collection"))
            for (Map<String, Object> m : srv.list("collections.json")) if (matches(m, q, "name")) l.add(m);
        // Keyword search here matches movie genre names and returns genre objects, not the keyword
        // objects TMDB returns.
        if (kind.equals("keyword"))
            for (Map<String, Object> g : srv.genres("movie")) if (matches(g, q, "name")) l.add(g);
        return pageOf(c, sortBy(l, "popularity", true));
    }

    /** Discover's filters: with_genres (',' all, '|' any), without_genres, with_companies, years, date bounds, votes, sort_by. */
    private List<Map<String, Object>> filter(StubServer.Call c, List<Map<String, Object>> all, boolean tv) {
        List<Map<String, Object>> l = new ArrayList<>();
        String year = str(c.query, "primary_release_year") + str(c.query, "year") + str(c.query, "first_air_date_year");
        for (Map<String, Object> m : all) {
            String d = date(m);
            boolean ok = d.startsWith(year) && ids(m, "genres", str(c.query, "with_genres"))
                    && ids(m, "companies", str(c.query, "with_companies")) && ids(m, "companies", str(c.query, "with_networks"));
            for (String g : str(c.query, "without_genres").split("[,|]")) ok &= g.isEmpty() || !genreIds(m).contains(num(g));
            for (Map.Entry<String, String> e : c.query.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("date.gte")) ok &= d.compareTo(e.getValue()) >= 0;
                if (k.endsWith("date.lte")) ok &= d.compareTo(e.getValue()) <= 0;
                if (k.equals("vote_average.gte")) ok &= ((Number) m.getOrDefault("vote_average", 0)).doubleValue() >= Double.parseDouble(e.getValue());
                if (k.equals("vote_count.gte")) ok &= num(m.getOrDefault("vote_count", 0)) >= num(e.getValue());
                if (k.equals("with_original_language")) ok &= m.getOrDefault("original_language", "en").equals(e.getValue());
            }
            if (ok) l.add(m);
        }
        String sort = c.query.getOrDefault("sort_by", "popularity.desc");
        String key = sort.replaceAll("\\.(asc|desc)$", "");
        if (key.endsWith("release_date") || key.equals("first_air_date")) key = tv ? "first_air_date" : "release_date";
        return sorted(l, key, sort.endsWith(".desc"));
    }

    private static boolean ids(Map<String, Object> m, String key, String wanted) {
        if (wanted.isEmpty()) return true;
        List<Long> have = new ArrayList<>();
        if (m.get(key) instanceof List) for (Object o : (List<?>) m.get(key)) have.add(num(o));
        boolean any = wanted.contains("|");
        for (String w : wanted.split("[,|]")) {
            boolean has = have.contains(num(w));
            if (any && has) return true;
            if (!any && !has) return false;
        }
        return !any;
    }

    private Object person(StubServer.Call c, String[] p, List<Map<String, Object>> movies, List<Map<String, Object>> shows) {
        if (p.length > 1 && p[1].equals("popular")) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : srv.list("people.json")) l.add(person(m, false));
            return pageOf(c, sortBy(l, "popularity", true));
        }
        Map<String, Object> m = p.length > 1 ? find(srv.list("people.json"), "id", p[1]) : null;
        if (m == null) return null;
        String sub = p.length > 2 ? p[2] : "";
        // Only id and imdb_id are given here, while TMDB's person external_ids also carries other
        // services' ids.
        if (sub.equals("external_ids")) return obj("id", m.get("id"), "imdb_id", m.get("imdb_id"));
        if (sub.isEmpty()) {
            Map<String, Object> out = person(m, true);
            for (String extra : str(c.query, "append_to_response").split(","))
                if (extra.endsWith("credits")) out.put(extra, personCredits(m, extra, movies, shows));
            return out;
        }
        return sub.endsWith("credits") ? personCredits(m, sub, movies, shows) : null;
    }

    private Map<String, Object> personCredits(Map<String, Object> person, String sub, List<Map<String, Object>> movies, List<Map<String, Object>> shows) {
        List<Object> cast = new ArrayList<>(), crew = new ArrayList<>();
        for (String type : new String[]{"movie", "tv"}) {
            if (sub.startsWith(type.equals("movie") ? "tv" : "movie")) continue;
            for (Map<String, Object> m : type.equals("movie") ? movies : shows) {
                for (Map<String, Object> r : maps(m.get("cast"))) {
                    if (!str(r, "person").equals(str(person, "id"))) continue;
                    Map<String, Object> it = item(m, type);
                    it.put("character", r.get("character"));
                    it.put("credit_id", m.get("id") + "-" + person.get("id"));
                    if (type.equals("tv")) it.put("episode_count", episodeCount(m));
                    cast.add(it);
                }
                for (Map<String, Object> r : maps(m.get("crew"))) {
                    if (!str(r, "person").equals(str(person, "id"))) continue;
                    Map<String, Object> it = item(m, type);
                    it.put("job", r.get("job"));
                    it.put("department", r.get("department"));
                    crew.add(it);
                }
            }
        }
        return obj("id", person.get("id"), "cast", sortBy(cast, "popularity", true), "crew", crew);
    }

    /**
     * The external_source parameter that TMDB requires is not read. The id is matched against the
     * IMDb ids of movies, shows, episodes and people, and against show tvdb ids, so one id can
     * fill several lists. Season results are always empty.
     */
    private Object findExternal(String id, List<Map<String, Object>> movies, List<Map<String, Object>> shows) {
        List<Object> mr = new ArrayList<>(), tr = new ArrayList<>(), pr = new ArrayList<>(), er = new ArrayList<>();
        for (Map<String, Object> m : movies) if (id.equals(m.get("imdb_id"))) mr.add(item(m, "movie"));
        for (Map<String, Object> m : shows) {
            if (id.equals(m.get("imdb_id")) || id.equals(str(m, "tvdb_id"))) tr.add(item(m, "tv"));
            for (Map<String, Object> s : maps(m.get("seasons")))
                for (Map<String, Object> e : maps(s.get("episodes")))
                    if (id.equals(e.get("imdb_id"))) er.add(episodeItem(m, num(s.get("season_number")), e));
        }
        for (Map<String, Object> m : srv.list("people.json")) if (id.equals(m.get("imdb_id"))) pr.add(person(m, false));
        return obj("movie_results", mr, "tv_results", tr, "person_results", pr, "tv_episode_results", er, "tv_season_results", new ArrayList<>());
    }

    // ---- shapes ----

    /** The list form of a film or show, as search, discover and the lists give it. */
    static Map<String, Object> item(Map<String, Object> m, String type) {
        boolean tv = type.equals("tv");
        Map<String, Object> it = obj("adult", false, "id", m.get("id"));
        if (tv) {
            it.put("name", m.get("name"));
            it.put("original_name", m.getOrDefault("original_name", m.get("name")));
            it.put("first_air_date", m.get("first_air_date"));
            it.put("origin_country", m.getOrDefault("origin_country", List.of("US")));
        } else {
            it.put("title", m.get("title"));
            it.put("original_title", m.getOrDefault("original_title", m.get("title")));
            it.put("release_date", m.get("release_date"));
            it.put("video", false);
        }
        for (String k : new String[]{"overview", "poster_path", "backdrop_path", "popularity", "vote_average", "vote_count"}) it.put(k, m.get(k));
        it.put("original_language", m.getOrDefault("original_language", "en"));
        it.put("genre_ids", genreIds(m));
        it.put("media_type", type);
        return it;
    }

    private Map<String, Object> details(Map<String, Object> m, String type) {
        Map<String, Object> d = item(m, type);
        d.remove("genre_ids");
        d.remove("media_type");
        List<Object> genres = new ArrayList<>();
        for (Map<String, Object> g : srv.genres(type)) if (genreIds(m).contains(num(g.get("id")))) genres.add(g);
        d.put("genres", genres);
        for (String k : new String[]{"homepage", "status", "tagline", "imdb_id"}) d.put(k, m.getOrDefault(k, k.equals("imdb_id") ? null : ""));
        if (type.equals("tv")) {
            List<Object> seasons = new ArrayList<>();
            for (Map<String, Object> s : maps(m.get("seasons"))) seasons.add(seasonItem(m, s));
            d.put("seasons", seasons);
            d.put("number_of_seasons", seasons.size());
            d.put("number_of_episodes", episodeCount(m));
            d.put("episode_run_time", List.of(m.getOrDefault("runtime", 45)));
            String last = "";
            for (Map<String, Object> s : maps(m.get("seasons")))
                for (Map<String, Object> e : maps(s.get("episodes"))) if (str(e, "air_date").compareTo(last) > 0) last = str(e, "air_date");
            d.put("last_air_date", last);
            d.put("in_production", "Returning Series".equals(m.get("status")));
            // Networks and creators are always empty in this stub, where TMDB lists them for a
            // show.
            d.put("networks", new ArrayList<>());
            d.put("created_by", new ArrayList<>());
        } else {
            d.put("runtime", m.getOrDefault("runtime", 0));
            Map<String, Object> col = find(srv.list("collections.json"), "id", m.get("collection"));
            d.put("belongs_to_collection", col == null ? null : obj("id", col.get("id"), "name", col.get("name"),
                    "poster_path", col.get("poster_path"), "backdrop_path", col.get("backdrop_path")));
        }
        List<Object> companies = new ArrayList<>();
        for (Object id : m.get("companies") instanceof List ? (List<?>) m.get("companies") : List.of()) companies.add(obj("id", id));
        d.put("production_companies", companies);
        return d;
    }

    private Map<String, Object> credits(Map<String, Object> m) {
        List<Map<String, Object>> people = srv.list("people.json");
        List<Object> cast = new ArrayList<>(), crew = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> r : maps(m.get("cast"))) {
            Map<String, Object> p = find(people, "id", r.get("person"));
            if (p == null) continue;
            Map<String, Object> it = person(p, false);
            it.remove("known_for");
            it.put("character", r.get("character"));
            it.put("credit_id", m.get("id") + "-" + p.get("id"));
            it.put("order", order++);
            cast.add(it);
        }
        for (Map<String, Object> r : maps(m.get("crew"))) {
            Map<String, Object> p = find(people, "id", r.get("person"));
            if (p == null) continue;
            Map<String, Object> it = person(p, false);
            it.remove("known_for");
            it.put("job", r.get("job"));
            it.put("department", r.get("department"));
            crew.add(it);
        }
        return obj("id", m.get("id"), "cast", cast, "crew", crew);
    }

    private static Map<String, Object> person(Map<String, Object> m, boolean full) {
        Map<String, Object> p = obj("adult", false, "id", m.get("id"), "name", m.get("name"), "original_name", m.get("name"),
                "profile_path", m.get("profile_path"), "popularity", m.getOrDefault("popularity", 1),
                "known_for_department", m.getOrDefault("known_for_department", "Acting"), "gender", m.getOrDefault("gender", 0),
                "media_type", "person");
        if (full) {
            for (String k : new String[]{"biography", "birthday", "deathday", "place_of_birth", "imdb_id", "homepage"}) p.put(k, m.get(k));
            // Alternative names are always an empty list here, unlike TMDB, which fills
            // also_known_as.
            p.put("also_known_as", new ArrayList<>());
            p.remove("media_type");
        } else {
            p.put("known_for", new ArrayList<>());
        }
        return p;
    }

    private static Map<String, Object> seasonItem(Map<String, Object> show, Map<String, Object> s) {
        long n = num(s.get("season_number"));
        List<Map<String, Object>> eps = maps(s.get("episodes"));
        return obj("id", num(show.get("id")) * 100 + n, "season_number", n, "name", s.getOrDefault("name", n == 0 ? "Specials" : "Season " + n),
                "overview", s.getOrDefault("overview", ""), "poster_path", s.getOrDefault("poster_path", show.get("poster_path")),
                "air_date", s.getOrDefault("air_date", eps.isEmpty() ? null : eps.get(0).get("air_date")), "episode_count", eps.size(),
                "vote_average", s.getOrDefault("vote_average", show.get("vote_average")));
    }

    /**
     * Crew and guest stars are always empty and production_code is always blank in this stub,
     * where TMDB fills them per episode.
     */
    static Map<String, Object> episodeItem(Map<String, Object> show, long season, Map<String, Object> e) {
        return obj("id", episodeId(show, season, e), "show_id", show.get("id"), "season_number", season,
                "episode_number", e.get("episode_number"), "name", e.get("name"), "overview", e.getOrDefault("overview", ""),
                "still_path", e.get("still_path"), "air_date", e.get("air_date"), "vote_average", e.getOrDefault("vote_average", 0),
                "vote_count", e.getOrDefault("vote_count", 0), "runtime", e.getOrDefault("runtime", show.getOrDefault("runtime", 45)),
                "production_code", "", "crew", new ArrayList<>(), "guest_stars", new ArrayList<>());
    }

    private static Map<String, Object> externalIds(Map<String, Object> m, Object id) {
        return obj("id", id, "imdb_id", m.get("imdb_id"), "tvdb_id", m.get("tvdb_id"), "facebook_id", null, "instagram_id", null, "twitter_id", null);
    }

    private static Map<String, Object> translation(String lang, String country, Object english, Object title, Object overview, boolean tv) {
        return obj("iso_3166_1", country, "iso_639_1", lang, "name", english, "english_name", english,
                "data", obj(tv ? "name" : "title", title, "overview", overview, "homepage", ""));
    }

    /** An episode's id: its own "id" in the data, else one made from the show's id, the season and the number. */
    static long episodeId(Map<String, Object> show, long season, Map<String, Object> e) {
        return e.containsKey("id") ? num(e.get("id")) : num(show.get("id")) * 10000 + season * 100 + num(e.get("episode_number"));
    }

    static Map<String, Object> season(Map<String, Object> show, long n) {
        for (Map<String, Object> s : maps(show.get("seasons"))) if (num(s.get("season_number")) == n) return s;
        return null;
    }

    static Map<String, Object> episode(Map<String, Object> show, long season, long n) {
        Map<String, Object> s = season(show, season);
        if (s != null) for (Map<String, Object> e : maps(s.get("episodes"))) if (num(e.get("episode_number")) == n) return e;
        return null;
    }

    static int episodeCount(Map<String, Object> show) {
        int n = 0;
        for (Map<String, Object> s : maps(show.get("seasons"))) n += maps(s.get("episodes")).size();
        return n;
    }

    static List<Long> genreIds(Map<String, Object> m) {
        List<Long> l = new ArrayList<>();
        if (m.get("genres") instanceof List) for (Object o : (List<?>) m.get("genres")) l.add(num(o));
        return l;
    }

    static String date(Map<String, Object> m) {
        return str(m, m.containsKey("first_air_date") ? "first_air_date" : "release_date");
    }

    static boolean matches(Map<String, Object> m, String q, String key) {
        return str(m, key).toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT));
    }

    private Map<String, Object> page(StubServer.Call c, List<Map<String, Object>> l, String type) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : l) items.add(item(m, type));
        return pageOf(c, items);
    }

    /** TMDB's page envelope; the page size is data/server.json's page_size (TMDB's own is 20). */
    private Map<String, Object> pageOf(StubServer.Call c, List<Object> l) {
        int size = (int) num(srv.settings().getOrDefault("page_size", 20L));
        int page = Math.max(1, c.intQ("page", 1));
        int from = Math.min(l.size(), (page - 1) * size);
        return obj("page", page, "results", new ArrayList<>(l.subList(from, Math.min(l.size(), from + size))),
                "total_pages", Math.max(1, (l.size() + size - 1) / size), "total_results", l.size());
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String key, boolean desc) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        Comparator<Map<String, Object>> cmp = Comparator.comparing(m -> key(m, key));
        out.sort(desc ? cmp.reversed() : cmp);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> sortBy(List<Object> l, String key, boolean desc) {
        List<Object> out = new ArrayList<>(l);
        Comparator<Object> cmp = Comparator.comparing(m -> key((Map<String, Object>) m, key));
        out.sort(desc ? cmp.reversed() : cmp);
        return out;
    }

    /** A sort key: numbers padded so that they compare as numbers, text as it is. */
    private static String key(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? String.format(Locale.ROOT, "%020.4f", ((Number) v).doubleValue()) : String.valueOf(v == null ? "" : v);
    }
}
