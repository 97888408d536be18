/*
 * Realm-storable holder for the episode image address that the server nests under an episode's
 * info; only movie_image is kept.
 */
package com.garvolia.models;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The "info" part of an Xtream episode.
 */
public class EpisodeInfoModel extends RealmObject implements Serializable {

    private String movie_image;

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }
}
