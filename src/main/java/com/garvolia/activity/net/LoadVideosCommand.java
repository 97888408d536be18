/*
 * Converts the video playlist items held by FlixApp into MovieModel objects. Items whose
 * conversion gives null are skipped, and each kept movie gets a 1-based number in playlist order.
 */
package com.garvolia.activity.net;

import com.garvolia.apps.FlixApp;
import com.garvolia.models.MovieModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m3u.iptv.parser.M3UItem;

public class LoadVideosCommand {
    private HashMap<String, List<MovieModel>> generoHashMap = new HashMap<>();

    public ArrayList<MovieModel> execute() throws IOException {
        FlixApp mainApp = FlixApp.getInstance();

        List<M3UItem> items = mainApp.getM3UVideosItems();

        ArrayList<MovieModel> modelArrayList = new ArrayList<>();
        int num = 0;
        for (M3UItem item : items) {
            MovieModel movieModel = MovieModel.fromM3UItem(item);
            if (movieModel != null) {
                // The counter only advances for kept items, so numbers stay gapless; e.g. three
                // items with the middle one rejected give 1 and 2.
                num += 1;
                movieModel.setNum(num);
                modelArrayList.add(movieModel);
            }
        }
        return modelArrayList;
    }
}
