/*
 * Groups a series' seasons with its episode list; both fields start as empty objects, so the
 * getters return non-null values until a setter stores null.
 */
package com.garvolia.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoSerie implements Serializable
{
    List<Season> seasons=new ArrayList<>();
    /**
     * Serializing this object writes both fields too, so their contents must be serializable.
     */
    ListEpisode episodes=new ListEpisode();

    @Override
    public String toString() {
        return "InfoSerie{" +
                "seasons=" + seasons + "episodes=" + episodes +
                '}';
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public void setEpisodes(ListEpisode episodes)
    {
        this.episodes=episodes;
    }
    public ListEpisode getEpisodes() {
        return episodes;
    }
}
