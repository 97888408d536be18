/*
 * Loads a provider's playlist into a local Realm database and shared preferences, then reports the
 * outcome through doNextTask. goToLogin takes the server base URL and credentials from a playlist
 * URL and starts a chain of asynchronous API calls: authentication, then VOD, live and series
 * categories, then live, VOD and series streams. Each step calls the next from its success,
 * failure and exception paths alike, so the chain always reaches doNextTask(true) once
 * authentication succeeds. When authentication returns no usable status or fails, the M3U path
 * runs instead: reloadM3UData downloads the raw playlist, splits its items by stream URL, then
 * fetches channels, movies and episodes and builds sorted category lists from them. The steps
 * share the realm instance, the credentials, the is_edit flag and a static busy flag that blocks
 * overlapping M3U reloads.
 */
package com.garvolia.apps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvolia.activity.net.FetchChannelsTask;
import com.garvolia.activity.net.FetchEpisodeTask;
import com.garvolia.activity.net.FetchM3uItemsTask;
import com.garvolia.activity.net.FetchVideosTask;
import com.garvolia.activity.net.NetworkTask;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.EPGModel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.LoginResponse;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.remote.RetroClass;
import com.garvolia.service.EpgDownloadService;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import m3u.iptv.parser.M3UItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The realm field is only opened in onCreate, so goToLogin and reloadM3UData must not be called
 * before the activity has been created.
 */
public class LoadingApp extends AppCompatActivity {

    /**
     * Starts as an empty instance and is replaced by the argument of goToLogin or reloadM3UData.
     * It supplies the toast messages and the labels of the favorite and recently viewed
     * categories.
     */
    WordModels wordModels = new WordModels();

    /**
     * Opened once in onCreate with the named configuration. Every read, delete and insert in both
     * loading chains goes through this single instance.
     */
    Realm realm;
    /**
     * Parsed by position from the playlist URL's query in goToLogin and passed unchanged to every
     * API call.
     */
    String user,password;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Day stamps compared with the stored last-playlist date. Because only the day is kept, the
     * M3U path refetches data on the first run of a new calendar day and reuses stored rows for
     * the rest of that day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True once the playlist URL differs from the stored one and the database has been wiped.
     * Every download step then replaces its table even when the counts match. getEpisodeModels
     * also sets it after replacing episodes, so that getSeriesFromEpisodes stores the rebuilt
     * series.
     */
    boolean is_edit = false;
    /**
     * Rebuilt from scratch for each of the live, movie and series category passes. Keys have the
     * form "<millis>!@#%<name>" and values are the category name as last seen.
     */
    private HashMap<String, String> categoryHashMap;

    /**
     * Receives the channel, video and series item lists split out of the M3U playlist.
     */
    private FlixApp model;

    /**
     * Groups episodes by series name while getSeriesFromEpisodes runs.
     */
    private HashMap<String, List<EpisodeModel>> episodeModelHashMap;
    /**
     * Each task is kept in a field so that a previous run that has not finished can be aborted
     * before a new task replaces it.
     */
    private NetworkTask<Void, Void, List<M3UItem>> fetchM3uItemsTask;
    private NetworkTask<Void, Void, List<EPGChannel>> fetchChannelsTask;
    private NetworkTask<Void, Void, List<MovieModel>> fetchVideosTask;
    private NetworkTask<Void, Void, List<EpisodeModel>> fetchEpisodesTask;


    /**
     * Fetches the shared application singleton when the activity object is built, before onCreate
     * runs.
     */
    public LoadingApp() {
        this.model = FlixApp.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm must be initialised before the configuration is built. With
        // deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of migrating
        // it. UI-thread writes are allowed because Retrofit delivers enqueue callbacks on the
        // Android main thread, and that is where these transactions run.
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("Flix.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getInstance(realmConfiguration);
    }

    /**
     * Final hook of both chains. It receives true when a chain ran to the end, even if some of its
     * steps failed, and false on an expired account, an empty M3U playlist or a fetch error. The
     * base version only logs; being protected, it can be overridden by a subclass to continue.
     */
    protected void doNextTask(boolean result) {
        Log.e("result",""+result);
    }

    public void goToLogin(String url, WordModels wordModels) {
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        try {
            this.wordModels = wordModels;

            URL aURL = new URL(url);
            // The base URL keeps only the protocol and authority (host and port), dropping the
            // path and the query.
            FlixApp.instance.getJalriren().setUrl(aURL.getProtocol() + "://" + aURL.getAuthority());
            sharedPreferenceHelper.setSharedPreferenceServerUrl(aURL.getProtocol() + "://" + aURL.getAuthority());
            String queryParameter = aURL.getQuery();
            String[] words = queryParameter.split("&");
            user = words[0].split("=")[1];
            password = words[1].split("=")[1];
            // A URL that differs from the stored one, ignoring case, means a new playlist. All
            // Realm data is deleted and is_edit is set before the new URL is saved, so later steps
            // replace data instead of comparing counts.
            if(!sharedPreferenceHelper.getSharedPreferenceM3U().equalsIgnoreCase(url)){
                is_edit = true;
                realm.executeTransaction(r -> r.deleteAll());
                sharedPreferenceHelper.setSharedPreferenceM3U(url);
            }
            authentication();
        } catch (Exception e) {
            e.printStackTrace();
            // The toast is posted to the UI thread so it can be shown from whichever thread
            // reached the catch.
            runOnUiThread(()-> Toasty.error(LoadingApp.this, wordModels.getAdd_correct_alert(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Any answer without a user status, a failed call or an exception while building the request
     * switches to the M3U path. That path sets the M3U flag and reloads from the stored playlist
     * URL, which goToLogin has already saved, so the reload does not wipe the database a second
     * time.
     */
    private void authentication() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).authentication(user, password).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.body() != null && response.body().getUser_info() != null && response.body().getUser_info().getStatus() != null) {
                        // Any status other than "Active", compared without case, stops the chain
                        // here with doNextTask(false).
                        if (!response.body().getUser_info().getStatus().equalsIgnoreCase("Active")) {
                            Toasty.error(getApplicationContext(), wordModels.getAccount_expired(), Toast.LENGTH_LONG).show();
                            doNextTask(false);
                        } else {
                            sharedPreferenceHelper.setSharedPreferenceUsername(user);
                            sharedPreferenceHelper.setSharedPreferencePassword(password);
                            // Credentials and account info are persisted only after an active
                            // status has been confirmed.
                            sharedPreferenceHelper.setSharedPreferenceLoginInfo(response.body().getUser_info());
                            // Passes the server's current timestamp and time string taken from the
                            // login response.
                            Constants.setServerTimeOffset(response.body().getServerModel().getTimestamp_now(), response.body().getServerModel().getTime_now());
                            // The EPG download service is started without waiting for it; the
                            // category requests continue at once.
                            startEpgService();
                            getVodCategory();
                        }
                    } else {
                        sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                        reloadM3UData(sharedPreferenceHelper.getSharedPreferenceM3U(), wordModels);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                    reloadM3UData(sharedPreferenceHelper.getSharedPreferenceM3U(), wordModels);
                }
            });

        } catch (Exception e) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(sharedPreferenceHelper.getSharedPreferenceM3U(), wordModels);
        }
    }

    private void getVodCategory() {
        realm.where(EPGModel.class).findAll();
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_categories(user,password).enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                    List<CategoryModel> categoryModels = response.body();
                    // A missing body becomes an empty list, so the favorite and recent entries are
                    // always stored. Favorite goes first and recent last: a server answer of [A,
                    // B] is stored as [Fav, A, B, Recent].
                    if (categoryModels==null)categoryModels = new ArrayList<>();
                    categoryModels.add(0, new CategoryModel(Constants.fav_id, wordModels.getFavorite()));
                    categoryModels.add(new CategoryModel(Constants.recent_id, wordModels.getRecently_viewed()));
                    sharedPreferenceHelper.setSharedVodCategory(categoryModels);
                    // Every category whose lowercase name contains "adult" or "xxx" overwrites the
                    // id, so when several match, the last one in the list wins.
                    for (CategoryModel category: categoryModels) {
                        String name = category.getName().toLowerCase();
                        if (name.contains("adult") || name.contains("xxx")){
                            Constants.xxx_vod_category_id = category.getId();
                        }
                    }
                    // The chain continues to live categories whether or not this request
                    // succeeded.
                    getLiveCategory();
                }

                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                    getLiveCategory();
                }
            });
        } catch (Exception e) {
            getLiveCategory();
        }
    }

    private void startEpgService(){
        Intent intent = new Intent(this, EpgDownloadService.class);
        startService(intent);
    }

    /**
     * Follows the same pattern as getVodCategory for live categories, recording the adult match in
     * xxx_category_id and then moving on to series categories.
     */
    private void getLiveCategory() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_live_categories(user,password).enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                    List<CategoryModel> categoryModels = response.body();
                    if (categoryModels==null)categoryModels = new ArrayList<>();
                    categoryModels.add(0, new CategoryModel(Constants.fav_id, wordModels.getFavorite()));
                    categoryModels.add(new CategoryModel(Constants.recent_id, wordModels.getRecently_viewed()));
                    for (CategoryModel category: categoryModels) {
                        String name = category.getName().toLowerCase();
                        if (name.contains("adult") || name.contains("xxx")){
                            Constants.xxx_category_id = category.getId();
                        }
                    }
                    sharedPreferenceHelper.setSharedLiveCategory(categoryModels);
                    getSeriesCategory();
                }

                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                    getSeriesCategory();
                }
            });
        } catch (Exception e) {
            getSeriesCategory();
        }

    }

    /**
     * Follows the same pattern for series categories, without an adult scan, and then moves on to
     * the live streams.
     */
    private void getSeriesCategory() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_series_categories(user,password).enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                    List<CategoryModel> categoryModels = response.body();
                    if (categoryModels==null)categoryModels = new ArrayList<>();
                    categoryModels.add(0, new CategoryModel(Constants.fav_id, wordModels.getFavorite()));
                    categoryModels.add(new CategoryModel(Constants.recent_id, wordModels.getRecently_viewed()));
                    sharedPreferenceHelper.setSharedSeriesCategory(categoryModels);
                    getLiveStreams();
                }

                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                    getLiveStreams();
                }
            });

        } catch (Exception e) {
            getLiveStreams();
        }

    }

    private void getLiveStreams() {
        // Realm results are live, so this reflects the stored channel count at the moment the
        // response arrives.
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).findAll();
        Log.e("channel_insert","New Insert");
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_live_streams(user,password).enqueue(new Callback<List<EPGChannel>>() {
                @Override
                public void onResponse(Call<List<EPGChannel>> call, Response<List<EPGChannel>> response) {
                    // Stored channels are replaced only on a new playlist or when the server's
                    // count differs from the stored count. With 500 stored and 500 returned and
                    // is_edit false, nothing is written, even if the contents changed.
                    if (response.body()!=null && (is_edit || epgChannels.size()!=response.body().size())){
                        // The delete and the insert run in separate transactions, so for a moment
                        // the table is empty.
                        realm.executeTransaction(r -> {
                            r.where(EPGChannel.class).findAll().deleteAllFromRealm();
                        });
                        realm.executeTransaction(r-> r.insertOrUpdate(response.body()));
                    }
                    getVodStreams();
                }

                @Override
                public void onFailure(Call<List<EPGChannel>> call, Throwable t) {
                    getVodStreams();
                }
            });

        } catch (Exception e) {
            getVodStreams();
        }

    }

    /**
     * Follows the same replace-on-count-change rule as getLiveStreams for VOD streams.
     */
    private void getVodStreams() {
        RealmResults<MovieModel> movieModels = realm.where(MovieModel.class).findAll();
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_streams(user,password).enqueue(new Callback<List<MovieModel>>() {
                @Override
                public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                    if (response.body()!=null && (is_edit || movieModels.size()!=response.body().size())){
                        realm.executeTransaction(r -> {
                            r.where(MovieModel.class).findAll().deleteAllFromRealm();
                        });
                        realm.executeTransaction(r-> r.insertOrUpdate(response.body()));
                    }
                    getSeriesStreams();
                }

                @Override
                public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                    getSeriesStreams();
                }
            });

        } catch (Exception e) {
            getSeriesStreams();
        }
    }

    /**
     * The last step of the API chain. It stamps today's date as the last playlist date and calls
     * doNextTask(true) on the success, failure and exception paths alike.
     */
    private void getSeriesStreams() {
        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class).findAll();
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_series(user, password).enqueue(new Callback<List<SeriesModel>>() {
                @Override
                public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {
                    if (response.body() != null && (is_edit || seriesModels.size() != response.body().size())) {
                        realm.executeTransaction(r -> {
                            r.where(SeriesModel.class).findAll().deleteAllFromRealm();
                        });
                        realm.executeTransaction(r -> r.insertOrUpdate(response.body()));
                    }
                    sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                    doNextTask(true);
                }

                @Override
                public void onFailure(Call<List<SeriesModel>> call, Throwable t) {
                    sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                    doNextTask(true);
                }
            });
        }catch (Exception e){
            sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
            doNextTask(true);
        }
    }

    /**
     * Static, so a single flag is shared by all instances of this activity, and it is read and
     * written only through the synchronized accessors. While it is set, reloadM3UData returns
     * without doing anything, and doNextTask is not called for that request.
     */
    static boolean busy;

    public static synchronized boolean isBusy() {
        return busy;
    }

    public static synchronized void setBusy(boolean busy) {
        LoadingApp.busy = busy;
    }

    /**
     * Reached directly or as the authentication fallback. It applies the same wipe-on-new-URL rule
     * as goToLogin before fetching the playlist.
     */
    public void reloadM3UData(String url, WordModels wordModels) {
        this.wordModels = wordModels;
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        if(!isBusy()) {
            setBusy(true);
            if(!sharedPreferenceHelper.getSharedPreferenceM3U().equalsIgnoreCase(url)){
                is_edit = true;
                realm.executeTransaction(r -> r.deleteAll());
                sharedPreferenceHelper.setSharedPreferenceM3U(url);
            }
            fetchM3UItems(url);
        }
    }

    private void fetchM3UItems(String exportUrl) {
        // A previous playlist download that has not finished is aborted so that its listeners do
        // not run alongside the new one.
        if(fetchM3uItemsTask != null && !fetchM3uItemsTask.isComplete())
            fetchM3uItemsTask.abort();
        fetchM3uItemsTask = new FetchM3uItemsTask(exportUrl, null);
        fetchM3uItemsTask.setOnCompleteListener(list-> {
            // An empty playlist is treated like wrong credentials and ends the chain with
            // doNextTask(false).
            if (list.size() == 0){
                runOnUiThread(() -> {
                    Toasty.error(getApplicationContext(), wordModels.getUser_incorrect(), Toast.LENGTH_SHORT).show();
                    doNextTask(false);
                });
            }else {
                prepareData(list);

                getChannelModels();
            }
            // The busy flag is cleared once getChannelModels returns. When that step started a
            // fetch task, this happens before the task completes.
            setBusy(false);
        });
        fetchM3uItemsTask.setOnGenericExceptionListener(e -> {
            runOnUiThread(() -> {
                Toasty.error(getApplicationContext(), wordModels.getUser_incorrect(), Toast.LENGTH_SHORT).show();
                doNextTask(false);
            });
            setBusy(false);
        });
        fetchM3uItemsTask.setOnNetworkUnavailableListener(e -> {
            runOnUiThread(() -> {
                Toast.makeText(getApplicationContext(), wordModels.getUser_incorrect(), Toast.LENGTH_SHORT).show();
                doNextTask(false);
            });
            setBusy(false);
        });
        fetchM3uItemsTask.execute();
    }

    /**
     * Sorts the playlist items into three buckets by getMediaType and stores them on the shared
     * model for later screens.
     */
    private void prepareData(List<M3UItem> m3uItems){
        List<M3UItem> m3UChannelsItems = new ArrayList<>();
        List<M3UItem> m3UVideosItems = new ArrayList<>();
        List<M3UItem> m3USeriesItems = new ArrayList<>();


        for (M3UItem m3UItem : m3uItems) {
            // NO_MEDIA_TYPE is skipped, and any type other than channel or video lands in series.
            switch (getMediaType(m3UItem)) {
                case FlixApp.NO_MEDIA_TYPE:
                    break;
                case FlixApp.CHANNEL_TYPE:
                    m3UChannelsItems.add(m3UItem);
                    break;
                case FlixApp.VIDEO_TYPE:
                    m3UVideosItems.add(m3UItem);
                    break;
                default:
                    m3USeriesItems.add(m3UItem);
                    break;
            }
        }

        model.setM3UChannelsItems(m3UChannelsItems);
        model.setM3UVideosItems(m3UVideosItems);
        model.setM3USeriesItems(m3USeriesItems);
    }

    /**
     * The video markers are tested before "series/", so a URL containing both "vod/" and "series/"
     * counts as video. Example: ".../movie/u/p/1.mp4" is video, ".../series/u/p/2.mkv" is series,
     * ".../u/p/3" is a channel, and a null or empty URL gets NO_MEDIA_TYPE.
     */
    private int getMediaType(M3UItem m3UItem){
        String streamURL = m3UItem.getStreamURL();
        if (streamURL != null && streamURL.length() > 0) {
            if (streamURL.contains("movie/") ||
                    streamURL.contains("=movie") ||
                    streamURL.contains("==movie") ||
                    streamURL.contains("vod/") ||
                    streamURL.contains("video/")) {
                return FlixApp.VIDEO_TYPE;
            } else if (streamURL.contains("series/")) {
                return FlixApp.SERIES_TYPE;
            } else {
                return FlixApp.CHANNEL_TYPE;
            }
        }
        return FlixApp.NO_MEDIA_TYPE;
    }

    private void getChannelModels() {
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).findAll();
        // Channels are downloaded on a new playlist, when none are stored, or when the stored
        // last-playlist date is not today. Otherwise the stored rows are copied into a plain list
        // and reused.
        if (is_edit|| epgChannels.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            if(fetchChannelsTask != null && !fetchChannelsTask.isComplete())
                fetchChannelsTask.abort();
            fetchChannelsTask = new FetchChannelsTask();
            fetchChannelsTask.setOnCompleteListener(epgChannels1 -> {
                    // Here the delete and the insert share one transaction, so the channel table
                    // is never seen empty between them.
                    if (is_edit || epgChannels.size()!=epgChannels1.size()){
                        realm.executeTransaction(r -> {
                            r.where(EPGChannel.class).findAll().deleteAllFromRealm();
                            r.insertOrUpdate(epgChannels1);
                        });
                    }
                    getLiveCategoryModels(epgChannels1);
            });
            // A download error shows the network alert, ends the chain with doNextTask(false) and
            // clears the busy flag.
            fetchChannelsTask.setOnGenericExceptionListener(e -> {
                runOnUiThread(() -> {
                    Toasty.error(getApplicationContext(),wordModels.getNetwork_error(), Toast.LENGTH_SHORT).show();
                    doNextTask(false);
                });
                setBusy(false);
            });
            fetchChannelsTask.execute();
        } else {
            getLiveCategoryModels(new ArrayList<>(epgChannels));
        }
    }

    /**
     * Category ids "0", "1" and so on follow the sorted key order, between Favorite and Recent.
     * Because keys start with the millisecond of first sight, sorting follows first appearance,
     * with ties broken by name. Channels in News, Sport, News give [Fav, 0, 1, Recent]. Each
     * CategoryModel receives the whole key, including its prefix, as its name.
     */
    private void getLiveCategoryModels(List<EPGChannel> epgChannels) {
        categoryHashMap = new HashMap<>();
        int i=0;
        for (EPGChannel epgChannel : epgChannels) {
            addChannelToCategory(epgChannel);
        }
        Set<String> set = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.fav_id, wordModels.getFavorite()));
        for (String s : set) {
            categoryModels.add(new CategoryModel(String.valueOf(i),s));
            i++;
        }
        categoryModels.add(new CategoryModel(Constants.recent_id, wordModels.getRecently_viewed()));
        sharedPreferenceHelper.setSharedLiveCategory(categoryModels);
        getMovieModels();
    }

    private void getMovieModels() {
        RealmResults<MovieModel> movieModels = realm.where(MovieModel.class).findAll();
        // Movies use the same refresh condition as channels: a new playlist, an empty table, or a
        // last-playlist date that is not today.
        if (is_edit || movieModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            if(fetchVideosTask != null && !fetchVideosTask.isComplete())
                fetchVideosTask.abort();
            fetchVideosTask = new FetchVideosTask();
            fetchVideosTask.setOnCompleteListener(movieModels1 -> {
                if (is_edit || movieModels.size()!=movieModels1.size()){
                    realm.executeTransaction(r->{
                        r.where(MovieModel.class).findAll().deleteAllFromRealm();
                    });
                    realm.executeTransaction(r->{
                        r.insertOrUpdate(movieModels1);
                    });
                }
                getMovieCategoryModels(movieModels1);
            });
            fetchVideosTask.setOnGenericExceptionListener(e -> {
                runOnUiThread(() -> {
                    Toasty.error(getApplicationContext(),wordModels.getNetwork_error(), Toast.LENGTH_SHORT).show();
                    doNextTask(false);
                });
                setBusy(false);
            });
            fetchVideosTask.execute();
        } else {
            getMovieCategoryModels(new ArrayList<>(movieModels));
        }
    }

    /**
     * Builds the movie category list in the same way as the live pass and stores it as the VOD
     * categories before moving on to episodes.
     */
    private void getMovieCategoryModels(List<MovieModel> movieModels) {
        categoryHashMap = new HashMap<>();
        int i=0;
        for (MovieModel movieModel : movieModels) {
            addMovieToCategory(movieModel);
        }
        Set<String> set = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.fav_id, wordModels.getFavorite()));
        for (String s : set) {
            categoryModels.add(new CategoryModel(String.valueOf(i),s));
            i++;
        }
        categoryModels.add(new CategoryModel(Constants.recent_id, wordModels.getRecently_viewed()));
        sharedPreferenceHelper.setSharedVodCategory(categoryModels);
        getEpisodeModels();
    }

    private void getEpisodeModels() {
        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class).findAll();
        if (is_edit || episodeModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate())) {
            if(fetchEpisodesTask != null && !fetchEpisodesTask.isComplete())
                fetchEpisodesTask.abort();
            fetchEpisodesTask = new FetchEpisodeTask();
            fetchEpisodesTask.setOnCompleteListener(episodeModels1 -> {
                // Replacing episodes also deletes all series rows and sets is_edit, so
                // getSeriesFromEpisodes writes the rebuilt series list.
                if (is_edit || episodeModels.size()!=episodeModels1.size()){
                    realm.executeTransaction(r->{
                        r.where(EpisodeModel.class).findAll().deleteAllFromRealm();
                        r.where(SeriesModel.class).findAll().deleteAllFromRealm();
                    });
                    realm.executeTransaction(r->{
                        r.insertOrUpdate(episodeModels1);
                    });
                    is_edit = true;
                }
                getSeriesFromEpisodes(episodeModels1);
            });
            fetchEpisodesTask.setOnGenericExceptionListener(e -> {
                runOnUiThread(() -> {
                    Toasty.error(getApplicationContext(),wordModels.getNetwork_error(), Toast.LENGTH_SHORT).show();
                    doNextTask(false);
                });
                setBusy(false);
            });
            fetchEpisodesTask.execute();
        } else {
            getSeriesFromEpisodes(new ArrayList<>(episodeModels));
        }
    }

    /**
     * Builds one series per distinct series name, sorted by name. Its category and icon come from
     * the first episode of that group in list order. Example: episodes of "S1" plus one episode
     * without a series name give the series [All, S1].
     */
    private void getSeriesFromEpisodes(List<EpisodeModel> episodeModelList){
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : episodeModelList) {
            addEpisodeToSeries(episodeModel);
        }
        List<SeriesModel> seriesModelList = new ArrayList<>();
        for (String series_name:new TreeSet<>(episodeModelHashMap.keySet())){
            if (series_name!=null){
                List<EpisodeModel> episodeModels = episodeModelHashMap.get(series_name);
                if (episodeModels!=null && episodeModels.size()>0){
                    SeriesModel seriesModel = new SeriesModel();
                    seriesModel.setName(series_name);
                    seriesModel.setCategory_name(episodeModels.get(0).getCategory_name());
                    seriesModel.setStream_icon(episodeModels.get(0).getStream_icon());
                    seriesModelList.add(seriesModel);
                }
            }
        }

        // Series are written only when is_edit is set, that is, on a new playlist or after
        // getEpisodeModels replaced the episodes.
        if (is_edit){
            realm.executeTransaction(r -> r.insertOrUpdate(seriesModelList));
        }
        getSeriesCategoryModels(seriesModelList);
    }

    /**
     * A null series name, or the literal text "null", is grouped under "All". Episodes keep their
     * list order within each group.
     */
    private void addEpisodeToSeries(EpisodeModel episodeModel) {
        String series_name = episodeModel.getSeries_name();
        if(series_name == null || series_name.equals("null"))
            series_name="All";
        List<EpisodeModel> models = episodeModelHashMap.get(series_name);
        if(models == null) models= new ArrayList<>();
        models.add(episodeModel);
        episodeModelHashMap.put(series_name,models);
    }

    /**
     * Builds the series category list as the other passes do, then stamps today's date. That stamp
     * is what lets the next run on the same day reuse the stored rows; the method ends the M3U
     * chain with doNextTask(true).
     */
    private void getSeriesCategoryModels(List<SeriesModel> seriesModels) {
        categoryHashMap = new HashMap<>();
        int i=0;
        for (SeriesModel seriesModel : seriesModels) {
            addSeriesToCategory(seriesModel);
        }
        Set<String> set = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.fav_id, wordModels.getFavorite()));
        for (String s : set) {
            categoryModels.add(new CategoryModel(String.valueOf(i),s));
            i++;
        }

        categoryModels.add(new CategoryModel(Constants.recent_id, wordModels.getRecently_viewed()));
        sharedPreferenceHelper.setSharedSeriesCategory(categoryModels);
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
        doNextTask(true);
    }

    /**
     * String.split takes a regular expression, but the separator contains no regex metacharacters
     * and so matches literally; index 1 is the name after the millisecond prefix.
     */
    private String getCategoryNameFromKey(String key){
        return key.split("!@#%")[1];
    }

    private void addChannelToCategory(EPGChannel channelModel) {
        // build category map
        String key = getKeyFromCategoryName(channelModel.getCategory_name());
        if (categoryHashMap.get(key) == null) {
            // A new category gets the current time in milliseconds as its prefix, which fixes its
            // place in the later sorted order.
            key = new Date().getTime() +"!@#%"+ channelModel.getCategory_name();
        }
        String value = channelModel.getCategory_name();
        categoryHashMap.put(key, value);
    }

    private void addMovieToCategory(MovieModel channelModel) {
        // Uses the same key-reuse rule as addChannelToCategory for movie categories.
        String key = getKeyFromCategoryName(channelModel.getCategory_name());
        if (categoryHashMap.get(key) == null) {
            key = new Date().getTime() +"!@#%"+ channelModel.getCategory_name();
        }
        String value = channelModel.getCategory_name();
        categoryHashMap.put(key, value);
    }

    private void addSeriesToCategory(SeriesModel channelModel) {
        // build category map
        String key = getKeyFromCategoryName(channelModel.getCategory_name());
        if (categoryHashMap.get(key) == null) {
            key = new Date().getTime() +"!@#%"+ channelModel.getCategory_name();
        }
        String value = channelModel.getCategory_name();
        categoryHashMap.put(key, value);
    }

    /**
     * Scans a sorted copy of the keys, so each added item costs time linear in the number of
     * categories. It returns the first key whose name part matches without case, or null when none
     * does.
     */
    private String getKeyFromCategoryName(String category){
        for (String s:new TreeSet<>(categoryHashMap.keySet())){
            if (getCategoryNameFromKey(s).equalsIgnoreCase(category))return s;
        }
        return null;
    }
}
