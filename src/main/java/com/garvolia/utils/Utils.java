package com.garvolia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.garvolia.apps.Constants;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.WordModels;

import java.net.URL;
import java.text.ParseException;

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
}
