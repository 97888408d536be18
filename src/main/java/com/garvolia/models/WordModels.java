/*
 * Holds one set of user-interface text strings that Gson fills from a JSON object. Each field is
 * bound by @SerializedName to a key of the same spelling, except default_resolution, which takes
 * the key "default". No setter or constructor in the class writes the fields, so once filled an
 * instance works as a read-only table of labels reached only through its getters. Most getters
 * swap a null or empty value for a fixed English string; the rest return the stored value
 * unchanged and so yield null when the JSON lacks that key. Because every field is a String and
 * the class is Serializable, a filled instance can be written and read back with standard Java
 * serialization.
 */
package com.garvolia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no declared constructor, the implicit no-argument one leaves every field null until Gson
 * assigns the keys present in the JSON. Keys the JSON lacks stay null, and JSON keys with no
 * matching field are skipped by Gson's default reflective handling, so a partial or larger
 * translation object still deserializes.
 */
public class WordModels implements Serializable {

    /**
     * Each field below holds the JSON string exactly as sent, an empty string included, or null
     * when its key is absent. Whether that raw value ever reaches a caller depends only on the
     * field's getter, not on the field.
     */
    @SerializedName("subtitle_settings")
    private String subtitle_settings;

    @SerializedName("delete_cache")
    private String delete_cache;

    @SerializedName("clear_all")
    private String clear_all;


    @SerializedName("here")
    private String here;

    @SerializedName("select_all")
    private String select_all;

    @SerializedName("ok")
    private String ok;

    @SerializedName("recently_viewed")
    private String recently_viewed;

    @SerializedName("rate_us")
    private String rate_us;

    @SerializedName("enable_subtitles")
    private String enable_subtitles;

    /**
     * Key and field both use the spelling "subtitel", here and in the two fields after it, so the
     * JSON must carry that exact key for getSubtitel_size to see it. The key "subtitle" binds to
     * the separate subtitle field.
     */
    @SerializedName("subtitel_size")
    private String subtitel_size;

    @SerializedName("subtitel_color")
    private String subtitel_color;

    @SerializedName("subtitel_background")
    private String subtitel_background;

    /**
     * Read through getMac_address, which has no fallback. The your_mac_address field further down
     * is a different key, and its getter does fall back to "Your mac address:".
     */
    @SerializedName("mac_address")
    private String mac_address;

    @SerializedName("resolution")
    private String resolution;

    @SerializedName("age")
    private String age;

    @SerializedName("release_date")
    private String release_date;

    @SerializedName("length")
    private String length;

    @SerializedName("trailer")
    private String trailer;

    @SerializedName("play")
    private String play;

    @SerializedName("audio_track")
    private String audio_track;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("screen_ratio")
    private String screen_ratio;

    @SerializedName("vpn")
    private String vpn;

    @SerializedName("start_over")
    private String start_over;

    @SerializedName("cancel")
    private String cancel;

    @SerializedName("back")
    private String back;

    @SerializedName("watch_season")
    private String watch_season;

    @SerializedName("season")
    private String season;

    @SerializedName("no_episode")
    private String no_episode;

    @SerializedName("watch_trailer")
    private String watch_trailer;

    @SerializedName("watch_movie")
    private String watch_movie;

    @SerializedName("enter_movie_name_to_search")
    private String enter_movie_name_to_search;

    @SerializedName("enter_series_name_to_search")
    private String enter_series_name_to_search;

    @SerializedName("order_by_rating")
    private String order_by_rating;

    @SerializedName("order_by_genre")
    private String order_by_genre;

    @SerializedName("order_by_added")
    private String order_by_added;

    @SerializedName("order_by_number")
    private String order_by_number;

    @SerializedName("added_movie")
    private String added_movie;

    @SerializedName("removed_movie")
    private String removed_movie;

    @SerializedName("no_trailer")
    private String no_trailer;

    @SerializedName("no_subtitle")
    private String no_subtitle;

    @SerializedName("no_audio")
    private String no_audio;

    @SerializedName("want_external_player")
    private String want_external_player;

    @SerializedName("install_external_player")
    private String install_external_player;

    @SerializedName("vlc_player")
    private String vlc_player;

    @SerializedName("mx_player")
    private String mx_player;

    @SerializedName("disable")
    private String disable;

    @SerializedName("player_option")
    private String player_option;

    @SerializedName("sort_a_z")
    private String sort_a_z;

    /**
     * The key "string_default" is distinct from the key "default" bound further down, so the two
     * fields are filled independently, and their getters fall back to different texts ("Default"
     * and "Default Resolution").
     */
    @SerializedName("string_default")
    private String string_default;

    @SerializedName("sort_z_a")
    private String sort_z_a;

    @SerializedName("select_live_sort")
    private String select_live_sort;

    @SerializedName("refresh")
    private String refresh;

    @SerializedName("default_Category")
    private String default_Category;

    @SerializedName("no_information")
    private String no_information;

    /**
     * Only exit_app has a fallback ("Exit"); getExit returns this field raw, so the two keys can
     * differ and this one can be null.
     */
    @SerializedName("exit")
    private String exit;

    /**
     * The JSON key "default" cannot be used as a Java field name because default is a reserved
     * word, so it lands in default_resolution, and getDefault_resolution reads it.
     */
    @SerializedName("default")
    private String default_resolution;

    @SerializedName("select_theme")
    private String select_theme;

    @SerializedName("automatic")
    private String automatic;

    @SerializedName("no")
    private String no;

    @SerializedName("switch_server")
    private String switch_server;

    @SerializedName("exit_app")
    private String exit_app;

    @SerializedName("settings")
    private String settings;

    @SerializedName("epg_downloaded")
    private String epg_downloaded;

    @SerializedName("pin_incorrect")
    private String pin_incorrect;

    @SerializedName("no_series")
    private String no_series;

    @SerializedName("no_movies")
    private String no_movies;

    @SerializedName("no_channels")
    private String no_channels;

    @SerializedName("audio_delay")
    private String audio_delay;

    @SerializedName("live_sort")
    private String live_sort;

    @SerializedName("time_format")
    private String time_format;

    @SerializedName("change_theme")
    private String change_theme;

    @SerializedName("user_account")
    private String user_account;

    @SerializedName("hide_vod_category")
    private String hide_vod_category;

    @SerializedName("hide_series_category")
    private String hide_series_category;

    @SerializedName("external_player")
    private String external_player;

    @SerializedName("hide_live_category")
    private String hide_live_category;

    @SerializedName("change_playlist")
    private String change_playlist;

    @SerializedName("parent_control")
    private String parent_control;

    @SerializedName("favorite")
    private String favorite;

    @SerializedName("live_tv")
    private String live_tv;

    @SerializedName("refresh_playlist")
    private String refresh_playlist;

    @SerializedName("download_epg")
    private String download_epg;

    @SerializedName("movies")
    private String movies;

    @SerializedName("sports_guide")
    private String sports_guide;

    @SerializedName("search")
    private String search;

    @SerializedName("overview")
    private String overview;

    @SerializedName("rating")
    private String rating;

    @SerializedName("director")
    private String director;

    @SerializedName("publish_date")
    private String publish_date;

    @SerializedName("cast")
    private String cast;

    @SerializedName("genre")
    private String genre;

    @SerializedName("plot")
    private String plot;

    @SerializedName("series")
    private String series;

    @SerializedName("go")
    private String go;

    @SerializedName("request_download")
    private String request_download;

    @SerializedName("download")
    private String download;

    @SerializedName("update_data")
    private String update_data;

    @SerializedName("tv_guide")
    private String tv_guide;

    /**
     * Gson matches keys by exact string, so this long key must appear in the JSON character for
     * character or the field stays null; its getter has no fallback.
     */
    @SerializedName("sorry_but_there_is_a_problem_with_the_broadcast_source")
    private String sorry_but_there_is_a_problem_with_the_broadcast_source;

    @SerializedName("step_1")
    private String step_1;

    @SerializedName("step_2")
    private String step_2;

    @SerializedName("step_3")
    private String step_3;

    @SerializedName("step_4")
    private String step_4;

    @SerializedName("still")
    private String still;

    @SerializedName("contact")
    private String contact;

    @SerializedName("more_help")
    private String more_help;

    @SerializedName("retry")
    private String retry;

    @SerializedName("cheap")
    private String cheap;

    @SerializedName("this_is_test_description")
    private String this_is_test_description;

    @SerializedName("check_wifi")
    private String check_wifi;

    @SerializedName("unplug")
    private String unplug;

    @SerializedName("no_internet")
    private String no_internet;

    @SerializedName("password")
    private String password;

    @SerializedName("user_name")
    private String user_name;

    @SerializedName("featured_series")
    private String featured_series;

    @SerializedName("featured_movies")
    private String featured_movies;

    @SerializedName("featured_live_tv")
    private String featured_live_tv;

    @SerializedName("app_name")
    private String app_name;

    /**
     * This field and the other one- and two-letter fields below bind like the rest. Each getter
     * returns the stored value with no fallback, so a caller gets null whenever the key is absent.
     */
    @SerializedName("en")
    private String en;

    @SerializedName("ua")
    private String ua;

    @SerializedName("de")
    private String de;

    @SerializedName("fr")
    private String fr;

    @SerializedName("pl")
    private String pl;

    @SerializedName("zh")
    private String zh;

    @SerializedName("sa")
    private String sa;

    @SerializedName("gr")
    private String gr;

    @SerializedName("pref_title_misc")
    private String pref_title_misc;

    @SerializedName("confirm_password")
    private String confirm_password;

    @SerializedName("net_pass")
    private String net_pass;

    @SerializedName("parent_pass")
    private String parent_pass;

    @SerializedName("select_menu")
    private String select_menu;

    @SerializedName("sl")
    private String sl;

    @SerializedName("pt")
    private String pt;

    @SerializedName("sk")
    private String sk;

    @SerializedName("es")
    private String es;

    @SerializedName("nl")
    private String nl;

    @SerializedName("bg")
    private String bg;

    @SerializedName("trial_ended")
    private String trial_ended;

    @SerializedName("account_expired")
    private String account_expired;

    @SerializedName("account_ended")
    private String account_ended;

    @SerializedName("add_correct_alert")
    private String add_correct_alert;

    @SerializedName("user_incorrect")
    private String user_incorrect;

    @SerializedName("trial_be_ended")
    private String trial_be_ended;

    @SerializedName("network_error")
    private String network_error;

    @SerializedName("mac_not_registered")
    private String mac_not_registered;

    @SerializedName("pls_paid")
    private String pls_paid;

    @SerializedName("demo_days")
    private String demo_days;

    @SerializedName("your_mac_address")
    private String your_mac_address;

    @SerializedName("enter_old_password")
    private String enter_old_password;

    @SerializedName("enter_new_password")
    private String enter_new_password;

    @SerializedName("new_password_not_match")
    private String new_password_not_match;

    @SerializedName("update_success")
    private String update_success;

    @SerializedName("expire_date")
    private String expire_date;

    @SerializedName("app_status")
    private String app_status;

    @SerializedName("app_url")
    private String app_url;

    @SerializedName("yes")
    private String yes;

    @SerializedName("skip")
    private String skip;

    @SerializedName("new_software_update_available")
    private String new_software_update_available;

    /**
     * A Java identifier cannot begin with a digit. The key also starts with an underscore, so
     * field and key match exactly, as they do for _24_hour_format.
     */
    @SerializedName("_12_hour_format")
    private String _12_hour_format;

    @SerializedName("_24_hour_format")
    private String _24_hour_format;

    @SerializedName("reload_portal")
    private String reload_portal;

    @SerializedName("would_you_like_to_reload_portal")
    private String would_you_like_to_reload_portal;

    @SerializedName("update_now")
    private String update_now;

    @SerializedName("change_language")
    private String change_language;


    @SerializedName("resume")
    private String resume;

    @SerializedName("resume_video")
    private String resume_video;

    /**
     * The key is spelled "resume_plyaback_from_ast_position", and the JSON must use that spelling.
     * The fallback text in the getter does not follow the key's wording.
     */
    @SerializedName("resume_plyaback_from_ast_position")
    private String resume_plyaback_from_ast_position;



    @SerializedName("loading_epg_please_wait")
    private String loading_epg_please_wait;

    @SerializedName("select_playlist")
    private String select_playlist;

    @SerializedName("add_to_favorite")
    private String add_to_favorite;

    @SerializedName("remove_favorites")
    private String remove_favorites;

    @SerializedName("login")
    private String login;

    /**
     * The three fields here follow the same pattern as the other short keys. Their getters return
     * null when a key is missing.
     */
    @SerializedName("it")
    private String it;
    @SerializedName("tr")
    private String tr;
    @SerializedName("in")
    private String in;

    public String getSubtitle_settings() {
        // Every fallback getter uses this shape. The null test comes first, so isEmpty() is never
        // called on null. For example, {"subtitle_settings":""} gives "Subtitle Settings", a
        // missing key gives the same, and {"subtitle_settings":"X"} gives "X". A value of only
        // spaces is not empty and is returned as-is.
        return subtitle_settings == null || subtitle_settings.isEmpty() ? "Subtitle Settings" : subtitle_settings;
    }

    public String getDelete_cache() {
        return delete_cache == null || delete_cache.isEmpty() ? "Delete Cache" : delete_cache;
    }

    public String getRate_us() {
        return rate_us == null || rate_us.isEmpty() ? "Rate us" : rate_us;
    }

    public String getSubtitel_size() {
        return subtitel_size == null || subtitel_size.isEmpty() ? "Subtitle Size" : subtitel_size;
    }

    public String getSubtitel_color() {
        return subtitel_color == null || subtitel_color.isEmpty() ? "Subtitle Color" : subtitel_color;
    }

    public String getSubtitel_background() {
        return subtitel_background == null || subtitel_background.isEmpty() ? "Subtitle Background" : subtitel_background;
    }

    public String getEnable_subtitles() {
        return enable_subtitles == null || enable_subtitles.isEmpty() ? "Enable Subtitle" : enable_subtitles;
    }

    public String getRecently_viewed() {
        return recently_viewed == null || recently_viewed.isEmpty() ? "Recently Viewed" : recently_viewed;
    }

    public String getResolution() {
        return resolution == null || resolution.isEmpty() ? "Resolution" : resolution;
    }

    public String getDefault_resolution() {
        // Reads the field bound to the JSON key "default". Its fallback "Default Resolution"
        // differs from getString_default's "Default", so the two labels stay apart even when both
        // keys are absent.
        return default_resolution == null || default_resolution.isEmpty() ? "Default Resolution" : default_resolution;
    }

    public String getAutomatic() {
        return automatic == null || automatic.isEmpty() ? "Automatic" : automatic;
    }

    public String getLoading_epg_please_wait() {
        // No fallback: returns null when loading_epg_please_wait is missing from the JSON, so
        // callers that show it directly must handle null themselves.
        return loading_epg_please_wait;
    }

    public String getApp_url() {
        return app_url == null || app_url.isEmpty() ? "App Url" : app_url;
    }

    public String getResume() {
        return resume == null || resume.isEmpty() ? "Resume" : resume;
    }

    public String getResume_video() {
        // Unlike getResume just above, this returns the raw field, so a missing resume_video key
        // yields null, while a missing resume key yields "Resume".
        return resume_video;
    }

    public String getResume_plyaback_from_ast_position() {
        // The fallback string is used for both null and empty input. For example,
        // {"resume_plyaback_from_ast_position":""} returns "Resume playback from position".
        return resume_plyaback_from_ast_position == null || resume_plyaback_from_ast_position.isEmpty() ? "Resume playback from position" : resume_plyaback_from_ast_position;
    }

    public String getStart_over() {
        return start_over == null || start_over.isEmpty() ? "Start Over" : start_over;
    }

    public String getFr() {
        // Returns the stored value directly, as do getGr, getSa, getDe, getZh and getEn below;
        // each is null when its key is absent.
        return fr;
    }

    public String getGr() {
        return gr;
    }

    public String getSa() {
        return sa;
    }

    public String getDe() {
        return de;
    }

    public String getZh() {
        return zh;
    }

    public String getUpdate_now() {
        return update_now == null || update_now.isEmpty() ? "Update Now" : update_now;
    }

    public String getChange_language() {
        return change_language == null || change_language.isEmpty() ? "Change Language" : change_language;
    }

    public String getEn() {
        return en;
    }

    public String getSkip() {
        return skip == null || skip.isEmpty() ? "Skip" : skip;
    }

    public String getWould_you_like_to_reload_portal() {
        return would_you_like_to_reload_portal == null || would_you_like_to_reload_portal.isEmpty() ? "Would you like to reload the portal?" : would_you_like_to_reload_portal;
    }

    public String getNew_software_update_available() {
        return new_software_update_available == null || new_software_update_available.isEmpty() ? "New software update available" : new_software_update_available;
    }

    public String get_24_hour_format() {
        // Both hour-format getters fall back when empty. For example, a JSON with only
        // "_12_hour_format":"12h" gives "12h" here for the 12-hour getter and "24 hour format" for
        // this one.
        return _24_hour_format == null || _24_hour_format.isEmpty() ? "24 hour format" : _24_hour_format;
    }

    public String get_12_hour_format() {
        return _12_hour_format == null || _12_hour_format.isEmpty() ? "12 hour format" : _12_hour_format;
    }

    public String getReload_portal() {
        return reload_portal == null || reload_portal.isEmpty() ? "Reload Portal" : reload_portal;
    }

    public String getConfirm_password() {
        return confirm_password == null || confirm_password.isEmpty() ? "Confirm Password" : confirm_password;
    }

    public String getNet_pass() {
        // Reads the key net_pass, and its fallback text is "New Password", a label distinct from
        // getConfirm_password's "Confirm Password" and getParent_pass's "Parent Password".
        return net_pass == null || net_pass.isEmpty() ? "New Password" : net_pass;
    }

    public String getParent_pass() {
        return parent_pass == null || parent_pass.isEmpty() ? "Parent Password" : parent_pass;
    }

    public String getSelect_menu() {
        return select_menu == null || select_menu.isEmpty() ? "Select Menu" : select_menu;
    }

    public String getLength() {
        // This fallback ends with a colon, as do those of getAge, getRelease_date, getDirector,
        // getCast, getRating and getYour_mac_address. A translated value is returned as sent, with
        // or without a colon.
        return length == null || length.isEmpty() ? "Length:" : length;
    }

    public String getTrailer() {
        return trailer == null || trailer.isEmpty() ? "Trailer" : trailer;
    }

    public String getPlay() {
        return play == null || play.isEmpty() ? "Play" : play;
    }

    public String getAge() {
        return age == null || age.isEmpty() ? "Age:" : age;
    }

    public String getRelease_date() {
        return release_date == null || release_date.isEmpty() ? "Release Date:" : release_date;
    }

    public String getDemo_days() {
        // The account and trial getters from here through getAdd_correct_alert all fall back to
        // fixed English sentences, so any of them always returns non-null text.
        return demo_days == null || demo_days.isEmpty() ? "Demo Days" : demo_days;
    }

    public String getMac_not_registered() {
        return mac_not_registered == null || mac_not_registered.isEmpty() ? "Mac address is not registered" : mac_not_registered;
    }

    public String getPls_paid() {
        return pls_paid == null || pls_paid.isEmpty() ? "Please pay for your device" : pls_paid;
    }

    public String getTrial_be_ended() {
        return trial_be_ended == null || trial_be_ended.isEmpty() ? "Trial will be ended" : trial_be_ended;
    }

    public String getAccount_ended() {
        return account_ended == null || account_ended.isEmpty() ? "Account is ended" : account_ended;
    }

    public String getTrial_ended() {
        return trial_ended == null || trial_ended.isEmpty() ? "Trial is ended" : trial_ended;
    }

    public String getAccount_expired() {
        return account_expired == null || account_expired.isEmpty() ? "Account is expired" : account_expired;
    }

    public String getNetwork_error() {
        return network_error == null || network_error.isEmpty() ? "Network Error!" : network_error;
    }

    public String getUser_incorrect() {
        return user_incorrect == null || user_incorrect.isEmpty() ? "User account is incorrect" : user_incorrect;
    }

    public String getAdd_correct_alert() {
        return add_correct_alert == null || add_correct_alert.isEmpty() ? "Please add correct account" : add_correct_alert;
    }


    public String getWatch_season() {
        return watch_season == null || watch_season.isEmpty() ? "Watch Season" : watch_season;
    }


    public String getNo_episode() {
        return no_episode == null || no_episode.isEmpty() ? "No Episodes" : no_episode;
    }

    public String getOrder_by_rating() {
        return order_by_rating == null || order_by_rating.isEmpty() ? "Order by rating" : order_by_rating;
    }

    public String getOrder_by_genre() {
        // Unlike the other order_by getters around it, this returns the raw field and may be null.
        return order_by_genre;
    }

    public String getOrder_by_added() {
        return order_by_added == null || order_by_added.isEmpty() ? "Order by added" : order_by_added;
    }

    public String getOrder_by_number() {
        return order_by_number == null || order_by_number.isEmpty() ? "Order by number" : order_by_number;
    }

    public String getNo_trailer() {
        return no_trailer == null || no_trailer.isEmpty() ? "No trailer" : no_trailer;
    }

    public String getAdded_movie() {
        // Both getAdded_movie and getRemoved_movie return raw fields with no fallback, so either
        // can be null.
        return added_movie;
    }

    public String getRemoved_movie() {
        return removed_movie;
    }

    public String getNo_subtitle() {
        return no_subtitle == null || no_subtitle.isEmpty() ? "No subtitle" : no_subtitle;
    }

    public String getWant_external_player() {
        return want_external_player == null || want_external_player.isEmpty() ? "Do you want to install external player?" : want_external_player;
    }

    public String getNo_audio() {
        return no_audio == null || no_audio.isEmpty() ? "No audio" : no_audio;
    }

    public String getInstall_external_player() {
        return install_external_player == null || install_external_player.isEmpty() ? "Install External Player" : install_external_player;
    }

    public String getVlc_player() {
        return vlc_player == null || vlc_player.isEmpty() ? "VLC player" : vlc_player;
    }

    public String getMx_player() {
        return mx_player == null || mx_player.isEmpty() ? "MX player" : mx_player;
    }

    public String getDisable() {
        return disable == null || disable.isEmpty() ? "Disable" : disable;
    }

    public String getPlayer_option() {
        return player_option == null || player_option.isEmpty() ? "Player option" : player_option;
    }

    public String getSort_z_a() {
        return sort_z_a == null || sort_z_a.isEmpty() ? "Sort z-a" : sort_z_a;
    }

    public String getString_default() {
        // Falls back to "Default" when string_default is null or empty; this has no connection to
        // the "default" key.
        return string_default == null || string_default.isEmpty() ? "Default" : string_default;
    }

    public String getSort_a_z() {
        return sort_a_z == null || sort_a_z.isEmpty() ? "Sort a-z" : sort_a_z;
    }

    public String getSelect_live_sort() {
        return select_live_sort == null || select_live_sort.isEmpty() ? "Select Live Sort" : select_live_sort;
    }

    public String getSelect_playlist() {
        return select_playlist == null || select_playlist.isEmpty() ? "Select Playlist" : select_playlist;
    }

    public String getExit() {
        // Returns the raw exit field; getExit_app further down is the one that falls back to
        // "Exit" when its own key is missing or empty.
        return exit;
    }

    public String getSelect_theme() {
        return select_theme == null || select_theme.isEmpty() ? "Select Theme" : select_theme;
    }

    public String getNo() {
        return no == null || no.isEmpty() ? "No" : no;
    }

    public String getSwitch_server() {
        // No fallback, so a missing switch_server key yields null.
        return switch_server;
    }

    public String getExit_app() {
        return exit_app == null || exit_app.isEmpty() ? "Exit" : exit_app;
    }

    public String getEpg_downloaded() {
        // Returns the raw field, as getDownload_epg does further down; both are null when their
        // keys are absent.
        return epg_downloaded;
    }

    public String getPin_incorrect() {
        // Falls back to "PinCode is incorrect". The same condition catches a key that is present
        // with an empty value, so "pin_incorrect":"" also yields this text.
        return pin_incorrect == null || pin_incorrect.isEmpty() ? "PinCode is incorrect" : pin_incorrect;
    }

    public String getNo_series() {
        return no_series == null || no_series.isEmpty() ? "No Series" : no_series;
    }

    public String getNo_movies() {
        return no_movies == null || no_movies.isEmpty() ? "No Movies" : no_movies;
    }

    public String getNo_channels() {
        return no_channels == null || no_channels.isEmpty() ? "No Channels" : no_channels;
    }

    public String getAudio_delay() {
        return audio_delay == null || audio_delay.isEmpty() ? "Audio Delay" : audio_delay;
    }

    public String getAudio_track() {
        return audio_track == null || audio_track.isEmpty() ? "Audio Track" : audio_track;
    }

    public String getSubtitle() {
        return subtitle == null || subtitle.isEmpty() ? "Subtitle" : subtitle;
    }

    public String getScreen_ratio() {
        return screen_ratio == null || screen_ratio.isEmpty() ? "Screen ratio" : screen_ratio;
    }

    public String getLive_sort() {
        return live_sort == null || live_sort.isEmpty() ? "Live sort" : live_sort;
    }

    public String getTime_format() {
        return time_format == null || time_format.isEmpty() ? "Time Format" : time_format;
    }

    public String getChange_theme() {
        return change_theme == null || change_theme.isEmpty() ? "Change Theme" : change_theme;
    }

    public String getUser_account() {
        return user_account == null || user_account.isEmpty() ? "User Account" : user_account;
    }

    public String getHide_vod_category() {
        return hide_vod_category == null || hide_vod_category.isEmpty() ? "Hide vod category" : hide_vod_category;
    }

    public String getHide_series_category() {
        return hide_series_category == null || hide_series_category.isEmpty() ? "Hide series category" : hide_series_category;
    }

    public String getExternal_player() {
        return external_player == null || external_player.isEmpty() ? "External player" : external_player;
    }

    public String getHide_live_category() {
        return hide_live_category == null || hide_live_category.isEmpty() ? "Hide live category" : hide_live_category;
    }

    public String getChange_playlist() {
        return change_playlist == null || change_playlist.isEmpty() ? "Change playlist" : change_playlist;
    }

    public String getParent_control() {
        return parent_control == null || parent_control.isEmpty() ? "Parent control" : parent_control;
    }

    public String getFavorite() {
        return favorite == null || favorite.isEmpty() ? "Favorite" : favorite;
    }

    public String getLive_tv() {
        return live_tv == null || live_tv.isEmpty() ? "Live TV" : live_tv;
    }

    public String getRefresh_playlist() {
        return refresh_playlist == null || refresh_playlist.isEmpty() ? "Refresh playlist" : refresh_playlist;
    }

    public String getDownload_epg() {
        // Raw getter: unlike getRefresh_playlist just above it, there is no fallback, so null
        // passes straight to the caller.
        return download_epg;
    }

    public String getSettings() {
        return settings == null || settings.isEmpty() ? "Settings" : settings;
    }

    public String getMovies() {
        return movies == null || movies.isEmpty() ? "Movies" : movies;
    }

    public String getSports_guide() {
        // Field and key are named sports_guide while the fallback reads "Sport Guide"; a
        // translated value is returned as sent.
        return sports_guide == null || sports_guide.isEmpty() ? "Sport Guide" : sports_guide;
    }

    public String getSearch() {
        return search == null || search.isEmpty() ? "Search" : search;
    }

    public String getOverview() {
        // This getter and the next three (season, refresh, default_Category) all return raw
        // fields, so each can be null.
        return overview;
    }

    public String getSeason() {
        return season;
    }

    public String getRefresh() {
        return refresh;
    }

    public String getDefault_Category() {
        return default_Category;
    }

    public String getNo_information() {
        return no_information == null || no_information.isEmpty() ? "No Information" : no_information;
    }

    public String getCancel() {
        return cancel == null || cancel.isEmpty() ? "Cancel" : cancel;
    }

    public String getBack() {
        return back == null || back.isEmpty() ? "Back" : back;
    }

    public String getWatch_trailer() {
        // getWatch_trailer and getWatch_movie both return raw fields with no fallback, while
        // getWatch_season above falls back to "Watch Season".
        return watch_trailer;
    }

    public String getWatch_movie() {
        return watch_movie;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite == null || add_to_favorite.isEmpty() ? "Add to favorite" : add_to_favorite;
    }

    public String getRemove_favorites() {
        return remove_favorites == null || remove_favorites.isEmpty() ? "Remove Favorite" : remove_favorites;
    }


    public String getLogin() {
        // Raw getter for login, like getHere and getVpn after it.
        return login;
    }

    public String getHere() {
        return here;
    }

    public String getVpn() {
        return vpn;
    }

    public String getCatch_up() {
        // Falls back to "Catch up". It reads catch_up, which is declared just below; Java lets a
        // method use a field declared later, and Gson binds it by reflection wherever it is
        // declared.
        return catch_up == null || catch_up.isEmpty() ? "Catch up" : catch_up;
    }

    @SerializedName("catch_up")
    private String catch_up;

    @SerializedName("ignore")
    private String ignore;

    public String getIgnore() {
        // Falls back to "Ignore" for a null or empty ignore field.
        return ignore == null || ignore.isEmpty() ? "Ignore" : ignore;
    }

    public String getClear_all() {
        // Returns clear_all raw, while getSelect_all below falls back to "Select all", so the two
        // related labels do not behave alike when their keys are missing.
        return clear_all;
    }

    public String getSelect_categories_you_want_to_hide() {
        // The fallback wording "Select categories that you want to hide" differs from the key,
        // which has no "that". Only the key spelling matters for binding.
        return select_categories_you_want_to_hide == null || select_categories_you_want_to_hide.isEmpty() ? "Select categories that you want to hide" : select_categories_you_want_to_hide;
    }

    /**
     * Declared after its getter; field order has no effect on Gson, so this binds the same as the
     * fields at the top.
     */
    @SerializedName("select_categories_you_want_to_hide")
    private String select_categories_you_want_to_hide;

    public String getOk() {
        // Falls back to "Ok"; a present but empty "ok" value also yields "Ok".
        return ok == null || ok.isEmpty() ? "Ok" : ok;
    }

    public String getSelect_all() {
        return select_all == null || select_all.isEmpty() ? "Select all" : select_all;
    }

    public String getDirector() {
        // Falls back to "Director:" with a trailing colon, like the other detail labels.
        return director == null || director.isEmpty() ? "Director:" : director;
    }

    public String getPublish_date() {
        // Raw getter, whereas getRelease_date falls back to "Release Date:", so the two date
        // labels behave differently when their keys are absent.
        return publish_date;
    }

    public String getCast() {
        return cast == null || cast.isEmpty() ? "Cast:" : cast;
    }

    public String getRating() {
        return rating == null || rating.isEmpty() ? "Rating:" : rating;
    }

    public String getGenre() {
        // getGenre and getPlot return their fields raw, while getCast and getRating around them
        // fall back to texts ending in a colon.
        return genre;
    }

    public String getPlot() {
        return plot;

    }

    public String getSeries() {
        // Falls back to "Series"; the other search and download getters from getGo through
        // getTv_guide return raw fields.
        return series == null || series.isEmpty() ? "Series" : series;
    }

    public String getGo() {
        return go;
    }

    public String getEnter_movie_name_to_search() {
        return enter_movie_name_to_search;
    }

    public String getEnter_series_name_to_search() {
        return enter_series_name_to_search;
    }

    public String getRequest_download() {
        return request_download;
    }

    public String getDownload() {
        return download;
    }

    public String getUpdate_data() {
        return update_data;
    }

    public String getTv_guide() {
        return tv_guide;
    }

    /**
     * Returns the long-keyed field as stored; null unless the JSON carries exactly that key.
     */
    public String getSorry_but_there_is_a_problem_with_the_broadcast_source() {
        return sorry_but_there_is_a_problem_with_the_broadcast_source;
    }

    public String getCheap() {
        // Raw getters for cheap and this_is_test_description; both are null when their keys are
        // missing.
        return cheap;
    }

    public String getThis_is_test_description() {
        return this_is_test_description;
    }

    public String getStep_4() {
        // getStep_1 through getStep_4 all return raw fields, and they appear out of order in the
        // class; order has no effect on behavior.
        return step_4;
    }

    public String getStill() {
        return still;
    }

    public String getContact() {
        // Falls back to "Contact"; among the getters from here to getNo_internet, contact,
        // more_help, retry and no_internet have fallbacks, while still, check_wifi and unplug do
        // not.
        return contact == null || contact.isEmpty() ? "Contact" : contact;
    }

    public String getCheck_wifi() {
        return check_wifi;
    }

    public String getStep_3() {
        return step_3;
    }

    public String getUnplug() {
        return unplug;
    }

    public String getStep_1() {
        return step_1;
    }

    public String getMore_help() {
        return more_help == null || more_help.isEmpty() ? "More help" : more_help;
    }

    public String getRetry() {
        return retry == null || retry.isEmpty() ? "Retry" : retry;
    }

    public String getStep_2() {
        return step_2;
    }

    public String getNo_internet() {
        // Falls back to "No internet connection" when no_internet is null or empty.
        return no_internet == null || no_internet.isEmpty() ? "No internet connection" : no_internet;
    }

    public String getPassword() {
        // getPassword and getUser_name return their fields raw, unlike getConfirm_password, which
        // falls back to "Confirm Password".
        return password;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getFeatured_series() {
        // The three featured getters each fall back to their own English text, so none of them
        // returns null.
        return featured_series == null || featured_series.isEmpty() ? "Featured series" : featured_series;
    }

    public String getFeatured_movies() {
        return featured_movies == null || featured_movies.isEmpty() ? "Featured movies" : featured_movies;
    }

    public String getFeatured_live_tv() {
        return featured_live_tv == null || featured_live_tv.isEmpty() ? "Featured live tv" : featured_live_tv;
    }

    public String getApp_name() {
        // Raw getter; null when app_name is absent from the JSON.
        return app_name;
    }

    public String getIt() {
        // This getter and the short-key getters after it through getPl return stored values
        // unchanged, with no fallback.
        return it;
    }

    public String getTr() {
        return tr;
    }

    public String getBg() {
        return bg;
    }

    public String getIn() {
        return in;
    }

    public String getNl() {
        return nl;
    }

    public String getSk() {
        return sk;
    }

    public String getEs() {
        return es;
    }

    public String getPt() {
        return pt;
    }

    public String getSl() {
        return sl;
    }

    public String getUa() {
        return ua;
    }

    public String getPl() {
        return pl;
    }

    public String getPref_title_misc() {
        // Raw getter for pref_title_misc; null when the key is missing.
        return pref_title_misc;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getApp_status() {
        return app_status;
    }

    public String getYes() {
        // Returns yes raw, while getNo falls back to "No", so with an empty JSON object this
        // returns null and getNo returns "No".
        return yes;
    }

    public String getYour_mac_address() {
        // Falls back to "Your mac address:". The separate mac_address key read by getMac_address
        // has no fallback.
        return your_mac_address == null || your_mac_address.isEmpty() ? "Your mac address:" : your_mac_address;
    }

    public String getEnter_old_password() {
        // The fallbacks for old-password, new-password and mismatch messages speak of a PIN, while
        // the keys say password; the JSON must still use the password keys.
        return enter_old_password == null || enter_old_password.isEmpty() ? "Please enter the old PIN" : enter_old_password;
    }

    public String getEnter_new_password() {
        return enter_new_password == null || enter_new_password.isEmpty() ? "Please enter the new PIN" : enter_new_password;
    }

    public String getNew_password_not_match() {
        return new_password_not_match == null || new_password_not_match.isEmpty() ? "New PIN does not match" : new_password_not_match;
    }

    public String getUpdate_success() {
        // Falls back to "Updated successfully" when update_success is null or empty.
        return update_success == null || update_success.isEmpty() ? "Updated successfully" : update_success;
    }
}
