/*
 * Holds one media entry as public mutable fields, mostly strings, with defaults so an unfilled
 * item reads as a movie with an empty overview and a rating, score and votes of "0". Many setters
 * are aliases that write the same field, so whichever of them runs last decides its value. The
 * getters turn literal "null" text in rating and overview into an empty string and choose which
 * title to display.
 */
package unnamed;

public class DownloadItem
{
  public String localTitle;
  /**
   * Stays "movie" until setMediaType, setType or setContentType writes it.
   */
  public String mediaType = "movie";
  public String overview = "";
  public int position = 0;
  public String poster;
  /**
   * rating, score and votes start as "0", so getRating's contains call has non-null text to check
   * before any setter runs.
   */
  public String rating = "0";
  public String score = "0";
  public String studio;
  public String title;
  public String url;
  public String votes = "0";
  public String id;
  public String year;
  public String imdb;
  public String releaseYear;
  public int progress = 0;
  public String originalTitle;
  public String seasonId;
  public String castUrl;
  public String castUrl2;
  public String streamPrefix;
  public String streamTitle;
  public String language;
  public int seasonIndex = 0;
  
  public String getUrl()
  {
    return this.url;
  }
  
  public String getRating()
  {
    // Any rating that contains "null" as a substring, such as "null" or "nullnull", becomes "".
    // The field itself is overwritten, so later reads of the public field also see "".
    if (this.rating.contains("null")) {
      this.rating = "";
    }
    return this.rating;
  }
  
  public String getVotes()
  {
    return this.votes;
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public String getOverview()
  {
    // Unlike getRating, only a null field or the exact text "null" maps to "". The field is left
    // unchanged, and text such as "null value" is returned as it is.
    if ((this.overview == null) || (this.overview.compareTo("null") == 0)) {
      return "";
    }
    return this.overview;
  }
  
  public String getDisplayTitle()
  {
    // localTitle wins whenever it is non-null, even if it is empty. Otherwise title is returned,
    // which may itself be null.
    if (this.localTitle != null) {
      return this.localTitle;
    }
    return this.title;
  }
  
  public String getScore()
  {
    return this.score;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getPoster()
  {
    return this.poster;
  }
  
  public String getMediaType()
  {
    return this.mediaType;
  }
  
  public String getStudio()
  {
    return this.studio;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
  
  public void setRating(String rating)
  {
    this.rating = rating;
  }
  
  public void setVotes(String votes)
  {
    this.votes = votes;
  }
  
  public void setPosition(int position)
  {
    this.position = position;
  }
  
  public void setOverview(String overview)
  {
    this.overview = overview;
  }
  
  public void setLocalTitle(String localTitle)
  {
    this.localTitle = localTitle;
  }
  
  public void setScore(String score)
  {
    this.score = score;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setPoster(String poster)
  {
    this.poster = poster;
  }
  
  public void setMediaType(String mediaType)
  {
    this.mediaType = mediaType;
  }
  
  public void setStudio(String studio)
  {
    this.studio = studio;
  }
  
  // Accepts a value but does not store it.
  public void setExtra(String value) {}
  /**
   * setId, setMovieId and setTmdbId all write id, so the last of them to run wins.
   */
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setYear(String year)
  {
    this.year = year;
  }
  
  public void setImdb(String imdb)
  {
    this.imdb = imdb;
  }
  
  public void setReleaseYear(String releaseYear)
  {
    this.releaseYear = releaseYear;
  }
  
  public void setProgress(int progress)
  {
    this.progress = progress;
  }
  
  public void setOriginalTitle(String originalTitle)
  {
    this.originalTitle = originalTitle;
  }

  // The season, episode and episode id are kept in score, votes and rating, where the player
  // reads them back from the stored JSON.
  public void setSeason(String season)
  {
    // setSeason and setSeasonNumber overwrite score, so a real score is lost. For example,
    // setScore("7.5") then setSeason("2") leaves score at "2".
    this.score = season;
  }
  
  public void setSeasonNumber(String season)
  {
    this.score = season;
  }
  
  public void setEpisode(String episode)
  {
    // setEpisode and setEpisodeNumber overwrite votes in the same way.
    this.votes = episode;
  }
  
  public void setEpisodeNumber(String episode)
  {
    this.votes = episode;
  }
  
  public void setEpisodeId(String episodeId)
  {
    // Because the episode id lives in rating, getRating blanks it whenever the id contains "null".
    this.rating = episodeId;
  }
  
  public void setMovieId(String movieId)
  {
    this.id = movieId;
  }
  
  public void setTmdbId(String tmdbId)
  {
    this.id = tmdbId;
  }
  
  public void setImdbId(String imdb)
  {
    this.imdb = imdb;
  }
  
  /**
   * setPosterUrl, setImage and setPoster all share poster.
   */
  public void setPosterUrl(String poster)
  {
    this.poster = poster;
  }
  
  public void setImage(String image)
  {
    this.poster = image;
  }
  
  /**
   * Writes overview, so getOverview applies its "null" check to the description.
   */
  public void setDescription(String description)
  {
    this.overview = description;
  }
  
  /**
   * setType, setContentType and setMediaType all share mediaType.
   */
  public void setType(String type)
  {
    this.mediaType = type;
  }
  
  public void setContentType(String type)
  {
    this.mediaType = type;
  }
  
  /**
   * Fills localTitle, which getDisplayTitle prefers over title.
   */
  public void setDisplayTitle(String title)
  {
    this.localTitle = title;
  }
  
  /**
   * setStreamUrl and setUrl both write url.
   */
  public void setStreamUrl(String url)
  {
    this.url = url;
  }
  
  public void setSeasonId(String seasonId)
  {
    this.seasonId = seasonId;
  }
  
  public void setCastUrl(String castUrl)
  {
    this.castUrl = castUrl;
  }
  
  public void setCastUrl2(String castUrl2)
  {
    this.castUrl2 = castUrl2;
  }
  
  public void setStreamPrefix(String streamPrefix)
  {
    this.streamPrefix = streamPrefix;
  }
  
  public void setStreamTitle(String streamTitle)
  {
    this.streamTitle = streamTitle;
  }
  
  public void setLanguage(String language)
  {
    this.language = language;
  }
  
  public void setSeasonIndex(int seasonIndex)
  {
    this.seasonIndex = seasonIndex;
  }
}
