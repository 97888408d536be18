package com.garvolia.models;

import java.io.Serializable;

/**
 * A season of an Xtream series info reply.
 */
public class Season implements Serializable {

    private int season_number;

    /**
     * Builds seasons from episode keys when the server lists none. Gson fills season_number from a
     * reply.
     */
    public Season(int season_number) {
        this.season_number = season_number;
    }

    public int getSeason_number() {
        return season_number;
    }
}
