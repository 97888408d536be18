/*
 * Serves both live sources: Gson fills rows of an Xtream live-streams reply by field name, putting
 * epg_channel_id into id, while fromM3UItem builds a channel from a playlist entry. Realm stores
 * instances. The favorite and recent fields change through their setters, and fromM3UItem leaves
 * them at false and zero.
 */
package com.garvolia.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

/**
 * Live channel, filled from an Xtream "get_live_streams" row or built from an M3U playlist entry.
 */
public class EPGChannel extends RealmObject implements Serializable {

    private String num;
    private String name;
    private String stream_type;
    private String stream_id;
    private String stream_icon;
    /**
     * Gson reads the reply's epg_channel_id into this field; channels built from M3U leave it
     * null.
     */
    @SerializedName("epg_channel_id")
    private String id;
    private String category_id;
    private String category_name;
    private String url;
    private boolean is_favorite;
    private boolean is_recent;
    private long recent_pos;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getUrl() {
        return url;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setRecent_pos(long recent_pos) {
        this.recent_pos = recent_pos;
    }

    /**
     * The entry's URL doubles as its stream id and its group title as its category; returns null
     * for an entry without a URL.
     */
    public static EPGChannel fromM3UItem(M3UItem item) {
        // An entry with no URL has nothing to play or key on, so callers get null for it and need
        // to skip nulls.
        if (TextUtils.isEmpty(item.getStreamURL())) {
            return null;
        }
        EPGChannel channel = new EPGChannel();
        channel.name = item.getChannelName();
        channel.url = item.getStreamURL();
        channel.stream_id = item.getStreamURL();
        channel.stream_icon = item.getLogoURL();
        // Example: an entry with group "Sports" gets category id and name "Sports"; one with no
        // group gets "All" for both.
        channel.category_name = TextUtils.isEmpty(item.getGroupTitle()) ? "All" : item.getGroupTitle();
        // Using the name as the id lets M3U channels be matched on category id in the same way as
        // Xtream ones.
        channel.category_id = channel.category_name;
        return channel;
    }
}
