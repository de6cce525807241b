/*
 * Holds one saved film or show as plain strings. Several accessors are alternate names for the
 * same field, so a write through one name shows up under all the others. For example, setTmdb
 * changes what getAlias returns, and setCover changes getPoster, getPosterUrl and getCover
 * together. traktId and title are set only by the constructor.
 */
package unnamed;

/**
 * A film or show as the favourites and history tables keep it: alias is its TMDB id, href the
 * detail JSON, isShow "1" for a show and "0" for a film, then its Trakt id, season, title, poster
 * and the time it was added.
 */
public class FilmEntry {
    private String alias;
    private String href;
    private String isShow;
    private String traktId;
    private String season;
    private String title;
    private String poster;
    private String createAt;
    /**
     * year is not a constructor argument, so it stays "" until setYear is called.
     */
    private String year = "";

    public FilmEntry(String alias, String href, String isShow, String traktId, String season, String title, String poster) {
        // The seven-argument form passes "" for createAt.
        this(alias, href, isShow, traktId, season, title, poster, "");
    }

    public FilmEntry(String alias, String href, String isShow, String traktId, String season, String title, String poster, String createAt) {
        this.alias = alias;
        this.href = href;
        this.isShow = isShow;
        this.traktId = traktId;
        this.season = season;
        this.title = title;
        this.poster = poster;
        this.createAt = createAt;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Reads the alias field, so it always returns the same value as getAlias.
     */
    public String getTmdb() {
        return alias;
    }

    public void setTmdb(String tmdb) {
        this.alias = tmdb;
    }

    public String getHref() {
        return href;
    }

    /**
     * Writes the href field, so getHref returns this JSON afterwards.
     */
    public void setJsonData(String json) {
        this.href = json;
    }

    public String getIsShow() {
        return isShow;
    }

    /**
     * getType and getIsShow both read isShow, and both setIsTvShow and setStatus overwrite it.
     */
    public String getType() {
        return isShow;
    }

    public void setIsTvShow(String isShow) {
        this.isShow = isShow;
    }

    public void setStatus(String isShow) {
        this.isShow = isShow;
    }

    public String getTraktId() {
        return traktId;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    /**
     * getPoster, getPosterUrl and getCover all return the poster field, which setCover replaces.
     */
    public String getPosterUrl() {
        return poster;
    }

    public String getCover() {
        return poster;
    }

    public void setCover(String cover) {
        this.poster = cover;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
