/*
 * Converts the series playlist items held by FlixApp into EpisodeModel objects. Items whose
 * conversion gives null are skipped, and the rest keep playlist order without numbering.
 */
package com.garvolia.activity.net;

import com.garvolia.apps.FlixApp;
import com.garvolia.models.EpisodeModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

public class LoadEpisodeCommand {
    public ArrayList<EpisodeModel> execute() throws IOException {
        FlixApp mainApp = FlixApp.getInstance();

        List<M3UItem> items = mainApp.getM3USeriesItems();
        ArrayList<EpisodeModel> modelArrayList = new ArrayList<>();
        for (M3UItem item : items) {
            EpisodeModel movieModel = EpisodeModel.fromM3UItem(item);
            if (movieModel != null) {
                modelArrayList.add(movieModel);
            }
        }
        return modelArrayList;
    }
}
