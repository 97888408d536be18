/*
 * Getter-only holder for a get_vod_info reply; Gson fills info and its fields by name, so each
 * field name matches a key of the reply.
 */
package com.garvolia.models;

import java.io.Serializable;

/**
 * Reply of Xtream "get_vod_info": the movie's details under "info".
 */
public class MovieInfoResponse implements Serializable {

    private MovieInfo info;

    public MovieInfo getInfo() {
        return info;
    }

    public static class MovieInfo implements Serializable {
        private String description;
        private String cast;
        private String duration;
        private String director;
        private String age;
        private String releasedate;
        /**
         * Parsed as a float by Gson, which also accepts numeric text; a missing rating leaves 0.
         */
        private float rating;
        /**
         * Kept as sent; TrailerPlayer takes a bare YouTube key as its youtubeKey extra.
         */
        private String youtube_trailer;

        public String getDescription() {
            return description;
        }

        public String getCast() {
            return cast;
        }

        public String getDuration() {
            return duration;
        }

        public String getDirector() {
            return director;
        }

        public String getAge() {
            return age;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public float getRating() {
            return rating;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }
    }
}
