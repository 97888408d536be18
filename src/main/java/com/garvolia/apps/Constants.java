/*
 * Holds app-wide constants, shared date formats and helpers that build stream URLs, category
 * filters and the server time offset. getTimeFormat must run before the display formats such as
 * home_time or clockFormat are used, since they stay null until it picks 12- or 24-hour patterns
 * from stored settings. The filter helpers rebuild FlixApp's static category lists from stored
 * categories. The URL helpers either return an M3U entry's own URL or ask FlixApp's ApiClient to
 * build one from credentials. setPlayListUrl splits a playlist URL into a server address and
 * credentials and stores them.
 */
package com.garvolia.apps;

import android.content.Context;

import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.MovieModel;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constants {

    public static final int LOAD_MORE = 50;
    public static final String XSTREAM_EPG_CONST_PART = "/xmltv.php?";
    public static final int POST = 1111;
    public static String fav_id = "3000";
    public static String recent_id = "1000";
    public static SimpleDateFormat home_time;
    public static SimpleDateFormat live_sdf;
    public static SimpleDateFormat programTimeFormat;
    public static SimpleDateFormat programTimeFormatLong;

    /**
     * Device clock minus server clock, in milliseconds; it stays 0 until setServerTimeOffset
     * succeeds and keeps its old value after a parse failure.
     */
    public static long SERVER_OFFSET;
    /**
     * Parses timestamps that end in a numeric zone offset such as +0200, so the result does not
     * depend on the device zone.
     */
    public static SimpleDateFormat epgFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
    /**
     * Has no zone field, so strings are read in the device's default time zone; used by the offset
     * and event-window helpers.
     */
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat catchupFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
    public static SimpleDateFormat clockFormat;
    public static SimpleDateFormat live_dateFormat;
    public static SimpleDateFormat guide_timeFormat;
    public static String xxx_vod_category_id = "-1000";
    public static String xxx_category_id = "-1000";
    public static String PURCHASE_KEY = "PURCHASE_KEY";

    public static void getTimeFormat(Context mContext) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        String time_format = sharedPreferenceHelper.getSharedPreferenceTimeFormat();
        // Any value other than "12" (ignoring case) selects the 24-hour patterns; hh gives hours
        // 01 to 12 with no AM/PM marker.
        if (time_format.equalsIgnoreCase("12")) {
            home_time = new SimpleDateFormat("hh:mm");
            live_sdf = new SimpleDateFormat("MM-dd hh:mm");
            programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE " +
                    " hh:mm");
            programTimeFormat = new SimpleDateFormat("hh:mm");
            clockFormat = new SimpleDateFormat("hh:mm");
            live_dateFormat = new SimpleDateFormat("hh.mm  EEE MM/dd");
            guide_timeFormat = new SimpleDateFormat("d MMM hh:mm");

        } else {
            home_time = new SimpleDateFormat("HH:mm");
            live_sdf = new SimpleDateFormat("MM-dd HH:mm");
            programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  HH:mm");
            programTimeFormat = new SimpleDateFormat("HH:mm");
            clockFormat = new SimpleDateFormat("HH:mm");
            live_dateFormat = new SimpleDateFormat("HH.mm  EEE MM/dd");
            guide_timeFormat = new SimpleDateFormat("d MMM HH:mm");
        }
    }

    public static SimpleDateFormat getEPGTimeFormat() {
        // A new instance on each call, with US locale, so callers share no formatter state.
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    /**
     * is12 is not read; formatting depends on the clockFormat chosen in getTimeFormat.
     */
    public static String Offset(boolean is12, Date date) {
        return clockFormat.format(date);
    }

    public static void setServerTimeOffset(long my_timestamp, String server_timestamp) {
        try {
            // my_timestamp is taken as seconds and scaled to milliseconds. Example: a device time
            // of 1000 s gives 1,000,000 ms; a server stamp parsed to 996,000 ms then yields an
            // offset of 4,000 ms, meaning the device is ahead.
            SERVER_OFFSET = my_timestamp * 1000 - stampFormat.parse(server_timestamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds FlixApp.vod_categories_filter as all stored VOD categories minus those whose id
     * matches any entry of ids, ignoring case; null or empty ids keep every category. The list is
     * replaced rather than cleared, so lists handed out earlier keep their old content.
     */
    public static void getVodFilter(List<String> ids, Context mContext) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        FlixApp.vod_categories_filter = new ArrayList();
        List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
        FlixApp.vod_categories_filter.addAll(categoryModels);
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < categoryModels.size(); i++) {
                CategoryModel categoryModel = categoryModels.get(i);
                for (String id : ids) {
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        // remove(Object) drops the first element equal to the model; looping over
                        // categoryModels rather than the filter list keeps the index stable while
                        // removing.
                        FlixApp.vod_categories_filter.remove(categoryModel);
                    }

                }
            }
        }

    }

    /**
     * Same steps as getVodFilter, reading live categories and replacing
     * FlixApp.live_categories_filter.
     */
    public static void getLiveFilter(List<String> ids, Context mContext) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        FlixApp.live_categories_filter = new ArrayList();
        List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        FlixApp.live_categories_filter.addAll(categoryModels);
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < categoryModels.size(); i++) {
                CategoryModel categoryModel = categoryModels.get(i);
                for (String id : ids) {
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        FlixApp.live_categories_filter.remove(categoryModel);
                    }

                }
            }


        }

    }

    /**
     * Same steps as getVodFilter, reading series categories and replacing
     * FlixApp.series_categories_filter.
     */
    public static void getSeriesFilter(List<String> ids, Context mContext) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        FlixApp.series_categories_filter = new ArrayList();
        List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        FlixApp.series_categories_filter.addAll(categoryModels);
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < categoryModels.size(); i++) {
                CategoryModel categoryModel = categoryModels.get(i);
                for (String id : ids) {
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        FlixApp.series_categories_filter.remove(categoryModel);
                    }

                }
            }
        }
    }

    /**
     * M3U mode returns the channel's stored URL; otherwise the URL is built from the credentials
     * and stream id with the fixed "ts" container.
     */
    public static String getLiveChannelUrl(EPGChannel channelModel, String username, String password, boolean is_m3u) {
        if (is_m3u) {
            return channelModel.getUrl();
        } else {
            return FlixApp.instance.getJalriren().buildLiveStreamURL(username, password, channelModel.getStream_id(), "ts");
        }

    }

    /**
     * Movies built from credentials use the model's own extension as the container.
     */
    public static String getMovieUrl(MovieModel movieModel, String username, String password, boolean is_m3u) {
        if (is_m3u) {
            return movieModel.getUrl();
        } else {
            return FlixApp.instance.getJalriren().buildMovieStreamURL(username, password, movieModel.getStream_id(), movieModel.getExtension());
        }

    }

    /**
     * Episodes built from credentials use the episode's container_extension.
     */
    public static String getSeriesUrl(EpisodeModel movieModel, String username, String password, boolean is_m3u) {
        if (is_m3u) {
            return movieModel.getUrl();
        } else {
            return FlixApp.instance.getJalriren().buildSeriesStreamURL(username, password, movieModel.getStream_id(), movieModel.getContainer_extension());
        }

    }

    /**
     * Returns true when the event overlaps the window from 00:00:00 yesterday to 00:00:00
     * tomorrow: it must end after the window opens and start before it closes. Example: an event
     * ending at 23:30 two days ago fails the first test. An unparsable start or end leaves that
     * calendar at the current time.
     */
    public static boolean getAvaiableEvents(String start, String end) {
        Calendar yesterday = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        try {
            startCalendar.setTime(stampFormat.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            endCalendar.setTime(stampFormat.parse(end));
        } catch (Exception ignored) {
        }
        return yesterday.compareTo(endCalendar) < 0 && tomorrow.compareTo(startCalendar) > 0;
    }

    public static void setPlayListUrl(String playlisturl, Context mContext) {
        try {
            SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
            URL playlist = new URL(playlisturl);
            // Only the protocol and authority (host and optional port) become the server URL; the
            // path and query are dropped.
            FlixApp.instance.getJalriren().setUrl(playlist.getProtocol() + "://" + playlist.getAuthority());
            sharedPreferenceHelper.setSharedPreferenceServerUrl(playlist.getProtocol() + "://" + playlist.getAuthority());
            // Example: the path /live/U/P splits into "", "live", "U", "P", giving user and
            // password at indices 2 and 3, while /U/P splits into "", "U", "P", giving indices 1
            // and 2.
            String[] strArrayList = playlist.getFile().split("/");
            // A path starting with /live/ is taken as /live/user/pass, otherwise as /user/pass.
            // Too few segments throw and are swallowed after the server URL is already saved.
            if (playlist.getPath().startsWith("/live/")) {
                sharedPreferenceHelper.setSharedPreferenceUsername(strArrayList[2]);
                sharedPreferenceHelper.setSharedPreferencePassword(strArrayList[3]);

            } else {
                sharedPreferenceHelper.setSharedPreferenceUsername(strArrayList[1]);
                sharedPreferenceHelper.setSharedPreferencePassword(strArrayList[2]);
            }
        } catch (Exception e) {
            // A malformed URL throws in the URL constructor, before anything is stored.
            e.printStackTrace();
        }

    }


}
