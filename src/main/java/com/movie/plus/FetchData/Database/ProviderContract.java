/*
 * Defines the content URIs for one authority. baseUri is the root, and each nested class holds a
 * contentUri made by appending a single path segment to it. Every nested class except
 * SubtitleOffline adds getUriWithId, which appends a numeric id as one more segment, and
 * SubtitleOffline and Download2 add getUri, which returns a new Uri equal to contentUri. Each
 * nested class also inherits the _ID and _COUNT column names from BaseColumns. A nested class
 * builds its contentUri when it is first used, and that use initializes the outer class too, so
 * baseUri is already set.
 */
package com.movie.plus.FetchData.Database;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderContract {
    /**
     * Root of every URI built here, so changing it moves all of them.
     */
    public static final Uri baseUri = Uri.parse("content://com.app.cucotv");

    /**
     * Returns the same shared Uri object; android.net.Uri is immutable, so callers cannot alter
     * it.
     */
    public static Uri getBaseUri() {
        return baseUri;
    }

    /**
     * Path subtitleoffline; this class offers only getUri, with no id form.
     */
    public static final class SubtitleOffline implements BaseColumns {
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("subtitleoffline").build();
        public static Uri getUri() {
            // buildUpon().build() gives a new Uri equal to contentUri, not the same object.
            return contentUri.buildUpon()
                    .build();
        }
    }
    /**
     * Path stream; only the id form is offered.
     */
    public static final class Stream implements BaseColumns {
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("stream").build();
        public static Uri getUriWithId(long id) {
            // ContentUris.withAppendedId adds the id as its decimal text, so id 7 gives baseUri
            // followed by /stream/7.
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path download; this is the one class with both getUri and getUriWithId.
     */
    public static  final class Download2 implements  BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("download").build();
        public static Uri getUri() {
            return contentUri.buildUpon()
                    .build();
        }
        /**
         * Id 12 gives baseUri followed by /download/12.
         */
        public static Uri getUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path episode; getUriWithId(4) gives baseUri/episode/4.
     */
    public static final  class Episode2  implements  BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("episode").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path servers; ids are appended the same way as in Stream.
     */
    public static final class Servers implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("servers").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }

    }
    /**
     * Path genres, which is distinct from the tv_genres path used by TvGenres.
     */
    public static final class Genres2 implements BaseColumns{

        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("genres").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path reviews; getUriWithId(5) gives baseUri/reviews/5.
     */
    public static final class Reviews implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("reviews").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path videos, which is separate from tv_videos in TvVideos.
     */
    public static final class Videos implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("videos").build();

        /**
         * A negative id is appended unchanged, so -1 gives baseUri/videos/-1.
         */
        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path favourites_tv; movies use the separate favourites_movies path.
     */
    public static final class FavouritesTv implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("favourites_tv").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path favourites_movies; id 3 gives baseUri/favourites_movies/3.
     */
    public static final class FavouritesMovies implements  BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("favourites_movies").build();

        public static Uri getUriWithId( long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv; the tv_ paths below are siblings under baseUri, not children of this one.
     */
    public static final class Tv implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("tv").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path crews, which is apart from tv_episode_crew in TvEpisodeCrew.
     */
    public static final class Crews implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("crews").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path people; getUriWithId(8) gives baseUri/people/8.
     */
    public static final class People implements  BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("people").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path casts; TvCast uses tv_cast instead.
     */
    public static final class Casts implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("casts").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_cast; id 1 gives baseUri/tv_cast/1.
     */
    public static final class TvCast implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("tv_cast").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_similar; SimilarMovies uses similar_movies.
     */
    public static final class TvSimilar implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("tv_similar").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_videos; id 6 gives baseUri/tv_videos/6.
     */
    public static final class TvVideos implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("tv_videos").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_seasons; TvSeasonDetails uses tv_season_details.
     */
    public static final class TvSeasons implements BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_seasons").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_networks; underscores need no encoding, so id 2 gives baseUri/tv_networks/2.
     */
    public static final class TvNetworks implements BaseColumns {
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_networks").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_genres; id 11 gives baseUri/tv_genres/11.
     */
    public static final class TvGenres implements BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_genres").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_episode_runtime, which is one segment and not nested under tv_episode.
     */
    public static final class TvEpisodeRuntime implements  BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_episode_runtime").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_creator; id 4 gives baseUri/tv_creator/4.
     */
    public static final class TvCreator implements  BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_creator").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }

    }

    /**
     * Path tv_episode_guest_star; id 9 gives baseUri/tv_episode_guest_star/9.
     */
    public static final class TvEpisodeGuestStar implements BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_episode_guest_star").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_episode_crew, which is a sibling of tv_episode, not a child.
     */
    public static final class TvEpisodeCrew implements BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_episode_crew").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_episode; id 20 gives baseUri/tv_episode/20.
     */
    public static final class TvEpisode implements  BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_episode").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_season_details; id 2 gives baseUri/tv_season_details/2.
     */
    public static final class TvSeasonDetails implements BaseColumns{
        public static final Uri contentUri =  ProviderContract.getBaseUri().buildUpon().appendPath("tv_season_details").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path tv_details, which is a sibling of tv rather than a child.
     */
    public static final class TvDetails implements BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("tv_details").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path movie_details, which is apart from the movies path of Movies.
     */
    public static final class MovieDetails implements BaseColumns{
        public static final Uri contentUri = ProviderContract.getBaseUri().buildUpon().appendPath("movie_details").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path similar_movies; id 5 gives baseUri/similar_movies/5.
     */
    public static final class SimilarMovies implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("similar_movies").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Path movies; getUriWithId(100) gives baseUri/movies/100.
     */
    public static final class Movies implements BaseColumns{
        public static final Uri contentUri  = ProviderContract.getBaseUri().buildUpon().appendPath("movies").build();

        public static Uri getUriWithId(long id){
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

}
