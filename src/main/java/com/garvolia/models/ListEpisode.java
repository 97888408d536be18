package com.garvolia.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * The episodes of an Xtream series info reply, keyed by season number as the server sends them.
 */
public class ListEpisode extends HashMap<String, List<Episode>> {

    /**
     * The seasons to display: the server's list, or, when it sent none, one season per episode
     * key in number order.
     */
    public List<Season> getListSerieDisp(List<Season> seasons) {
        if (seasons != null && !seasons.isEmpty()) {
            return seasons;
        }
        List<Season> shown = new ArrayList<>();
        // TreeSet sorts numbers and drops duplicates. So "10" comes after "2", and "01" and "1"
        // make one season.
        TreeSet<Integer> numbers = new TreeSet<>();
        for (String key : keySet()) {
            // Every key must be a decimal integer. Any other key throws NumberFormatException.
            numbers.add(Integer.parseInt(key));
        }
        for (int number : numbers) {
            shown.add(new Season(number));
        }
        return shown;
    }

    public List<Episode> getEpisodesBySaison(int seasonNumber) {
        List<Episode> episodes = get(String.valueOf(seasonNumber));
        // An unknown season gives a new empty list, never null. The list is not stored in the map.
        return episodes == null ? new ArrayList<>() : episodes;
    }
}
