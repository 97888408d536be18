/*
 * Holds the portal's reply for a device; with getters only, every value comes from
 * deserialization, and it is Serializable, as are its nested types, so it can be stored or passed
 * whole.
 */
package com.garvolia.models;

import java.io.Serializable;
import java.util.List;

/**
 * The portal's settings for a registered device: trial state, expiry, the user's playlist URLs,
 * slider images, themes and languages.
 */
public class AppInfoModel implements Serializable {

    private int is_trial;
    private String expired_date;
    /**
     * The user's playlist URLs, in the order the portal sends them.
     */
    private List<String> result;
    private List<SliderModel> slider;
    private List<ThemeModel> themes;
    private List<LanguageModel> languages;

    public int getIs_trial() {
        return is_trial;
    }

    public String getExpiredDate() {
        return expired_date;
    }

    public List<String> getResult() {
        return result;
    }

    public List<SliderModel> getSlider() {
        return slider;
    }

    public List<ThemeModel> getThemeLists() {
        return themes;
    }

    public List<LanguageModel> getLanguageModels() {
        return languages;
    }

    /**
     * One slider image; only its image address is kept.
     */
    public static class SliderModel implements Serializable {
        private String imageurl;

        public String getImageurl() {
            return imageurl;
        }
    }

    /**
     * A theme offered by the portal, by display name and address.
     */
    public static class ThemeModel implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
