/*
 * Wraps one app-private SharedPreferences file named PREF with typed getters and setters for
 * player, subtitle, account, playlist and category settings. Scalar values go straight through
 * putInt, putString or putBoolean. Lists and model objects are turned into JSON text with the
 * shared Gson instance and parsed back with a TypeToken or a class literal. Many keys are built at
 * call time by appending FlixApp.firstServer.getValue() to a base name, so one setter and getter
 * pair keeps a separate slot for each value it yields, and a getter only sees what was written
 * while that same value was current. Most getters catch read or parse exceptions and return a
 * fixed default instead of throwing.
 */
package com.garvolia.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.LoginModel;
import com.garvolia.models.PositionModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance opens the same named file, because getSharedPreferences returns the same store
 * for the same name within one app, so separate helpers built from different Contexts see each
 * other's writes.
 */
public class SharedPreferenceHelper {
    /**
     * Name of the preferences file; MODE_PRIVATE in the constructor keeps it readable only by this
     * app.
     */
    private final String PREF_FILE = "PREF";
    private static final String PAID_LIST = "paid_list";
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String AUTO_POSITION = "auto_position";
    private static final String OSD_TIME = "osd_time";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String SAMSUNG_ADDRESS = "samsung_address";
    private static final String LANGUAGE = "language";
    private static final String LANGUAGE_POS = "language_pos";
    private static final String IS_M3U = "is_m3u";
    private static final String IS_SAMSUNG = "is_samsung";
    private static final String SUBTITLE_FONT = "subtitle_font";
    private static final String SUBTITLE_COLOR = "subtitle_color";
    private static final String SUBTITLE_BG_COLOR = "subtitle_bg_color";
    private static final String THEME_POS = "theme_position";
    private static final String THEME_URL = "theme_url";
    private static final String TIME_FORMAT = "time_format";
    private static final String ENABLE_SUBTITLE = "enable_subtitle";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String SERVER_URL = "server_url";
    private static final String EPG_EVENT = "epg_event";
    private static final String POSITION_MODEL = "position_model";
    /**
     * Reached only through getAppInfoModel, which adds no server suffix, so a single app-info
     * entry is shared by every server.
     */
    private static final String APP_INFO_MODEL = "APP_INFO_MODEL";
    /**
     * Reached only through getCurrentPlayList, which also adds no suffix, so the selected playlist
     * index is global rather than per server.
     */
    private static final String CURRENT_PLAYLIST = "CURRENT_PLAYLIST";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    /**
     * Base name for the per-server M3U timestamp; its mixed case differs from the lowercase keys
     * around it and must stay exactly as is to find data already stored.
     */
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String LOGIN_INFO = "login_info";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String SORT = "sort";
    private static final String VOD_ORDER = "VOD_ORDER";
    private static final String SERIES_ORDER = "SERIES_ORDER";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String M3U_URL = "m3u_url";
    private static final String PIN_CODE = "pin_code";
    /**
     * Instance field used directly as the key, so the last EPG date is one global string, not
     * split per server.
     */
    private final String LAST_EPG_DATE = "last_epg_date";
    private SharedPreferences settings;
    /**
     * One Gson instance serves every JSON setter and getter in this class.
     */
    Gson gson = new Gson();
    public SharedPreferenceHelper(Context context) {
        // Opens the store once; all later reads and writes in this class go through this handle.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
    /**
     * Removes exactly the key given, with no server suffix added. To delete a per-server entry the
     * caller must pass the full built key, for example the result of getPositionModel(),
     * getLastM3uDate() or getLastPlaylistDate(), the public key builders; the private ones cannot
     * be reached from outside.
     */
    public void deleteSharedPreference(String key_name){
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(key_name).apply();
    }

    public void setSharedPreferenceAutoPosition(int autoPosition) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AUTO_POSITION, autoPosition);
        editor.apply();
    }

    /**
     * Returns 0 when the key is absent. getInt throws ClassCastException if the key holds a
     * non-int value, and the catch turns that into 0 as well.
     */
    public int getSharedPreferenceAutoPosition() {
        int DEFAULT_VALUE = 0;
        try {
            int autoPosition = settings.getInt(AUTO_POSITION, DEFAULT_VALUE);
            return autoPosition;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Reads the paid list stored as JSON text. An absent key yields the empty-string default and
     * so an empty list; for example ["a","b"] parses to a two-element list. If the setter was
     * given null, Gson wrote the text null, which is non-empty, and fromJson then returns null
     * rather than an empty list. Malformed text throws and the catch returns a fresh empty list.
     */
    public List<String> getSharedPreferencePaidList() {
        List<String> paidList = new ArrayList<>();
        try {
            String json = settings.getString(PAID_LIST, "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                paidList = gson.fromJson(json, listType);
            }
            return paidList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Serialises the whole list and replaces the stored text; there is no merge with what was
     * there before. apply() updates memory at once and schedules the disk write, and the following
     * commit() is a synchronous call whose boolean result is ignored.
     */
    public void setSharedPreferencePaidList(List<String> paidList) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(paidList);
        editor.putString(PAID_LIST, json);
        editor.apply();
        editor.commit();
    }

    // Keys built below are scoped to the currently selected server.
    public static String getPositionModel() {
        // The suffix is read on every call: if firstServer.getValue() yields 1, this key is
        // position_model1, and a later value of 2 makes both setter and getter use
        // position_model2. Data written under the first key stays in the file but is no longer
        // reached.
        return POSITION_MODEL + FlixApp.firstServer.getValue();
    }
    /**
     * Sort mode is kept per server, so each server keeps its own sort choice.
     */
    private static String getSORT() {
        return SORT + FlixApp.firstServer.getValue();
    }
    /**
     * Public so other code can build the same per-server key, for instance to pass it to
     * deleteSharedPreference.
     */
    public static String getLastM3uDate() {
        return LAST_M3U_DATE + FlixApp.firstServer.getValue();
    }
    public static String getLastPlaylistDate() {
        return LAST_PLAYLIST_DATE + FlixApp.firstServer.getValue();
    }
    /**
     * Login details are stored per server, so switching the suffix value makes
     * getSharedPreferenceLoginModel return null until a login is saved for that server.
     */
    private static String getLoginInfo() {
        return LOGIN_INFO + FlixApp.firstServer.getValue();
    }
    /**
     * The three invisible-category keys share one pattern, a base name plus the server suffix, so
     * hidden categories on one server do not hide any on another.
     */
    private static String getInvisibleVodCategories() {
        return INVISIBLE_VOD_CATEGORIES + FlixApp.firstServer.getValue();
    }
    private static String getInvisibleLiveCategories() {
        return INVISIBLE_LIVE_CATEGORIES + FlixApp.firstServer.getValue();
    }
    private static String getInvisibleSeriesCategories() {
        return INVISIBLE_SERIES_CATEGORIES + FlixApp.firstServer.getValue();
    }
    /**
     * The cached category lists are likewise split per server, so each server's categories are
     * kept apart.
     */
    private static String getLiveCategory() {
        return LIVE_CATEGORY + FlixApp.firstServer.getValue();
    }
    private static String getVodCategory() {
        return VOD_CATEGORY + FlixApp.firstServer.getValue();
    }
    private static String getSeriesCategory() {
        return SERIES_CATEGORY + FlixApp.firstServer.getValue();
    }
    private static String getSeriesOrder() {
        return SERIES_ORDER + FlixApp.firstServer.getValue();
    }
    /**
     * The chosen external player index is per server, unlike the global subtitle and OSD settings.
     */
    private static String getExternalPlayer() {
        return EXTERNAL_PLAYER + FlixApp.firstServer.getValue();
    }

    /**
     * Returns an empty string when no date was stored or the read fails; the value is whatever
     * string the setter received, with no parsing here.
     */
    public String getSharedPreferenceLastEpgDate() {
        String epgDate = "";
        try {
            epgDate = settings.getString(LAST_EPG_DATE, "");
            return epgDate;
        } catch (Exception e) {
            return epgDate;
        }
    }

    public void setSharedPreferenceLastEpgDate(String epgDate) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_EPG_DATE, epgDate);
        editor.apply();
    }
    /**
     * The M3U flag is global: one boolean for the whole app, not split by server.
     */
    public void setSharedPreferenceISM3U(boolean isM3U) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_M3U, isM3U);
        editor.apply();
    }

    /**
     * Reports false both when nothing was stored and when the key holds a non-boolean value.
     */
    public boolean getSharedPreferenceISM3U() {
        boolean isM3u = false;
        try {
            isM3u = settings.getBoolean(IS_M3U, false);
            return isM3u;
        } catch (Exception e) {
            return isM3u;
        }
    }

    public void setSharedPreferenceSubtitleEnable(boolean isEnable) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ENABLE_SUBTITLE, isEnable);
        editor.apply();
    }

    /**
     * Defaults to false, so subtitles stay disabled until the setter has been called with true.
     */
    public boolean getSharedPreferenceSubtitleEnable() {
        boolean isEnableSubtitle = false;
        try {
            isEnableSubtitle = settings.getBoolean(ENABLE_SUBTITLE, false);
            return isEnableSubtitle;
        } catch (Exception e) {
            return isEnableSubtitle;
        }
    }

    public void setSharedPreferenceSubtitleSize(int size) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SUBTITLE_FONT, size);
        editor.apply();
    }

    /**
     * A default of 0 means callers receive 0 when no size was ever chosen and need to treat it as
     * unset themselves.
     */
    public int getSharedPreferenceSubtitleSize() {
        int DEFAULT_VALUE = 0;
        try {
            int fontSize = settings.getInt(SUBTITLE_FONT, DEFAULT_VALUE);
            return fontSize;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharePreferenceSubtitleColor(int color) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SUBTITLE_COLOR, color);
        editor.apply();
    }

    /**
     * Defaults to Color.WHITE, the opaque white int 0xFFFFFFFF, so a fresh install shows white
     * subtitles.
     */
    public int getSharedPreferenceSubtitleColor() {
        int DEFAULT_VALUE = Color.WHITE;
        try {
            int color = settings.getInt(SUBTITLE_COLOR, DEFAULT_VALUE);
            return color;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceSubtitleBgColor(int bgColor) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SUBTITLE_BG_COLOR, bgColor);
        editor.apply();
    }

    /**
     * Defaults to 0, the same int as Color.TRANSPARENT, so no background colour is drawn until one
     * is set.
     */
    public int getSharedPreferenceSubtitleBgColor() {
        int DEFAULT_VALUE = 0;
        try {
            int color = settings.getInt(SUBTITLE_BG_COLOR, DEFAULT_VALUE);
            return color;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    /**
     * The null guard together with the catch means this getter returns a non-null string in every
     * case, empty when unset.
     */
    public String getSharedPreferenceUsername() {
        String DEFAULT_VALUE = "";
        try {
            String username = settings.getString(USERNAME, DEFAULT_VALUE);
            return username == null ? DEFAULT_VALUE : username;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, password);
        editor.apply();
    }

    /**
     * Same contract as the username getter: empty string when absent, never null.
     */
    public String getSharedPreferencePassword() {
        String DEFAULT_VALUE = "";
        try {
            String password = settings.getString(PASSWORD, DEFAULT_VALUE);
            return password == null ? DEFAULT_VALUE : password;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceServerUrl(String serverUrl) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERVER_URL, serverUrl);
        editor.apply();
    }

    /**
     * Same contract again; the URL is returned as stored, with no trimming or validation.
     */
    public String getSharedPreferenceServerUrl() {
        String DEFAULT_VALUE = "";
        try {
            String serverUrl = settings.getString(SERVER_URL, DEFAULT_VALUE);
            return serverUrl == null ? DEFAULT_VALUE : serverUrl;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Writes the live category list under the per-server key; the vod and series setters below do
     * the same with their own base names.
     */
    public void setSharedLiveCategory(List<CategoryModel> liveCategory) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(liveCategory);
        editor.putString(getLiveCategory(), json);
        editor.apply();
        editor.commit();
    }

    public void setSharedVodCategory(List<CategoryModel> vodCategory) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(vodCategory);
        editor.putString(getVodCategory(), json);
        editor.apply();
        editor.commit();
    }

    public void setSharedSeriesCategory(List<CategoryModel> seriesCategory) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(seriesCategory);
        editor.putString(getSeriesCategory(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Reads the live category list for the current server. Absent or malformed text gives a new
     * empty list; stored null text gives null, as with the paid list.
     */
    public List<CategoryModel> getSharedLiveCategoryModels() {
        List<CategoryModel> liveCategory = new ArrayList<>();
        try {
            String json = settings.getString(getLiveCategory(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<CategoryModel>>() {
                }.getType();
                liveCategory = gson.fromJson(json, listType);
            }
            return liveCategory;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same read path as the live list, keyed by the vod base name plus the server suffix.
     */
    public List<CategoryModel> getSharedVodCategoryModels() {
        List<CategoryModel> vodCategory = new ArrayList<>();
        try {
            String json = settings.getString(getVodCategory(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<CategoryModel>>() {
                }.getType();
                vodCategory = gson.fromJson(json, listType);
            }
            return vodCategory;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same read path, keyed by the series base name plus the server suffix.
     */
    public List<CategoryModel> getSharedSeriesCategoryModels() {
        List<CategoryModel> seriesCategory = new ArrayList<>();
        try {
            String json = settings.getString(getSeriesCategory(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<CategoryModel>>() {
                }.getType();
                seriesCategory = gson.fromJson(json, listType);
            }
            return seriesCategory;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Stores the whole position list as one JSON string per server; any update means writing the
     * full list again.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> positionModel) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(positionModel);
        editor.putString(getPositionModel(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns the position list for the current server, empty when none is stored or the text
     * cannot be parsed into PositionModel items.
     */
    public List<PositionModel> getSharedPreferencePositionModel() {
        List<PositionModel> positionModel = new ArrayList<>();
        try {
            String json = settings.getString(getPositionModel(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<PositionModel>>() {
                }.getType();
                positionModel = gson.fromJson(json, listType);
            }
            return positionModel;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike the category lists this key has no suffix, so there is a single current-episode list
     * shared by all servers, and each call replaces it.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> movies) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(movies);
        editor.putString(CURRENT_MOVIES, json);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns the single shared episode list, or an empty list on absent or malformed data.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        List<EpisodeModel> movies = new ArrayList<>();
        try {
            String json = settings.getString(CURRENT_MOVIES, "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<EpisodeModel>>() {
                }.getType();
                movies = gson.fromJson(json, listType);
            }
            return movies;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedPreferenceOSDTime(int time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(OSD_TIME, time);
        editor.apply();
    }

    /**
     * Defaults to 10 when unset; the unit is whatever the caller stored, since this class only
     * saves the int.
     */
    public int getSharedPreferenceOSDTime() {
        int DEFAULT_VALUE = 10;
        try {
            int osdTime = settings.getInt(OSD_TIME, DEFAULT_VALUE);
            return osdTime;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceExternalPlayer(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getExternalPlayer(), position);
        editor.apply();
    }

    /**
     * Returns 0 for a server whose player choice was never saved.
     */
    public int getSharedPreferenceExternalPlayer() {
        int DEFAULT_VALUE = 0;
        try {
            int player = settings.getInt(getExternalPlayer(), DEFAULT_VALUE);
            return player;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceSort(int sort) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSORT(), sort);
        editor.apply();
    }

    /**
     * Reads the sort mode for the current server, 0 when none was saved for it.
     */
    public int getSharedPreferenceSort() {
        int DEFAULT_VALUE = 0;
        try {
            int sort = settings.getInt(getSORT(), DEFAULT_VALUE);
            return sort;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceSeriesOrder(int order) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSeriesOrder(), order);
        editor.apply();
    }

    /**
     * The series order is per server and 0 when unset.
     */
    public int getSharedPreferenceSeriesOrder() {
        int DEFAULT_VALUE = 0;
        try {
            int order = settings.getInt(getSeriesOrder(), DEFAULT_VALUE);
            return order;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Built the same way as the other per-server keys: the VOD_ORDER base followed by the server
     * suffix.
     */
    private static String getVodOrder() {
        return VOD_ORDER + FlixApp.firstServer.getValue();
    }
    public void setSharedPreferenceVodOrder(int order) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getVodOrder(), order);
        editor.apply();
    }

    /**
     * Reads the vod order for the current server, 0 when none was saved.
     */
    public int getSharedPreferenceVodOrder() {
        int DEFAULT_VALUE = 0;
        try {
            int order = settings.getInt(getVodOrder(), DEFAULT_VALUE);
            return order;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceMacAddress(String macAddress) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MAC_ADDRESS, macAddress);
        editor.apply();
    }

    /**
     * Unlike most string getters this one returns null, not an empty string, when the value is
     * absent or empty, so callers must check for null before use.
     */
    public String getSharedPreferenceMacAddress() {
        String DEFAULT_VALUE = null;
        try {
            String macAddress = settings.getString(MAC_ADDRESS, "");
            if (macAddress != null && !macAddress.isEmpty()) {
                return macAddress;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }


    public void setSharedPreferenceSamSungAddress(String samSungAddress) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SAMSUNG_ADDRESS, samSungAddress);
        editor.apply();
    }

    /**
     * Returns the stored string or empty; there is no null mapping here, unlike the MAC getter
     * above.
     */
    public String getSharedPreferenceSamSungAddress() {
        String DEFAULT_VALUE = "";
        try {
            String macAddress = settings.getString(SAMSUNG_ADDRESS, DEFAULT_VALUE);
            return macAddress;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceIsSamSung(boolean isSamSung) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_SAMSUNG, isSamSung);
        editor.apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public boolean getSharedPreferenceIsSamsung() {
        boolean DEFAULT_VALUE = false;
        try {
            boolean issSamSung = settings.getBoolean(IS_SAMSUNG, DEFAULT_VALUE);
            return issSamSung;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * The language string and its list position live under two separate keys, and this class does
     * not keep them in step; callers set both.
     */
    public void setSharedPreferenceLanguage(String language) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LANGUAGE, language);
        editor.apply();
    }

    public void setSharedPreferenceLanguagePos(int language_pos) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LANGUAGE_POS, language_pos);
        editor.apply();
    }

    /**
     * Returns 0 when no position was saved, independent of whether a language string exists.
     */
    public int getSharedPreferenceLanguagePos() {
        int DEFAULT_VALUE = 0;
        try {
            int language_pos = settings.getInt(LANGUAGE_POS, DEFAULT_VALUE);
            return language_pos;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Returns null rather than an empty string when no language was saved, so callers can tell
     * "unset" apart from a real value.
     */
    public String getSharedPreferenceLanguage() {
        String DEFAULT_VALUE = null;
        try {
            String language = settings.getString(LANGUAGE, "");
            if (language != null && !language.isEmpty()) {
                return language;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Stored under an unsuffixed key, so the last app info written applies to every server.
     * Passing null writes the text null, which the getter turns back into null.
     */
    public void setSharedPreferenceAppInfo(AppInfoModel infoModel) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(infoModel);
        editor.putString(getAppInfoModel(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when nothing was stored, when the text is empty, or when parsing fails, so
     * every caller must handle null.
     */
    public AppInfoModel getSharedPreferenceAppInfo() {
        try {
            String llist = settings.getString(getAppInfoModel(), "");
            if (llist != null && !llist.isEmpty()) {
                return gson.fromJson(llist, AppInfoModel.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void setSharedPreferenceThemePos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(THEME_POS, position);
        editor.apply();
    }

    /**
     * Returns 0, the first theme, until a position is saved.
     */
    public int getSharedPreferenceThemePosition() {
        int DEFAULT_VALUE = 0;
        try {
            int theme_pos = settings.getInt(THEME_POS, DEFAULT_VALUE);
            return theme_pos;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceThemeUrl(String url) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(THEME_URL, url);
        editor.apply();
    }

    /**
     * Falls back to a fixed default image address both when the key is absent and when an empty
     * string was stored, so the result is never empty.
     */
    public String getSharedPreferenceThemeUrl() {
        String DEFAULT_VALUE = "https://cdn.example/public/upload/1613300446.png";
        try {
            String theme_url = settings.getString(THEME_URL, DEFAULT_VALUE);
            if (theme_url != null && !theme_url.isEmpty()) {
                return theme_url;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceTimeFormat(String time_format) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TIME_FORMAT, time_format);
        editor.apply();
    }

    /**
     * Defaults to the string 12 when unset or empty; the value is kept as text, not as a number.
     */
    public String getSharedPreferenceTimeFormat() {
        String DEFAULT_VALUE = "12";
        try {
            String time_format = settings.getString(TIME_FORMAT, DEFAULT_VALUE);
            if (time_format != null && !time_format.isEmpty()) {
                return time_format;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Serialises the login model under the per-server key, replacing any earlier login for that
     * server.
     */
    public void setSharedPreferenceLoginInfo(LoginModel loginModel) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(loginModel);
        editor.putString(getLoginInfo(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when no login is stored for the current server. Only JsonSyntaxException is
     * caught here, so a ClassCastException from getString on a non-string value would reach the
     * caller. The equalsIgnoreCase("") test has the same effect as an isEmpty check.
     */
    public LoginModel getSharedPreferenceLoginModel() {
        try {
            String login_model = settings.getString(getLoginInfo(), "");
            if (login_model != null && !login_model.equalsIgnoreCase("")) {
                return gson.fromJson(login_model, LoginModel.class);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the constant unchanged; unlike the per-server builders, this key has no suffix.
     */
    private static String getAppInfoModel() {
        return APP_INFO_MODEL;
    }

    /**
     * Also returns its constant with no suffix, so the playlist index is shared across servers.
     */
    private static String getCurrentPlayList() {
        return CURRENT_PLAYLIST;
    }

    public void setSharedPreferenceCurrentPlaylist(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getCurrentPlayList(), position);
        editor.apply();
    }

    /**
     * Returns 0 when no playlist index was saved.
     */
    public int getSharedPreferenceCurrentPlaylist() {
        int DEFAULT_VALUE = 0;
        try {
            int playList = settings.getInt(getCurrentPlayList(), DEFAULT_VALUE);
            return playList;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Saves the M3U timestamp under the per-server key, as the text given.
     */
    public void setSharedPreferenceLastM3uDate(String time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getLastM3uDate(), time);
        editor.apply();
    }

    /**
     * Returns the stored timestamp for the current server, or empty when none exists or the stored
     * value is empty.
     */
    public String getSharedPreferenceLastM3uDate() {
        String DEFAULT_VALUE = "";
        try {
            String last_m3u_date = settings.getString(getLastM3uDate(), DEFAULT_VALUE);
            if (last_m3u_date != null && !last_m3u_date.isEmpty()) {
                return last_m3u_date;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Same pattern as the M3U date, with its own base name plus the server suffix.
     */
    public String getSharedPreferenceLastPlaylistDate() {
        String DEFAULT_VALUE = "";
        try {
            String last_playlist_date = settings.getString(getLastPlaylistDate(), DEFAULT_VALUE);
            if (last_playlist_date != null && !last_playlist_date.isEmpty()) {
                return last_playlist_date;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceLastPlaylistDate(String time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getLastPlaylistDate(), time);
        editor.apply();
    }

    /**
     * Replaces the hidden vod category names for the current server with the given list.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> invisibleVodCategory) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(invisibleVodCategory);
        editor.putString(getInvisibleVodCategories(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Replaces the hidden live category names for the current server.
     */
    public void setSharedPreferenceInvisibleLiveCategory(List<String> invisibleLiveCategory) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(invisibleLiveCategory);
        editor.putString(getInvisibleLiveCategories(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Replaces the hidden series category names for the current server.
     */
    public void setSharedPreferenceInvisibleSeriesCategory(List<String> invisibleSeriesCategory) {
        SharedPreferences.Editor editor = settings.edit();
        String json = gson.toJson(invisibleSeriesCategory);
        editor.putString(getInvisibleSeriesCategories(), json);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns the hidden vod names for the current server; empty on absent or bad data, null if
     * null text was stored.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        List<String> invisibleVodCategory = new ArrayList<>();
        try {
            String json = settings.getString(getInvisibleVodCategories(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                invisibleVodCategory = gson.fromJson(json, listType);
            }
            return invisibleVodCategory;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same parse path for hidden live categories.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        List<String> invisibleLiveCategory = new ArrayList<>();
        try {
            String json = settings.getString(getInvisibleLiveCategories(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                invisibleLiveCategory = gson.fromJson(json, listType);
            }
            return invisibleLiveCategory;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same parse path for hidden series categories.
     */
    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        List<String> invisibleSeriesCategory = new ArrayList<>();
        try {
            String json = settings.getString(getInvisibleSeriesCategories(), "");
            if (json != null && !json.isEmpty()) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                invisibleSeriesCategory = gson.fromJson(json, listType);
            }
            return invisibleSeriesCategory;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The value passed as language is stored as the PIN under the per-server key, so each server
     * keeps its own PIN.
     */
    public void setSharedPreferencePinCode(String language) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getPIN_CODE(), language);
        editor.apply();
    }

    private static String getPIN_CODE() {
        return PIN_CODE + FlixApp.firstServer.getValue();
    }

    /**
     * Returns the hard-coded default PIN when none is stored for the current server or the stored
     * value is empty; on a read failure it prints the stack trace and returns the same default.
     */
    public String getSharedPreferencePinCode() {
        String DEFAULT_VALUE = "0000";
        try {
            String pin_code = settings.getString(getPIN_CODE(), "");
            if (pin_code != null && !pin_code.equalsIgnoreCase("")) {
                return pin_code;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DEFAULT_VALUE;
        }
    }

    public void setSharedPreferenceM3U(String m3u_url) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(M3U_URL, m3u_url);
        editor.apply();
    }

    /**
     * Unlike the date getters this returns an empty stored value as is; only a null result is
     * mapped to the empty default.
     */
    public String getSharedPreferenceM3U() {
        String DEFAULT_VALUE = "";
        try {
            String last_playlist_date = settings.getString(M3U_URL, DEFAULT_VALUE);
            if (last_playlist_date != null) {
                return last_playlist_date;
            } else {
                return DEFAULT_VALUE;
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Reads the purchase count under Constants.PURCHASE_KEY, used exactly as given, with 0 when
     * absent or when the key holds a non-int value.
     */
    public int getPurchaseCountValue() {
        int DEFAULT_VALUE = 0;
        try {
            int count = settings.getInt(Constants.PURCHASE_KEY, DEFAULT_VALUE);
            return count;
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public void setPurchaseCountValue(int val) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Constants.PURCHASE_KEY, val);
        editor.clear();
    }

}
