/*
 * Retrofit turns each method into a GET on player_api.php under the base address given to
 * RetroClass; the action is fixed in the path's query, and the credentials are added as username
 * and password, plus an id where the call needs one. Each method returns an unstarted Call, run
 * with execute or enqueue.
 */
package com.garvolia.remote;

import com.garvolia.models.CatchUpEpgResponse;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.InfoSerie;
import com.garvolia.models.LoginResponse;
import com.garvolia.models.MovieInfoResponse;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Xtream-codes server API ("player_api.php").
 */
public interface XtreamApi {

    /**
     * No action parameter: the server answers with the account and server details, which is how
     * the credentials are checked.
     */
    @GET("player_api.php")
    Call<LoginResponse> authentication(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String user, @Query("password") String password);

    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String user, @Query("password") String password, @Query("vod_id") String vodId);

    @GET("player_api.php?action=get_series_info")
    Call<InfoSerie> get_series_info(@Query("username") String user, @Query("password") String password, @Query("series_id") String seriesId);

    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String user, @Query("password") String password, @Query("stream_id") String streamId);

    /**
     * Despite its method name, this asks for get_simple_data_table, the full guide of one stream,
     * and shares the reply type of get_short_epg.
     */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_full_epg(@Query("username") String user, @Query("password") String password, @Query("stream_id") String streamId);
}
