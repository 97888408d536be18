/*
 * Application class that sets up process-wide state at startup and offers static helpers used
 * across the app. onCreate stores the running instance in the static instance field, records the
 * time zone offset, creates the ApiClient returned by getJalriren and logs a Firebase analytics
 * event. Static helpers such as getAppResources and Constants' URL builders rely on that having
 * run. Static fields carry the screen size, version name and the category filter lists that
 * Constants rebuilds, while the M3U item lists live on the instance. Other helpers detect TV-like
 * devices, choose storage folders, build JSON request bodies and delete cache or app data.
 */
package com.garvolia.apps;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.garvolia.R;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import jalriren.ApiClient;
import jalriren.Jalriren;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

import m3u.iptv.parser.M3UItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlixApp extends MultiDexApplication {


    public static final int CHANNEL_TYPE = 0;
    public static final int NO_MEDIA_TYPE = -1;

    public static final int VIDEO_TYPE = 1;

    public static final int SERIES_TYPE = 2;

    /**
     * Landscape defaults; getNavigationBarHeight overwrites them with the real display size,
     * always with width as the larger side.
     */
    public static float SCREEN_WIDTH = 1920;
    public static float SCREEN_HEIGHT = 1080;
    public static FirstServer firstServer = FirstServer.first;
    public static FlixApp instance;

    public static String version_name;
    public static String NEW_PRODUCT = "flix_player1";
    public static String time_zone;
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;
    private ApiClient jalriren;

    private List<M3UItem> m3UChannelsItems = new ArrayList<>();
    private List<M3UItem> m3UVideosItems = new ArrayList<>();
    private List<M3UItem> m3USeriesItems = new ArrayList<>();



    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the rest of the setup, and any later static access, sees
        // this instance.
        instance = this;
        getTimeZone();
        jalriren = Jalriren.newApiClient();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "flix_iptv");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    public ApiClient getJalriren() {
        return jalriren;
    }

    /**
     * A FlixApp built here bypasses onCreate, so its jalriren stays null and it has no context
     * attached.
     */
    public static FlixApp getInstance() {
        if (instance == null) instance = new FlixApp();
        return instance;
    }

    private void getTimeZone() {
        Date date = new Date();
        TimeZone timeZone = TimeZone.getDefault();
        // Whole minutes at this moment, including daylight saving. Example: a +5:30 zone gives
        // 19,800,000 ms / 60,000 = "330"; zones west of UTC give negative values.
        time_zone = String.valueOf(timeZone.getOffset(date.getTime()) / (60 * 1000));
    }


    public void getNavigationBarHeight(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the areas used by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_WIDTH = dm.widthPixels;

        // Swaps the values so width is the longer side. Example: portrait 1080x1920 is stored as
        // width 1920 and height 1080.
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = dm.widthPixels;
        }


    }


    public static boolean checkIsTelevision(Context mContext) {
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(UI_MODE_SERVICE);
        // Any one condition is enough. They are checked left to right with short-circuiting, so
        // tablets and Amazon devices also count. A null UiModeManager only skips the first check.
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) || isHdmiSwitchSet()||isAmazon() || Utils.isFireTV() || mContext.getResources().getBoolean(R.bool.is_Tablet) || Utils.isTablet(mContext);
    }


    public static boolean isHdmiSwitchSet() {
        boolean value = false;

        // This path is tried first, and the second path is used only if it does not exist.
        File devFile = new File("/sys/devices/virtual/switch/hdmi/state");
        if (!devFile.exists())
            devFile = new File("/sys/class/switch/hdmi/state");

        try {
            Scanner scanner = new Scanner(devFile);
            // A first integer above 0 means connected; a missing file or empty or non-numeric
            // content leaves the result false.
            value = scanner.nextInt() > 0;
            scanner.close();
        } catch (Exception ignored) {
        }


        return value;
    }

    public static boolean isAmazon() {
        return android.os.Build.MANUFACTURER.toLowerCase().contains("amazon");
    }


    public static File getDefaultAssetsPath(Context context) {

        // The internal files dir is used only when external storage is both not mounted and
        // removable; otherwise the external root is returned, even when it is unmounted but not
        // removable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            return context.getFilesDir();
        } else {
            return getExternalDir(context);
        }

    }

    public static boolean isExternalStorageRemovable() {
        if (Utils.isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread, external storage is assumed to be removable.
        return true;
    }

    public static File getExternalDir(Context context) {
        return new File(
                Environment.getExternalStorageDirectory().getPath());
    }

    public void versionCheck() {
        // permitAll applies only to the calling thread, so disk and network work there is no
        // longer flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public void loadVersion() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_name = pInfo.versionName;
    }


    public static JSONObject getEpgIdObject(List<EPGChannel> epgChannels) {

        JSONArray array = new JSONArray();
        Map<String, Object> nameValuePairs = new HashMap<String, Object>();

        for (EPGChannel c : epgChannels) {

            // Skips empty ids and the literal "null" in any case. The result has the shape
            // {"channel_ids": [...]}, and an empty input list gives an empty array.
            if (!(c.getId().isEmpty()) && !c.getId().equalsIgnoreCase("null")) {
                array.put(c.getId());
            }

        }

        nameValuePairs.put("channel_ids", array);
        return new JSONObject(nameValuePairs);
    }

    public static JSONObject getGooglePayObject(String macaddress) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac_address", macaddress);
            // Every request carries the same fixed integer amount, 7.
            jsonObject.put("amount", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getM3uDate() {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Read from preferences on each call, not cached on the instance.
        String time_format = sharedPreferenceHelper.getSharedPreferenceLastM3uDate();
        return time_format;
    }

    public void setM3uDate(String time_stamp) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceLastM3uDate(time_stamp);
    }

    /**
     * Returns the held list itself, so caller changes show up here; the setters replace the
     * reference.
     */
    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    public static Resources getAppResources() {
        // Needs onCreate to have set instance first; otherwise the call throws
        // NullPointerException.
        return instance.getResources();
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before the directory itself, and the first failure returns
     * false and leaves the rest. A null or missing path gives false, and a plain file is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        // The parent of the cache directory is the app's data directory; each entry in it except
        // "lib" is passed to deleteFile.
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Unlike deleteDir, it keeps going after failures and deletes only files, so directories are
     * emptied but not removed. It returns true only if every file delete succeeded, and a null
     * file gives true.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes first in the &&, so it still runs after an earlier
                    // failure.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }
}
