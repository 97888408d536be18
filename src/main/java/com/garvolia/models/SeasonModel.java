/*
 * Mutable holder for one season: a name, a category name, an icon and a list of episodes. The
 * no-argument constructor leaves all four null, the name constructor sets only the name, and icon
 * has a getter but no setter.
 */
package com.garvolia.models;

import java.io.Serializable;
import java.util.List;

/**
 * One season of a series with its episodes.
 */
public class SeasonModel implements Serializable {

    private String name;
    private String category_name;
    private String icon;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    public SeasonModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getIcon() {
        return icon;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
