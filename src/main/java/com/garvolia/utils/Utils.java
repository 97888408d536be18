package com.garvolia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Base64;

import com.garvolia.apps.Constants;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * The words of the chosen language; English defaults when the settings or the language are
     * missing.
     */
    public static WordModels getWordModelFromAppInfo(AppInfoModel appInfoModel, int languagePos) {
        // No settings, no languages, an index out of range or a language without words all give a
        // fresh WordModels, so callers never get null.
        if (appInfoModel == null || appInfoModel.getLanguageModels() == null
                || languagePos < 0 || languagePos >= appInfoModel.getLanguageModels().size()
                || appInfoModel.getLanguageModels().get(languagePos).getWords() == null) {
            return new WordModels();
        }
        return appInfoModel.getLanguageModels().get(languagePos).getWords();
    }

    /**
     * Host and port of a playlist URL, usable in a file name, e.g. "example.com_8080".
     */
    public static String getM3uDomain(String url) {
        try {
            URL u = new URL(url);
            return u.getPort() < 0 ? u.getHost() : u.getHost() + "_" + u.getPort();
        } catch (Exception e) {
            // A null or malformed URL gives this fixed name.
            return "playlist";
        }
    }

    /**
     * Parses an XMLTV time such as "20240501203000 +0200"; 0 when it does not parse.
     */
    public static long getTimeInLocalMilli(String xmltvTime) {
        try {
            // A null time throws NullPointerException inside parse and also gives 0.
            return Constants.epgFormat.parse(xmltvTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Amazon Fire TV models are named "AFT…".
     */
    public static boolean isFireTV() {
        return Build.MODEL != null && Build.MODEL.startsWith("AFT");
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Parses text with the pattern; null when it does not parse.
     */
    public static Date getDateFromString(String pattern, String text) {
        try {
            // A null pattern or text lands in the catch and gives null.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getDateFromMillisecond(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Decodes the base64 texts of the guide; a null text gives "".
     */
    public static String decode64String(String text) {
        return text == null ? "" : new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Brings the app's launcher task to the front, so leaving a player shown in
     * picture-in-picture returns to the app rather than to the home screen.
     */
    public static void navToLauncherTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this app's tasks are listed; when none has a launcher base intent, nothing moves.
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront();
                return;
            }
        }
    }

    /**
     * An installed MX Player: its package and its player activity.
     */
    public static class MXPackageInfo {
        public String packageName;
        public String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * MX Player, the paid or the free edition; null when neither is installed.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        // The paid edition is checked first, so it wins when both are installed.
        for (String packageName : new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"}) {
            if (isInstalled(context, packageName)) {
                return new MXPackageInfo(packageName, "com.mxtech.videoplayer.ActivityScreen");
            }
        }
        return null;
    }

    /**
     * VLC's package name; null when it is not installed.
     */
    public static String getVlcPackageInfo(Context context) {
        return isInstalled(context, "org.videolan.vlc") ? "org.videolan.vlc" : null;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String milliSecondsToTimer(long millis) {
        // E.g. 3,725,000 ms gives 3725 s and "1:02:05"; 125,000 ms gives "2:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * How far current is into total, 0 to 100.
     */
    public static int getProgressPercentage(long current, long total) {
        // A total of zero or less gives 0 instead of dividing by zero. The result stays within 0
        // to 100 only while current is between 0 and total; e.g. 30,000 of 120,000 gives 25.
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    /**
     * The position in milliseconds of a 0 to 100 progress over total.
     */
    public static int progressToTimer(int progress, long total) {
        // Multiplying before dividing keeps precision: 25 over 120,000 ms gives 30,000.
        return (int) (total * progress / 100);
    }

    public static float dp2px(Context context, int dp) {
        // E.g. 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Writes a MAC typed without colons in its usual form, e.g. "aabbccddeeff" gives
     * "AA:BB:CC:DD:EE:FF".
     */
    public static String getChangedString(String mac) {
        StringBuilder changed = new StringBuilder();
        for (int i = 0; i < mac.length(); i++) {
            // A colon goes before every even index after the first. An odd length leaves a last
            // group of one, e.g. "abc" gives "AB:C".
            if (i > 0 && i % 2 == 0) changed.append(':');
            changed.append(Character.toUpperCase(mac.charAt(i)));
        }
        return changed.toString();
    }
}
