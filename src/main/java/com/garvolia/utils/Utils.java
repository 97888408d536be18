package com.garvolia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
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
            return "playlist";
        }
    }

    /**
     * Parses an XMLTV time such as "20240501203000 +0200"; 0 when it does not parse.
     */
    public static long getTimeInLocalMilli(String xmltvTime) {
        try {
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
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront();
                return;
            }
        }
    }
}
