/*
 * Serves series from both sources: Gson fills Xtream rows by field name, reading cover into
 * stream_icon and youtube_trailer into youtube, and the setters for name, icon and category let a
 * series be assembled from M3U episodes. Realm stores instances; the favorite and recent flags
 * change only through their setters.
 */
package com.garvolia.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Series, filled from an Xtream "get_series" row or built from the M3U episodes.
 */
public class SeriesModel extends RealmObject implements Serializable {

    private int num;
    private String name;
    /**
     * The id passed as series_id to get_series_info to fetch the seasons and episodes.
     */
    private String series_id;
    @SerializedName("cover")
    private String stream_icon;
    private String plot;
    private String cast;
    private String director;
    /**
     * Has no SerializedName, so Gson fills it only from a key spelled releaseDate.
     */
    private String releaseDate;
    private String last_modified;
    /**
     * A float, so a missing rating reads as 0.
     */
    private float rating;
    @SerializedName("youtube_trailer")
    private String youtube;
    private String category_id;
    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public float getRating() {
        return rating;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
