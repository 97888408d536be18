/*
 * Episode record that Realm can store and Gson fills from the JSON keys id, title,
 * container_extension and season, with a factory that builds an episode from a parsed M3U playlist
 * entry. The factory copies the entry's group, name, stream address and logo, and derives series
 * and season names from a season token in the name.
 */
package com.garvolia.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

public class EpisodeModel extends RealmObject implements Serializable {

    @SerializedName("id")
    private String stream_id;

    @SerializedName("title")
    private String title;

    private String stream_icon;
    @SerializedName("container_extension")
    private String container_extension;
    private boolean is_watched;
    private EpisodeInfoModel episodeInfoModel;
    private String category_name;
    private String url;

    @SerializedName("season")
    private int seasonId;

    private String series_name;
    private String season_name;

    public EpisodeModel() {
        this.is_watched = false;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public boolean isIs_watched() {
        return is_watched;
    }

    public void setIs_watched(boolean is_watched) {
        this.is_watched = is_watched;
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    /**
     * Returns null, after printing the stack trace, if anything inside throws, so callers must
     * check the result.
     */
    public static EpisodeModel fromM3UItem(final M3UItem item) {
        try {
            final EpisodeModel episodeModel = new EpisodeModel();

            // TextUtils.isEmpty treats null and empty the same, so a missing group title falls
            // back to "All".
            String catTitle = "All";
            if (!TextUtils.isEmpty(item.getGroupTitle())) {
                catTitle = item.getGroupTitle();
            }

            episodeModel.setCategory_name(catTitle);

            if (!TextUtils.isEmpty(item.getChannelName())) {
                episodeModel.setTitle(item.getChannelName());

                // a season token such as "S01" splits the title into series and season names
                for (String part : episodeModel.getTitle().split(" ")) {
                    // Only a capital S followed by exactly two digits matches, so "S1" or "s01"
                    // are ignored; if several tokens match, the last one wins, because the loop
                    // keeps overwriting.
                    if (part.matches("S\\d{2}")) {
                        // Splitting on the token keeps everything before it: for "Show Name S01
                        // E02" the season name becomes "Show Name S01" and the series name "Show
                        // Name " with its trailing space.
                        episodeModel.setSeason_name(episodeModel.getTitle().split(part)[0] + part);
                        episodeModel.setSeries_name(episodeModel.getTitle().split(part)[0]);

                    }
                }
            }
            // Fields whose source value is empty stay null rather than becoming empty strings.
            if (!TextUtils.isEmpty(item.getStreamURL())) {
                episodeModel.setUrl(item.getStreamURL());
            }

            if (!TextUtils.isEmpty(item.getLogoURL())) {
                episodeModel.setStream_icon(item.getLogoURL());
            }

            return episodeModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
