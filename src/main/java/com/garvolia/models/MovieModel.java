/*
 * Serves both movie sources: Gson fills rows of an Xtream VOD-streams reply by field name, reading
 * container_extension into extension, while fromM3UItem builds a movie from a playlist entry.
 * Realm stores instances. The favorite and recent flags, recent_mil and num change only through
 * setters here, and fromM3UItem leaves them at their defaults.
 */
package com.garvolia.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

/**
 * Movie, filled from an Xtream "get_vod_streams" row or built from an M3U playlist entry.
 */
public class MovieModel extends RealmObject implements Serializable {

    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private float rating;
    private String added;
    private String category_id;
    private String category_name;
    /**
     * The container extension as Gson reads it; movies built from M3U leave it null and carry the
     * full address in url.
     */
    @SerializedName("container_extension")
    private String extension;
    private String url;
    private boolean is_favorite;
    private boolean is_recent;
    private long recent_mil;

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getStream_icon() {
        return stream_icon;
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

    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getAdded() {
        return added;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * The entry's URL doubles as its stream id; returns null for an entry without a URL.
     */
    public static MovieModel fromM3UItem(M3UItem item) {
        // Without a URL the entry has nothing to play, so null is returned and callers need to
        // drop nulls from the list they build.
        if (TextUtils.isEmpty(item.getStreamURL())) {
            return null;
        }
        MovieModel movie = new MovieModel();
        movie.name = item.getChannelName();
        movie.url = item.getStreamURL();
        movie.stream_id = item.getStreamURL();
        movie.stream_icon = item.getLogoURL();
        // An entry with group "Action" gets category id and name "Action"; an ungrouped one gets
        // "All" for both.
        movie.category_name = TextUtils.isEmpty(item.getGroupTitle()) ? "All" : item.getGroupTitle();
        movie.category_id = movie.category_name;
        return movie;
    }
}
