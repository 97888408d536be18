/*
 * Reads and updates the app's Realm database of live channels, movies, series and episodes for
 * list screens. Every public method first opens the shared static Realm if it is still null, runs
 * one Realm query, and copies the RealmResults into an ArrayList for the caller. Category lookups
 * send the favourite and recent pseudo-categories to dedicated queries. The set methods flip or
 * stamp the favourite and recent flags inside write transactions, and those queries read the flags
 * back. Seasons are built by grouping episode rows in a shared static map.
 */
package com.garvolia.apps;

import android.content.Context;

import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeasonModel;
import com.garvolia.models.SeriesModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class GetRealmModels {
    /**
     * Opened lazily by whichever method runs first, using that call's Context; later calls reuse
     * it and ignore their own Context. A Realm instance belongs to the thread that opened it, so
     * callers need to stay on that thread.
     */
    public static Realm realm;

    /**
     * Maps each season name to its episodes. getSeasonFromEpisodes rebuilds it from scratch on
     * every call, and addEpisodeToSeason fills it.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;

    /**
     * All members are static, so instances carry no state.
     */
    public GetRealmModels() {


    }


    /**
     * Initialises Realm and opens the file Flix.realm at schema version 1. Because
     * deleteRealmIfMigrationNeeded is set, a schema change without a migration wipes the stored
     * data instead of failing. allowWritesOnUiThread lets the set methods below run
     * executeTransaction on the main thread. The configuration is also made the default, so
     * Realm.getDefaultInstance elsewhere opens the same file.
     */
    private static Realm getRealm(Context context) {
        Realm.init(context);

        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("Flix.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();

        Realm.setDefaultConfiguration(realmConfiguration);

        return Realm.getInstance(realmConfiguration);
    }


    public static List<EPGChannel> getChannelByCategory(Context context, boolean is_m3u, CategoryModel categoryModel) {
        if (realm == null) {
            realm = getRealm(context);
        }

        // Favourite and recent are pseudo-categories recognised by id. fav_id is compared
        // case-sensitively and recent_id ignoring case, and both skip the stream filters below.
        if (categoryModel.getId().equals(Constants.fav_id)) {
            return getFavChannels(context);
        } else if (categoryModel.getId().equalsIgnoreCase(Constants.recent_id)) {
            return getRecentChannels(context);
        }


        RealmResults<EPGChannel> channels;

        if (is_m3u) {
            // M3U category names may carry a prefix separated by "!@#%"
            String category_name = categoryModel.getName();
            // Only the piece after the first separator is kept: "A!@#%B" gives "B", and
            // "A!@#%B!@#%C" also gives "B". Names without the separator are used whole.
            if (category_name.contains("!@#%")) {
                String tmp[] = category_name.split("!@#%");
                category_name = tmp[1];
            }
            channels = realm.where(EPGChannel.class).equalTo("category_name", category_name).findAll();
        } else {
            // Provider categories match by id and are narrowed to rows whose stream_type is
            // "live"; the M3U branch above matches by name alone.
            channels = realm.where(EPGChannel.class).equalTo("category_id", categoryModel.getId()).equalTo("stream_type", "live").findAll();
        }

        // Copying the results gives a plain list whose membership no longer follows later database
        // writes.
        return new ArrayList<EPGChannel>(channels);
    }


    public static List<EPGChannel> getFavChannels(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        // Favourites come from every category, in the order the query returns them.
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).equalTo("is_favorite", true).findAll();
        return new ArrayList<EPGChannel>(channels);
    }

    public static List<EPGChannel> getRecentChannels(Context c) {
        if (realm == null) {
            realm = getRealm(c);
        }

        // recent_pos holds the epoch seconds written by setRecentChannels, so descending order
        // puts the most recently marked channel first.
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class)
                .equalTo("is_recent", true)
                .findAll()
                .sort("recent_pos", Sort.DESCENDING);

        return new ArrayList<EPGChannel>(epgChannels);
    }


    public static List<EPGChannel> getSearchChannels(Context c, String search) {
        if (realm == null) {
            realm = getRealm(c);
        }

        // Case-insensitive substring match on name; the movie and series searches below use the
        // same form.
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        return new ArrayList<EPGChannel>(epgChannels);
    }

    public static List<MovieModel> getSearchMovies(Context c, String search) {
        if (realm == null) {
            realm = getRealm(c);
        }

        RealmResults<MovieModel> movies = realm.where(MovieModel.class)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();

        return new ArrayList<>(movies);
    }

    public static List<SeriesModel> getSearchSeries(Context c, String search) {
        if (realm == null) {
            realm = getRealm(c);
        }

        RealmResults<SeriesModel> series = realm.where(SeriesModel.class)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        return new ArrayList<>(series);
    }


    /**
     * Order codes: 0 sorts by num ascending, 1 by added newest first, 2 by rating highest first, 3
     * by name A to Z and 4 by name Z to A. The favourite and recent pseudo-categories are passed
     * on with the same order code.
     */
    public static List<MovieModel> getMovieByCategory(Context context, boolean is_m3u, int order, CategoryModel categoryModel) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<MovieModel> movieModels = null;

        if (categoryModel.getId().equals(Constants.fav_id)) {
            return getFavMovies(context, order);
        } else if (categoryModel.getId().equals(Constants.recent_id)) {
            return getRecentMovies(context, order);
        }

        // M3U playlists match movies by category name after stripping the separator prefix;
        // otherwise movies match by category id. Both branches offer the same five sorts.
        if (is_m3u) {
            String category_name = categoryModel.getName();
            if (category_name.contains("!@#%")) {
                String tmp[] = category_name.split("!@#%");
                category_name = tmp[1];
            }
            switch (order) {
                case 0:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_name", category_name)
                            .sort("num")
                            .findAll();
                    break;
                case 1:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_name", category_name)
                            .sort("added", Sort.DESCENDING).findAll();
                    break;
                case 2:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_name", category_name)
                            .sort("rating", Sort.DESCENDING).findAll();
                    break;

                case 3:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_name", category_name)
                            .sort("name").findAll();
                    break;

                case 4:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_name", category_name)
                            .sort("name", Sort.DESCENDING).findAll();
                    break;
            }
        } else {
            switch (order) {
                case 0:

                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_id", categoryModel.getId())
                            .sort("num")
                            .findAll();
                    break;
                case 1:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_id", categoryModel.getId())
                            .sort("added", Sort.DESCENDING).findAll();
                    break;
                case 2:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_id", categoryModel.getId())
                            .sort("rating", Sort.DESCENDING).findAll();
                    break;

                case 3:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_id", categoryModel.getId())
                            .sort("name").findAll();
                    break;

                case 4:
                    movieModels = realm.where(MovieModel.class)
                            .equalTo("category_id", categoryModel.getId())
                            .sort("name", Sort.DESCENDING).findAll();
                    break;
            }
        }
        return new ArrayList<MovieModel>(movieModels);
    }

    /**
     * Same order codes as getMovieByCategory. Any other order leaves the results null.
     */
    private static List<MovieModel> getFavMovies(Context context, int order) {
        if (realm == null) {
            realm = getRealm(context);
        }

        RealmResults<MovieModel> movieModels = null;
        switch (order) {
            case 0:

                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_favorite", true)
                        .sort("num")
                        .findAll();
                break;
            case 1:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_favorite", true)
                        .sort("added", Sort.DESCENDING)
                        .findAll();
                break;
            case 2:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_favorite", true)
                        .sort("rating", Sort.DESCENDING)
                        .findAll();
                break;

            case 3:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_favorite", true)
                        .sort("name").findAll();
                break;

            case 4:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_favorite", true)
                        .sort("name", Sort.DESCENDING).findAll();
                break;
        }
        return new ArrayList<MovieModel>(movieModels);
    }

    /**
     * Accepts order codes 0 to 4 as in getMovieByCategory, plus 5 for recent_mil newest first. Any
     * other code yields an empty list.
     */
    public static List<MovieModel> getRecentMovies(Context context, int order) {
        if (realm == null) {
            realm = getRealm(context);
        }

        RealmResults<MovieModel> movieModels = null;
        switch (order) {
            case 0:

                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_recent", true)
                        .sort("num")
                        .findAll();
                break;
            case 1:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_recent", true)
                        .sort("added", Sort.DESCENDING)
                        .findAll();
                break;
            case 2:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_recent", true)
                        .sort("rating", Sort.DESCENDING)
                        .findAll();
                break;

            case 3:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_recent", true)
                        .sort("name").findAll();
                break;

            case 4:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_recent", true)
                        .sort("name", Sort.DESCENDING).findAll();
                break;

            // recent_mil holds the epoch seconds written by setRecentMovies, which rewrites it on
            // every call, so this order lists the most recently opened movie first.
            case 5:
                movieModels = realm.where(MovieModel.class)
                        .equalTo("is_recent", true)
                        .sort("recent_mil", Sort.DESCENDING).findAll();
                break;
        }

        if (movieModels != null) {
            return new ArrayList<MovieModel>(movieModels);
        } else {
            return new ArrayList<>();
        }

    }


    /**
     * Uses the same order codes as getMovieByCategory, except that 1 sorts by last_modified newest
     * first. An unknown code yields an empty list.
     */
    public static List<SeriesModel> getSeriesByCategory(Context context, boolean is_m3u, int order, CategoryModel categoryModel) {
        if (realm == null) {
            realm = getRealm(context);
        }

        if (categoryModel.getId().equals(Constants.fav_id)) {
            return getFavSeries(context, order);
        } else if (categoryModel.getId().equals(Constants.recent_id)) {
            return getRecentSeries(context, order);
        }

        String key;
        String value;

        // The filter field and value are chosen once and shared by all five sorts. M3U matches
        // category_name with the separator prefix stripped; other sources match category_id.
        if (is_m3u) {
            key = "category_name";
            value = categoryModel.getName();
            if (value.contains("!@#%")) {
                String tmp[] = value.split("!@#%");
                value = tmp[1];
            }
        } else {
            key = "category_id";
            value = categoryModel.getId();
        }

        RealmResults<SeriesModel> seriesModels = null;

        switch (order) {
            case 0:

                seriesModels = realm.where(SeriesModel.class)
                        .equalTo(key, value)
                        .sort("num")
                        .findAll();
                break;
            case 1:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo(key, value)
                        .sort("last_modified", Sort.DESCENDING)
                        .findAll();
                break;
            case 2:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo(key, value)
                        .sort("rating", Sort.DESCENDING)
                        .findAll();
                break;

            case 3:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo(key, value)
                        .sort("name").findAll();
                break;

            case 4:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo(key, value)
                        .sort("name", Sort.DESCENDING).findAll();
                break;
        }

        if (seriesModels != null) {
            return new ArrayList<SeriesModel>(seriesModels);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Favourite series from every category, using the same order codes as getSeriesByCategory.
     */
    private static List<SeriesModel> getFavSeries(Context context, int order) {
        if (realm == null) {
            realm = getRealm(context);
        }

        RealmResults<SeriesModel> seriesModels = null;

        switch (order) {
            case 0:

                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_favorite", true)
                        .sort("num")
                        .findAll();
                break;
            case 1:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_favorite", true)
                        .sort("last_modified", Sort.DESCENDING)
                        .findAll();
                break;
            case 2:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_favorite", true)
                        .sort("rating", Sort.DESCENDING).findAll();
                break;

            case 3:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_favorite", true)
                        .sort("name").findAll();
                break;

            case 4:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_favorite", true)
                        .sort("name", Sort.DESCENDING).findAll();
                break;
        }


        return new ArrayList<SeriesModel>(seriesModels);
    }

    /**
     * Recent series, using the same order codes as getSeriesByCategory. setRecentSeries stores no
     * timestamp, so there is no most-recent order here, and an unknown code yields an empty list.
     */
    private static List<SeriesModel> getRecentSeries(Context context, int order) {
        if (realm == null) {
            realm = getRealm(context);
        }

        RealmResults<SeriesModel> seriesModels = null;

        switch (order) {
            case 0:

                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_recent", true)
                        .sort("num")
                        .findAll();
                break;
            case 1:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_recent", true)
                        .sort("last_modified", Sort.DESCENDING)
                        .findAll();
                break;
            case 2:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_recent", true)
                        .sort("rating", Sort.DESCENDING).findAll();
                break;

            case 3:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_recent", true)
                        .sort("name").findAll();
                break;

            case 4:
                seriesModels = realm.where(SeriesModel.class)
                        .equalTo("is_recent", true)
                        .sort("name", Sort.DESCENDING).findAll();
                break;
        }

        if (seriesModels != null) {
            return new ArrayList<SeriesModel>(seriesModels);
        } else {
            return new ArrayList<>();
        }

    }


    /**
     * Episodes are tied to their series by series_name rather than by id, so series that share a
     * name pool their episodes into the same seasons.
     */
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel seriesModel) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class)
                .equalTo("series_name", seriesModel.getName())
                .findAll();
        List<SeasonModel> seasonModels = getSeasonFromEpisodes(new ArrayList<>(episodeModels));
        return seasonModels;
    }

    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> episodeModels) {
        // The map must be reset before grouping, or episodes of the previously loaded series would
        // mix into this one.
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : episodeModels) {

            addEpisodeToSeason(episodeModel);
        }
        // Seasons are returned sorted by name
        TreeSet<String> treeSet = new TreeSet<>(episodeModelHashMap.keySet());

        List<SeasonModel> seasonModels = new ArrayList<>();

        // TreeSet uses String ordering, so "Season 10" comes before "Season 2".
        for (String season : treeSet) {
            List<EpisodeModel> episodeModels1 = episodeModelHashMap.get(season);
            if (episodeModels1 != null && episodeModels1.size() > 0) {
                SeasonModel seasonModel = new SeasonModel();
                seasonModel.setName(season);
                // Each season takes its category_name from its first episode and keeps its
                // episodes in query order.
                seasonModel.setCategory_name(episodeModels1.get(0).getCategory_name());
                seasonModel.setEpisodeModels(episodeModels1);
                seasonModels.add(seasonModel);
            }
        }

        return seasonModels;
    }

    /**
     * Appends the episode to its season's list, creating the list the first time a season name
     * appears; episodes with equal season names share one list.
     */
    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        String season = episodeModel.getSeason_name();
        List<EpisodeModel> episodeModels = episodeModelHashMap.get(season);
        if (episodeModels == null) {
            episodeModels = new ArrayList<>();
        }
        episodeModels.add(episodeModel);
        episodeModelHashMap.put(season, episodeModels);
    }

    /**
     * Matches series and season by name, the same keys getSeasonBySeries groups by.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String series_name, String name) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class)
                .equalTo("series_name", series_name)
                .equalTo("season_name", name)
                .findAll();

        return new ArrayList<>(episodeModels);
    }

    public static List<SeriesModel> getAllSeries(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class).findAll();
        return new ArrayList<>(seriesModels);
    }

    public static List<EPGChannel> getAllChannels(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).findAll();
        return new ArrayList<>(epgChannels);
    }

    public static List<MovieModel> getAllMovies(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<MovieModel> movies = realm
                .where(MovieModel.class)
                .findAll();
        return new ArrayList<>(movies);
    }

    /**
     * Toggles the favourite flag on the channel with this stream_id, and an unknown id does
     * nothing. A channel whose category_id equals Constants.xxx_category_id is never toggled. The
     * change runs inside a transaction because managed Realm objects can only be modified inside
     * one.
     */
    public static void setFavChannels(Context c, String str_id) {
        if (realm == null) {
            realm = getRealm(c);
        }

        EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", str_id).findFirst();
        if (channel != null && !channel.getCategory_id().equals(Constants.xxx_category_id)) {
            realm.executeTransaction(realm1 -> {
                channel.setIs_favorite(!channel.is_favorite());
            });
        }
    }

    public static void setRecentChannels(Context c, String str_id) {
        if (realm == null) {
            realm = getRealm(c);
        }

        EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", str_id).findFirst();
        if (channel != null) {
            // Only the first mark sets recent_pos. A channel that is already recent keeps its old
            // timestamp, so watching it again does not move it up in getRecentChannels. Channels
            // in the xxx_category_id category are never marked.
            if (!channel.isIs_recent() && !channel.getCategory_id().equals(Constants.xxx_category_id)) {
                realm.executeTransaction(realm1 -> {
                    channel.setRecent_pos(System.currentTimeMillis() / 1000);
                    channel.setIs_recent(true);
                });
            }
        }
    }

    /**
     * Unlike channels, each call restamps recent_mil in epoch seconds, so reopening a movie moves
     * it to the top of order 5 in getRecentMovies.
     */
    public static void setRecentMovies(Context c, String str_id) {
        if (realm == null) {
            realm = getRealm(c);
        }

        MovieModel movieModel = realm.where(MovieModel.class).equalTo("stream_id", str_id).findFirst();
        if (movieModel != null) {
            realm.executeTransaction(realm1 -> {
                movieModel.setRecent_mil(System.currentTimeMillis() / 1000);
                movieModel.setIs_recent(true);
            });
        }
    }

    /**
     * Flips is_favorite on each call, so two calls restore the old state. Unlike channels, movies
     * have no category exclusion.
     */
    public static void setFavMovies(Context c, String str_id) {
        if (realm == null) {
            realm = getRealm(c);
        }

        MovieModel movieModel = realm.where(MovieModel.class).equalTo("stream_id", str_id).findFirst();
        if (movieModel != null) {
            realm.executeTransaction(realm1 -> {
                movieModel.setIs_favorite(!movieModel.isIs_favorite());
            });
        }
    }

    /**
     * Returns the managed channel itself, or null when no stream_id matches. It is not copied into
     * a plain object, so it is usable only on the Realm's thread.
     */
    public static EPGChannel getChannelByStreamId(Context context, String str_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", str_id).findFirst();
        return channel;
    }

    /**
     * Series are found by name, and only the flag is set with no timestamp, so recent series
     * cannot be ordered by viewing time.
     */
    public static void setRecentSeries(Context c, String name) {
        if (realm == null) {
            realm = getRealm(c);
        }

        SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
        if (seriesModel != null) {
            realm.executeTransaction(realm1 -> {
                seriesModel.setIs_recent(true);
            });
        }
    }

    /**
     * Toggles the favourite flag on the first series with this name.
     */
    public static void setFavSeries(Context c, String name) {
        if (realm == null) {
            realm = getRealm(c);
        }

        SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
        if (seriesModel != null) {
            realm.executeTransaction(realm1 -> {
                seriesModel.setIs_favorite(!seriesModel.isIs_favorite());
            });
        }
    }

    /**
     * Returns at most ten movies from all categories. M3U sorts by num descending and other
     * sources by added descending; for example, 25 matches yield the first 10 of the sorted list.
     */
    public static List<MovieModel> getRecentlyAddedMovies(Context context, boolean is_m3u) {
        if (realm == null) {
            realm = getRealm(context);
        }

        RealmResults<MovieModel> movieModels;
        if (is_m3u) {

            movieModels = realm
                    .where(MovieModel.class)
                    .sort("num", Sort.DESCENDING)
                    .findAll();

        } else {
            movieModels = realm
                    .where(MovieModel.class)
                    .sort("added", Sort.DESCENDING)
                    .findAll();
        }

        if (movieModels.size() > 10) {
            // subList is a view over the fresh copy, so the returned list is backed by that copy.
            return new ArrayList<MovieModel>(movieModels).subList(0, 10);
        } else {
            return new ArrayList<MovieModel>(movieModels);
        }
    }
}
